/*
 * Shows a paged list of sign-in records for the user id passed in the launching intent, with
 * pull-to-refresh and load-more at the bottom. DataTask increments pageNo, fetches one page into
 * resInfo in the background, and on the UI thread appends it to dataList, clearing the list first
 * after a refresh. The locked flag stops another load-more from starting while a task is running.
 * The footer stays attached only while a page of at least PAGE_SIZE rows comes back, and
 * loadRemnantListItem loads only while it is attached. onStart starts the first load when the list
 * is empty.
 */
package com.bribetor.jzfp.ui.log;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.SignListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignListActivity extends BaseActivity {
	
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private SignListAdapter adapter;
	private PullToRefreshListView listView;
	private LinearLayout list_footer;
	private LinearLayout loading;
	private LogClient client=null;
	private boolean locked = false;
	/**
	 * pageNo is incremented before each request, so the first request asks for page 1, and a
	 * refresh resets it to 0.
	 */
	private int pageNo=0;
	private int pageSize=20;
	/**
	 * A value of 1 makes the next result clear dataList before appending, and each load-more sets
	 * it back to 0.
	 */
	private int rfsflag=0;//是否刷新
	private boolean replaceData=false;
	private String userId;
	
	List<Map> dataList = new ArrayList<Map>();

	@Override
	protected void onCreate(Bundle arg0){
		super.onCreate(arg0);
		setContentView(R.layout.activity_loglist);
		initTopPanel(R.id.topPanel, "签到", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		activity= this;
		initLayout();
		// userId is read in onCreate, before onStart issues the first request that uses it.
		userId=getIntent().getExtras().getString("userId");
	}
	public void initLayout(){
		list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
		loading = (LinearLayout)list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView)findViewById(R.id.lv_log);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer view, so this fires when the footer is the last
					// visible row and no task is running.
					if (view.getLastVisiblePosition() == view.getCount() - 1 && !locked) {//判断是否滑到listview底部
						loadRemnantListItem();
						// Resetting the flag after execute still works, because onPostExecute runs
						// later on the UI thread.
						rfsflag=0;
					}
				}
			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(){
				// Removing the footer and then re-adding it leaves exactly one footer attached, so
				// load-more works again after a short last page removed it.
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag=1;
				pageNo=0;
				new DataTask().execute("");
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
				if (list_footer == view && !locked) {
					loadRemnantListItem();
					rfsflag=0;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	public static Fragment newInstance() {
		Fragment fragment = new LogSelfFragment();
		return fragment;
	}
	private void updateViews() {
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(list_footer);
		}
	}
	private void loadRemnantListItem() {// 加载更多数据
		// Without the footer no request is made, which is how paging stops after a short page.
		if (listView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new DataTask().execute();
		}
	}
	@Override
	public void onStart() {
		// onStart runs each time the screen becomes visible, but it only loads when nothing is
		// shown yet.
		if (dataList == null || dataList.size() == 0) {
			new DataTask().execute("");
		}
		super.onStart();
	}
	
	class DataTask extends AsyncTask<String, Integer, Boolean>{
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any earlier dialog is dismissed first, so overlapping tasks do not stack dialogs.
			if (progressDialog != null){
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...",true);
			locked=true;
		}
		@Override
		protected Boolean doInBackground(String... params){
			boolean success = false;
			client = new LogClient();
			try{
				pageNo++;
				resInfo = client.getSignListByUserId( userId, pageNo, pageSize);
				success = true;
			}catch (Exception e){
				e.printStackTrace();
			}
			return success;
		}
		@Override
		protected void onPostExecute(Boolean result){
			super.onPostExecute(result);
			try{
				if (result){
					List<Map<String, String>> resultList = null;
					// A resCode of "000" means success, and the rows are in data.pager; otherwise
					// resMsg, when present, is shown as a toast.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
						if (resultData != null && resultData.size() > 0) {
							resultList = (List<Map<String, String>>) resultData.get("pager");
							if(rfsflag==1){
								dataList.clear();
							}
							if(replaceData) {
								replaceData=false;
								dataList.clear();
								dataList.addAll(resultList);
							}else{
								dataList.addAll(resultList);
							}
							if (adapter == null){
								adapter = new SignListAdapter(activity, dataList);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// A page of at least PAGE_SIZE rows keeps the footer so another page
							// can be requested; a shorter page removes it and paging ends.
							if (resultList != null && resultList.size() >= PAGE_SIZE) {
								updateViews();
							} else {
								listView.removeFooterView(list_footer);
							}
						} else {
							showToast("暂无数据!");
						}
					} else if (resInfo != null && resInfo.get("resMsg") != null && resInfo.get("resMsg") != null) {
						Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// The lock is released, the pull-to-refresh indicator is reset and the dialog is
				// dismissed on every outcome, including a failed request or an exception while
				// binding.
				locked=false;
				listView.onRefreshComplete();
				if (progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	}


	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			listView.onRefreshComplete();
		}
	};
}
