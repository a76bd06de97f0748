/*
 * Loads one notice or policy item by the "contentKey" extra and shows its title, category with
 * creation time, and HTML body. AsyGetView fetches the item through FamilyClient in the
 * background, and onPostExecute then fills the three text views or shows an error toast.
 */
package com.bribetor.jzfp.ui.notice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.Map;

/**
 * 通知公告、政策法规的内容详情（extra "contentKey"）
 */
public class NoticeViewActivity extends BaseActivity {

	private TextView titleTV;
	private TextView timeTV;
	private TextView contentTV;
	private String contentKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_view);
		initTopPanel(R.id.topPanel, "内容详情", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// convertToString is applied to the extra before contentKey is used as the request key.
		contentKey = StringHelper.convertToString(getIntent().getStringExtra("contentKey"));
		titleTV = (TextView) findViewById(R.id.notice_view_title);
		timeTV = (TextView) findViewById(R.id.notice_view_time);
		contentTV = (TextView) findViewById(R.id.notice_view_content);
		new AsyGetView().execute("");
	}

	private class AsyGetView extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Success and failure are returned as the strings "000" and "001". onPostExecute
				// compares the result with "000".
				resMap = new FamilyClient().getNoticeView(contentKey);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The page is filled only when the call did not throw and the server's resCode is
				// "000".
				if (result.equals("000") && resMap != null
						&& "000".equals(resMap.get("resCode"))) {
					Map<String, Object> data = (Map<String, Object>) resMap.get("data");
					titleTV.setText(StringHelper.convertToString(data.get("ccontentTitle")));
					// The time line is built from the category name, two spaces, then the creation
					// time.
					timeTV.setText(StringHelper.convertToString(data.get("categoryName")) + "  "
							+ StringHelper.convertToString(data.get("createTime")));
					// The body text is HTML, so Html.fromHtml turns its markup into styled text.
					contentTV.setText(Html.fromHtml(StringHelper.convertToString(data.get("ccontentText"))));
				} else if (resMap != null) {
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
				} else {
					showToast("服务器请求失败,请稍候重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Placed after the try/catch, so the dialog closes even if reading the response
			// throws.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
