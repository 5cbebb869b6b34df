/*
 * Opens the server's root page inside the app's own WebView.
 */
package cn.com.alleno;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.alleno.tools.Utils;

/**
 * 在应用内打开服务器的网页
 */
public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		WebView webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps links that are clicked inside this WebView instead of
		// handing them to an external browser.
		webView.setWebViewClient(new WebViewClient());
		// getUrl("") returns the server address itself, so this loads the server's root page.
		webView.loadUrl(Utils.getUrl(""));
	}
}
