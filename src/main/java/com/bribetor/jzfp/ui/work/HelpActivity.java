/*
 * Shows one help page in a WebView, chosen by the integer "type" extra, which sets both the title
 * and the page. onCreate creates the progress dialog and posts message 0 to show it, and the
 * WebChromeClient posts message 1 to dismiss it when progress reaches 100. initLink builds the
 * page URL from the server URL. The back key destroys the WebView and finishes the activity.
 */
package com.bribetor.jzfp.ui.work;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

public class HelpActivity extends BaseActivity {

	private WebView helpWV;
	private WebSettings webSettings;
	/**
	 * Defaults to 0; any value outside 1 to 4 gives the generic title and loads no page.
	 */
	private int mType = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.show();
				break;
			case 1:
				progressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_help);
		activity = this;

		mType = getIntent().getIntExtra("type", 0);
		if (1 == mType) {
			initTopPanel(R.id.topPanel, "首页说明", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		} else if (2 == mType) {
			initTopPanel(R.id.topPanel, "查询说明", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		} else if (3 == mType) {
			initTopPanel(R.id.topPanel, "分析说明", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		} else if (4 == mType) {
			initTopPanel(R.id.topPanel, "其它说明", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		} else {
			initTopPanel(R.id.topPanel, "说明", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		}
		helpWV = (WebView) findViewById(R.id.wvhelp);
		progressDialog = CustomProgressDialog.show(activity, "", "正在载入页面，请稍候...", true);
		// progressDialog is created on the line above, so it exists when message 0 is handled.
		handler.sendEmptyMessage(0);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		try {
			webSettings = helpWV.getSettings();
			webSettings.setJavaScriptEnabled(true);
			helpWV.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100) {
						handler.sendEmptyMessage(1);
					}
					super.onProgressChanged(view, progress);
				}
			});
			initLink(mType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initLink(int type) {
		String serverUrl = Configuration.getServerUrl();
		// A server URL ending in ".../app/api" becomes ".../app/", and type 3 then appends
		// "html/help_fenxi.html"; without "api", lastIndexOf gives -1, substring throws, and the
		// catch in init ends setup with no page loaded.
		String url = serverUrl.substring(0, serverUrl.lastIndexOf("api"));
		StringBuffer sb = new StringBuffer();
		String helpUrl = "";
		if (1 == type) {
			helpUrl = sb.append(url).append("html/help_shouye.html").toString();
		} else if (2 == type) {
			helpUrl = sb.append(url).append("html/help_chaxun.html").toString();
		} else if (3 == type) {
			helpUrl = sb.append(url).append("html/help_fenxi.html").toString();
		} else if (4 == type) {
			helpUrl = sb.append(url).append("html/help_qita.html").toString();
		}
		// helpUrl stays empty for any other type, so loadUrl is not called.
		if (StringHelper.isNotBlank(helpUrl)) {
			helpWV.loadUrl(helpUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		// Only the first press, with repeat count 0, hides and destroys the WebView before
		// finishing; repeats of a held key and all other keys go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			this.helpWV.setVisibility(View.GONE);
			this.helpWV.destroy();
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
