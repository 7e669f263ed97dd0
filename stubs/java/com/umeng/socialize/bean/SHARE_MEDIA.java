// Stand-in for the Umeng share SDK (com.umeng.socialize, UMSocialService API): only what the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, SMS, EMAIL
}
