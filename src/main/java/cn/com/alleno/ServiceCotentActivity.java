/*
 * Shows the terms-of-service screen by reusing the about-us activity and only replacing its title.
 */
package cn.com.alleno;

/**
 * 服务条款
 */
public class ServiceCotentActivity extends AboutUsActivity {
	@Override
	protected String getTitleText() {
		return "服务条款";
	}
}
