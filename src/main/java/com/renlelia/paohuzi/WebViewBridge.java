package com.renlelia.paohuzi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.evvevio.paohuzi.R;

public class WebViewBridge extends Activity {
	/**
	 * Static so that close can run from the JavaScript interface or the static API and still find
	 * the caller's id and result string.
	 */
	public static int callbackId = 0;
	public static String callbackString = ""; // 回调给Lua的字符串
	public static WebView webView = null;
	public static WebViewBridge instance = null;
	public ImageButton btnClose; // 关闭按钮

	private ProgressBar progressBar;

	public static boolean open(final String url, int listener) {
		callbackId = listener;

		Intent intent = new Intent();
		intent.setClass(AppActivity.instance, WebViewBridge.class);

		Bundle bd = new Bundle();
		bd.putString("url", url);
		intent.putExtras(bd);

		// Started with request code 0.
		AppActivity.instance.startActivityForResult(intent, 0);

		return true;
	}

	/**
	 * 关闭网页容器
	 */
	public static void close() {
		// 回调给Lua,网页关闭了
		Helper.CallBackLua(callbackString, callbackId, true);

		// Resets the values after the callback, so a later open starts with an empty result
		// string.
		callbackId = 0;
		callbackString = ""; // 回调给Lua的字符串

		// instance is null if the activity was never created, and then only the callback is sent.
		if (instance != null) {
			instance.finish();
			webView = null;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		instance = this;

		// 关闭按钮
		btnClose = findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		webView = findViewById(R.id.webView);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true); // 开启JavaScript支持
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface();
		// Exposes the inner interface to page scripts under the name WebViewBridge.
		webView.addJavascriptInterface(myJavaScriptInterface, "WebViewBridge");

		progressBar = findViewById(R.id.progressBar);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("webviewbridge://") < 0) {
					view.loadUrl(url);
				} else {
					String[] arr = url.split("\\?"); // 取key
					if (arr.length > 1)
						callbackString = arr[1];
					close();
				}

				return true;
			}

			// Handle SSL Certifcate error
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				progressBar.setVisibility(View.INVISIBLE);
				// Cancels loading on any certificate error and hides the spinner, since the page
				// will not finish.
				handler.cancel();
			}
		});

		Bundle bd = getIntent().getExtras();
		// Expects the url extra that open puts in the intent.
		String url = bd.getString("url");

		webView.loadUrl(url);
		webView.setBackgroundColor(0xff362552);

		AppActivity.instance.onResume();
	}

	// Override key events
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the page and reports to Lua, and the event is still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		}

		return super.onKeyDown(keyCode, event);
	}

	// 供网页中JavaScript调用的接口
	class MyJavaScriptInterface {
		/**
		 * Passes the string straight to Lua with the stored callback id and leaves the page open.
		 */
		public void callJava(String html) {
			Helper.CallBackLua(html, callbackId, true); // 回调给Lua
		}

		/**
		 * Set Callback String, closes the page when it is "quickstart"
		 * 
		 * @param callbackValue
		 *            string passed back on close
		 */
		public void setCallBackString(String callbackValue) {
			callbackString = callbackValue;

			// Only quickstart closes the page at once; other values wait for a later close.
			if (callbackValue.equals("quickstart")) {
				close();
			}
		}

		// 获取设备屏幕宽度
		public int getDeviceWidth() {
			// Returns the default display's width in pixels.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			return dm.widthPixels;
		}
	}

}
