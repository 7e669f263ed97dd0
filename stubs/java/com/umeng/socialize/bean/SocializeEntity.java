// Stand-in for the Umeng share SDK (com.umeng.socialize, UMSocialService API): only what the app calls.
package com.umeng.socialize.bean;

/** Passed to SnsPostListener.onComplete; the stand-in always passes null. */
public class SocializeEntity {
}
