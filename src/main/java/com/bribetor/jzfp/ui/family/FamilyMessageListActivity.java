/*
 * Shows a household's members as a paged list with pull-to-refresh and load-more on scroll. One
 * AsyncTask type serves the first load, refreshes and next-page loads. It shares pageNo, rfsflag
 * and locked with the listeners, and these fields decide which page is fetched and whether rows
 * are replaced or appended.
 */
package com.bribetor.jzfp.ui.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.ListViewFamilyMemberAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 家庭成员（extra familyCode、cunName、personName、familyId、mYear）：分页列表，下拉刷新
 */
public class FamilyMessageListActivity extends BaseActivity {
	/**
	 * Adapter and list share dataList, so changes reach the screen only through
	 * notifyDataSetChanged.
	 */
	private FamilyClient familyClient = new FamilyClient();
	private PullToRefreshListView listView;
	private LinearLayout list_footer;
	private LinearLayout loading;
	private TextView emptyTV;
	private ListViewFamilyMemberAdapter adapter;
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	/**
	 * True while a fetch is running. It keeps the scroll listener from starting a second load at
	 * the same time.
	 */
	private boolean locked = false;
	/**
	 * Number of the last page requested. Each fetch increments it before calling the server, so it
	 * starts at 0 and the first request asks for page 1.
	 */
	private int pageNo = 0;
	/**
	 * 1 means the next result replaces the list (pull-to-refresh); 0 means it is appended (first
	 * load or load-more).
	 */
	private int rfsflag = 0;
	private String familyId;
	private String mYear;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.family_list_activity);
		initTopPanel(R.id.topPanel, "家庭成员", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		familyId = getIntent().getStringExtra("familyId");
		mYear = getIntent().getStringExtra("mYear");
		((TextView) findViewById(R.id.head_tv)).setText(StringHelper.convertToString(getIntent().getStringExtra("personName")) + "户  "
				+ StringHelper.convertToString(getIntent().getStringExtra("cunName")) + "  " + StringHelper.convertToString(getIntent().getStringExtra("familyCode")));
		emptyTV = (TextView) findViewById(R.id.empty_tv);
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// The footer is added before the first load so the scroll listener's footer-count check
		// passes until a short page removes it.
		listView.addFooterView(list_footer);
		adapter = new ListViewFamilyMemberAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last item, the footer, in view, no
				// fetch is running, and the footer is still attached, which means the last page
				// was full.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !locked
						&& listView.getFooterViewsCount() != 0) {
					loading.setVisibility(View.VISIBLE);
					rfsflag = 0;
					new AsyGetList().execute();
				}
			}
		});
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh resets pageNo to 0, so the task's increment requests page 1 again.
				rfsflag = 1;
				pageNo = 0;
				new AsyGetList().execute();
			}
		});
		// The dialog is shown only for the first load; onPostExecute dismisses it after every
		// fetch if it is still set.
		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		new AsyGetList().execute();
	}

	private class AsyGetList extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the lock is set before any scroll
			// event can see it.
			locked = true;
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			try {
				// pageNo goes up even if the request then fails, so a failed load-more skips that
				// page on the next try.
				pageNo++;
				return familyClient.familyMessage(familyId, mYear, pageNo, PAGE_SIZE);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> res) {
			// Unlock and hide the spinners before the error checks, so a failed fetch still leaves
			// the list usable.
			locked = false;
			loading.setVisibility(View.GONE);
			listView.onRefreshComplete();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (res == null) {
				showToast("获取数据失败!");
				return;
			}
			if (!"000".equals(res.get("resCode"))) {
				showToast(StringHelper.convertToString(res.get("resMsg")));
				return;
			}
			// A null data list is tolerated: nothing is appended and the footer is removed below.
			List<Map<String, String>> resultList = (List<Map<String, String>>) res.get("data");
			// Clearing happens only after a successful response, so a failed refresh keeps the old
			// rows on screen.
			if (rfsflag == 1) {
				dataList.clear();
			}
			if (resultList != null) {
				dataList.addAll(resultList);
			}
			// A page with at least PAGE_SIZE rows means more may follow, so the footer is kept or
			// put back. For example, with PAGE_SIZE 10, a page of 10 keeps it and a page of 7
			// removes it, which stops further load-more.
			if (resultList != null && resultList.size() >= PAGE_SIZE) {
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(list_footer);
				}
			} else {
				listView.removeFooterView(list_footer);
			}
			// The empty label depends on the total list, not on the last page, so an empty later
			// page does not show it.
			emptyTV.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	}
}
