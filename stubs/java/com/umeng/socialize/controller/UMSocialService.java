// Stand-in for the Umeng share SDK (com.umeng.socialize, UMSocialService API): only what the app calls.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Keeps the configured platforms and content; sharing goes through Android's own share chooser. */
public class UMSocialService {

	private final SocializeConfig mConfig = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> mContents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private String mShareContent;

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareMedia(BaseShareContent content) {
		mContents.put(content.getTargetPlatform(), content);
	}

	/** The platform panel: a plain dialog listing the platforms by name. */
	public void openShare(final Activity activity, boolean isDirectShare) {
		final List<SHARE_MEDIA> platforms = mConfig.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).name();
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				postShare(activity, platforms.get(which), null);
			}
		}).show();
	}

	/** Hands the platform's title, text and target URL to the ACTION_SEND chooser. */
	public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		BaseShareContent content = mContents.get(platform);
		String title = null, text = mShareContent, url = null;
		if (content != null) {
			title = content.getTitle();
			text = content.getShareContent();
			url = content.getTargetUrl();
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + "\n" + url);
		activity.startActivity(Intent.createChooser(intent, platform.name()));
		if (listener != null) {
			listener.onComplete(platform, 200, null);
		}
	}
}
