// Stand-in for the QQ connect SDK (a sign-in service): the session's token.
package com.tencent.connect.auth;

public class QQToken {
	private String accessToken;
	private String openId;
	private long expiresAt;

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresAt = accessToken == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
	}
}
