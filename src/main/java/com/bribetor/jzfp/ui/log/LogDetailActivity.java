package com.bribetor.jzfp.ui.log;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.bribetor.jzfp.adapter.LogListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日志详情（由走访记录的行打开，Bundle "map" 为该行）：按列表行显示该日志，并可评论
 */
public class LogDetailActivity extends BaseActivity {
	private Map<String, Object> map;
	private ScrollView logView;
	private EditText commentView;
	private Map<String, Object> resInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_detail);
		this.activity = this;
		initTopPanel(R.id.topPanel, "日志详情", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		map = ((SerializableMap) getIntent().getExtras().getSerializable("map")).getMap();
		logView = (ScrollView) findViewById(R.id.sv_log);
		commentView = (EditText) findViewById(R.id.et_comment);
		showLog();
		findViewById(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = commentView.getText().toString().trim();
				if (StringHelper.isBlank(comment)) {
					showToast("请输入评论内容");
				} else {
					new CommentTask().execute(comment);
				}
			}
		});
	}

	/**
	 * 按走访记录的列表行显示（照片打开大图，视频打开播放）
	 */
	private void showLog() {
		List<Map> list = new ArrayList<Map>();
		list.add(map);
		logView.removeAllViews();
		logView.addView(new LogListAdapter(activity, list).getView(0, null, logView));
	}

	/**
	 * 提交评论
	 */
	class CommentTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				resInfo = new LogClient().commentCommit(StringHelper.convertToString(map.get("logId")), params[0]);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result && resInfo != null) {
				showToast(StringHelper.convertToString(resInfo.get("resMsg")));
				if ("000".equals(resInfo.get("resCode"))) {
					commentView.setText("");
					map.put("commentNo", Integer.parseInt(StringHelper.convertToString(map.get("commentNo"))) + 1);
					showLog();
				}
			} else {
				showToast("评论失败");
			}
		}
	}
}
