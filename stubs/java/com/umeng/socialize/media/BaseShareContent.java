// Stand-in for the Umeng share SDK (com.umeng.socialize, UMSocialService API): only what the app calls.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** The content for one platform (the image is not used by the stand-in). */
public abstract class BaseShareContent {

	private final SHARE_MEDIA mPlatform;
	private String mTitle;
	private String mShareContent;
	private String mTargetUrl;

	protected BaseShareContent(SHARE_MEDIA platform) {
		mPlatform = platform;
	}

	public SHARE_MEDIA getTargetPlatform() {
		return mPlatform;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getShareContent() {
		return mShareContent;
	}

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
	}

	public void setShareMedia(UMImage image) {
	}
}
