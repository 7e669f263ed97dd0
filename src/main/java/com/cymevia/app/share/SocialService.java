/*
 * Builds share content for a set of social platforms through the Umeng social SDK, then either
 * opens the SDK's share panel or posts straight to one chosen platform. Both share overloads
 * return early on a null activity, fetch the controller for the descriptor "com.umeng.share", and
 * pass it to setShareContent before acting. This means the platform order, handlers and content
 * are configured again on every call. setShareContent orders the panel, removes three platforms,
 * registers a handler for each platform and attaches a content object for each platform carrying
 * the title, text, image and target URL.
 */
package com.cymevia.app.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 社会化服务类
 * 
 * 
 * 
 */
public class SocialService {

	/**
	 * 分享
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param umImage
	 * @param targetUrl
	 */
	public static void share(Activity activity, String title, String content, UMImage umImage, String targetUrl) {
		// A null activity makes the call a no-op. The activity is needed because the QQ, QZone and
		// WeChat handlers below are constructed with it.
		if (activity == null) {
			return;
		}

		// 获取UMSocialService的实例
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		// 设置分享内容
		setShareContent(activity, title, content, umImage, targetUrl, mController);

		// 打开分享面板
		mController.openShare(activity, false);
	}

	/**
	 * 直接分享
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param umImage
	 * @param targetUrl
	 * @param platform
	 * @param listener
	 */
	public static void share(Activity activity, String title, String content, UMImage umImage, String targetUrl,
			SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		// Same guard as the panel overload. When it returns here, postShare is never called, so
		// the listener gets no callback.
		if (activity == null) {
			return;
		}

		// 获取UMSocialService的实例
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		// 设置分享内容
		setShareContent(activity, title, content, umImage, targetUrl, mController);

		// 直接分享
		mController.postShare(activity, platform, listener);
	}

	/**
	 * 设置分享内容
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param umImage
	 * @param targetUrl
	 * @param mController
	 */
	private static void setShareContent(Activity activity, String title, String content, UMImage umImage, String targetUrl,
			UMSocialService mController) {

		// 设置平台顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
		// 去除平台
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
		// 禁用检测SIM卡
		mController.getConfig().enableSIMCheck(false);

		// 设置分享内容
		mController.setShareContent(content);

		// 1、设置分享到QQ好友的内容
		// 添加QQ平台(设置AppID和AppKey)
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// addToSocialSDK registers this QQ handler with the SDK. Because setShareContent runs on
		// each share call, registration is repeated every time.
		qqSsoHandler.addToSocialSDK();

		// Each platform gets its own content object passed to setShareMedia, so the title, text,
		// image and URL are set separately for each one rather than shared.
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(title);
		qqShareContent.setShareContent(content);
		qqShareContent.setShareImage(umImage);
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);

		// 2、设置分享到QQ空间的内容
		// 添加QZone平台(设置AppID和AppKey)
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// The QZone handler is registered separately from the QQ handler above, with the same ID
		// and key arguments.
		qZoneSsoHandler.addToSocialSDK();

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(title);
		qzone.setShareContent(content);
		qzone.setShareImage(umImage);
		qzone.setTargetUrl(targetUrl);
		mController.setShareMedia(qzone);

		// 3、设置分享到微信好友的内容
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WX_APP_ID");
		wxHandler.addToSocialSDK();

		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setTitle(title);
		weixinContent.setShareContent(content);
		// 设置分享图片
		weixinContent.setShareMedia(umImage);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(targetUrl);
		// Unlike the other content objects, the WeChat friend content got its image through
		// setShareMedia rather than setShareImage.
		mController.setShareMedia(weixinContent);

		// 4、设置分享到微信朋友圈的内容
		// 添加微信朋友圈
		UMWXHandler circleHandler = new UMWXHandler(activity, "YOUR_WX_APP_ID");
		// A second UMWXHandler with the circle flag set is registered for the circle target,
		// separate from the WeChat friend handler above.
		circleHandler.setToCircle(true);
		circleHandler.addToSocialSDK();

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		circleMedia.setShareContent(content);
		// 设置分享图片
		circleMedia.setShareImage(umImage);
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		// 5、设置分享到新浪微博的内容
		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// The Sina content is built with the image only when one is given. With umImage null, the
		// no-argument constructor is used and only the text is set.
		SinaShareContent sinaShareContent;
		if(umImage == null) {
			sinaShareContent = new SinaShareContent();
		} else {
			sinaShareContent = new SinaShareContent(umImage);
		}
		// Sina content gets no title or target URL, only the text and the optional image.
		sinaShareContent.setShareContent(content);
		mController.setShareMedia(sinaShareContent);

		// 6、设置分享到腾讯微博的内容
		// 设置腾讯SSO handler
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// Like the QQ and QZone content, the Tencent content carries all four of title, text,
		// image and target URL.
		TencentWbShareContent tencentShareContent = new TencentWbShareContent();
		tencentShareContent.setTitle(title);
		tencentShareContent.setShareContent(content);
		tencentShareContent.setShareImage(umImage);
		tencentShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(tencentShareContent);

		// 7、设置分享到短信的内容
		// 添加短信平台
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		// 设置短信分享内容
		SmsShareContent smsShareContent = new SmsShareContent();
		// SMS content carries only the text and image, with no title or target URL.
		smsShareContent.setShareContent(content);
		smsShareContent.setShareImage(umImage);
		mController.setShareMedia(smsShareContent);

		// 8、设置分享到邮箱的内容
		// 添加邮箱平台
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();

		// 设置邮箱分享内容
		MailShareContent mailShareContent = new MailShareContent(umImage);
		// The email content receives the image both through its constructor and through
		// setShareImage below; no target URL is set for it.
		mailShareContent.setTitle(title);
		mailShareContent.setShareContent(content);
		mailShareContent.setShareImage(umImage);
		// This is the last content object attached. After it, control returns to the share
		// overload, which opens the panel or posts directly.
		mController.setShareMedia(mailShareContent);
	}

}
