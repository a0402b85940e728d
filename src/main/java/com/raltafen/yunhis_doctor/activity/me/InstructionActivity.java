/*
 * Displays a help page, loaded from GlobalApp.server plus "/page/doc/serv", in a WebView with
 * JavaScript on and a Java object exposed to scripts as "android". The chrome client swaps the
 * WebView out of its parent for any full-screen view the page asks for and restores it on hide;
 * the two callbacks share the pending view and callback. A static field exposes the live activity
 * through getInstance.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;

/**
 * 描述：平台使用说明
 *
 */

public class InstructionActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Cleared in onDestroy only while it still points at the destroyed activity, so a newer
	 * instance stays reachable.
	 */
	private static BaseActivity instance;
	
	private WebView webview;

	public class AndroidtoJs {

		// 定义JS需要调用的方法
		// 被JS调用的方法必须加入@JavascriptInterface注解
		@JavascriptInterface
		public String getSheetId() throws InterruptedException {
			 return "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction_web);
		instance = this;
		backBtn = (LinearLayout) $(R.id.back_btn);
		backBtn.setOnClickListener(this);
		webview = (WebView) $(R.id.webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setWebChromeClient(new WebChromeClient() {
			private View myView = null;
			private CustomViewCallback myCallback = null;

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// A show request while one is already pending hides it through its callback and
				// returns without swapping views.
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
					return;
				}
				Log.v("WidgetChromeClient", "rong debug in showCustomView Ex: "
						+ Thread.currentThread().getId());
				// The full-screen view takes the WebView's slot in the same parent, so
				// onHideCustomView can reverse the swap through myView's parent.
				ViewGroup parent = (ViewGroup) webview.getParent();
				Log.v("WidgetChromeClient",
						"rong debug Ex: " + parent.getClass().getName());
				parent.removeView(webview);
				parent.addView(view);
				myView = view;
				myCallback = callback;
			}

			@Override
			public void onHideCustomView() {
				Log.v("WidgetChromeClient",
						"rong debug in hideCustom Ex: "
								+ Thread.currentThread().getId());
				if (myView != null) {
					if (myCallback != null) {
						myCallback.onCustomViewHidden();
						myCallback = null;
					}

					ViewGroup parent = (ViewGroup) myView.getParent();
					parent.removeView(myView);
					parent.addView(webview);
					myView = null;
				}
			}
		});

		webview.clearCache(true);// 清除WebView中储存的缓存

		// Registered before loadUrl so the bridge is present for the page this load brings in.
		webview.addJavascriptInterface(new AndroidtoJs(), "android");
		webview.loadUrl(GlobalApp.server + "/page/doc/serv");

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	public static BaseActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
