// Stand-in for the Umeng share SDK (com.umeng.socialize, UMSocialService API): only what the app calls.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {

	private final List<SHARE_MEDIA> mOrder = new ArrayList<SHARE_MEDIA>();
	private final Set<SHARE_MEDIA> mRemoved = EnumSet.noneOf(SHARE_MEDIA.class);

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		mOrder.clear();
		mOrder.addAll(Arrays.asList(platforms));
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		mRemoved.addAll(Arrays.asList(platforms));
	}

	public void enableSIMCheck(boolean check) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** The platforms the panel shows: the order set, less the removed ones. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(mOrder);
		platforms.removeAll(mRemoved);
		return platforms;
	}
}
