// Stand-in for the UMeng social share SDK: keeps the platforms and media it is given; there is no
// share board here (it needs the SDK's UI and the platforms' apps), so openShare shows nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private UMImage shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean forceLogin) {
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public UMImage getShareMedia() {
		return shareMedia;
	}
}
