// Stand-in for the Umeng share SDK (com.umeng.socialize, UMSocialService API): only what the app calls.
package com.umeng.socialize.media;

import android.content.Context;

/** The stand-in shares text only; the image is not used. */
public class UMImage {

	public UMImage(Context context, String url) {
	}
}
