// Stand-in for the Umeng share SDK (com.umeng.socialize, UMSocialService API): only what the app calls.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
