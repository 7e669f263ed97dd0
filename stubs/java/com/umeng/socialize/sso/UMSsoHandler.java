// Stand-in for the Umeng share SDK (com.umeng.socialize, UMSocialService API): only what the app calls.
package com.umeng.socialize.sso;

/** The platform handlers register nothing: the panel lists the configured platform order. */
public class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
