/*
 * Sets up a back-only top bar and a WebView, then either loads a remote page or renders inline
 * HTML taken from the intent.
 */
package com.bribetor.jzfp.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

/**
 * 网页：显示 extra "url" 的页面，url 为空时显示 "content" 文本；标题取 "title"
 */
public class WebAppActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_app);
		initTopPanel(R.id.topPanel, StringHelper.convertToString(getIntent().getStringExtra("title")), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		WebView webView = (WebView) findViewById(R.id.web_view);
		String url = getIntent().getStringExtra("url");
		// A blank url falls back to content rendered as UTF-8 HTML with no base URL, so relative
		// links and images in it have nothing to resolve against.
		if (StringHelper.isNotBlank(url))
			webView.loadUrl(url);
		else
			webView.loadDataWithBaseURL(null, StringHelper.convertToString(getIntent().getStringExtra("content")), "text/html", "UTF-8", null);
	}
}
