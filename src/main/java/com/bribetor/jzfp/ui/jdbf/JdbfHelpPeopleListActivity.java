/*
 * Shows, for the id passed in the "contentKey" intent extra, a collapsible header of detail fields
 * and a paged, pull-to-refresh list of rows for one year. Every load goes through the
 * GetHelpPeople task, which advances pageNo, fetches that page from SupportClient off the main
 * thread, and on the main thread replaces or appends rows in dataList, which the adapter shares.
 * State carried between loads: locked blocks scroll-triggered loads while one is running, rfsflag
 * picks between replacing and appending, and the list footer's presence marks that more pages may
 * follow. Picking a year from the top-right popup restarts paging at the first page.
 */
package com.bribetor.jzfp.ui.jdbf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.JdbfHelpPeopleListAdapter;
import com.bribetor.jzfp.client.pairsupport.SupportClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.PullToRefreshListView.OnRefreshListener;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;

public class JdbfHelpPeopleListActivity extends BaseActivity {

	/**
	 * Rows shown by the adapter. The adapter is given this same list, so clearing or adding here
	 * and then calling notifyDataSetChanged is how the list on screen changes.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * Last response map; written on the background thread and read in onPostExecute.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private SupportClient client = null;
	/**
	 * True from onPreExecute until the finally block of onPostExecute. Only the scroll and
	 * selection paths check it; refresh and year changes start a task regardless.
	 */
	private boolean locked = false;
	private PullToRefreshListView listView;
	private JdbfHelpPeopleListAdapter adapter;

	private LinearLayout topBackLL;
	private LinearLayout topRightLL;
	private TextView topTitleTV;
	private TextView topSearchTV;
	private PopupWindow popupWindow;
	private LayoutInflater mInflater;
	private String mYear;

	private LinearLayout loading;
	private LinearLayout list_footer;
	/**
	 * Number of the last page fetched successfully; doInBackground raises it before each request,
	 * so 0 makes the next load ask for page 1.
	 */
	private int pageNo = 0;
	private int pageSize = 20;
	/**
	 * 1 means the next result replaces dataList, and 0 means it is appended. It stays 1 after a
	 * refresh until a scroll-triggered load sets it back to 0.
	 */
	private int rfsflag = 0;
	private ImageView emptyIV;
	private String bfzzrId;
	private boolean clearListOnLoad = false;
	/**
	 * Each message ends the pull-to-refresh animation; handleMessage runs on the thread that
	 * created the handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
		}
	};

	LinearLayout indextDetailLL;
	LinearLayout folderDetailLL;
	LinearLayout unFolderDetailLL;
	/**
	 * Lets the header be built only from the first successful response that carries data, so later
	 * pages and refreshes do not stack extra headers.
	 */
	private boolean headerPending = true;
	private String totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jdbf_help_people);

		// The id of the record to show, sent with every request.
		bfzzrId = StringHelper.convertToString(getIntent().getStringExtra(
				"contentKey"));

		mInflater = LayoutInflater.from(this);
		// Restores the cached session when the user id is missing, before Cache.collectYear is
		// read just below.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		// mYear must be set before initTopView, which writes it into the top-right label.
		mYear = Cache.collectYear;
		this.initTopView("帮扶责任人结对帮扶信息");
		this.init();

	}

	public void init() {
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (PullToRefreshListView) findViewById(R.id.county_listView);
		emptyIV = (ImageView) findViewById(R.id.empty_iv);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only once scrolling stops with the last row, which is the
				// footer when present, in view, and no load is running.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& !locked) {
						loadRemnantListItem();
						// onPostExecute runs on the main thread after this handler returns, so the
						// flag is already 0 when the results arrive and the new page is appended.
						rfsflag = 0;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Removing and then re-adding the footer leaves exactly one footer whether or not
				// one was there before.
				listView.removeFooterView(list_footer);
				updateViews();
				rfsflag = 1;
				// Paging restarts, and rfsflag = 1 makes the result replace the old rows rather
				// than follow them.
				pageNo = 0;
				new GetHelpPeople().execute("");
			}
		});
		listView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keyboard or trackball selection of the footer row triggers the same next-page
				// load as scrolling to it.
				if (list_footer == view) {
					if (!locked) {
						loadRemnantListItem();
						rfsflag = 0;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
	}

	/**
	 * Passed to the adapter so it can read the year currently selected.
	 */
	public interface JdbfHelpInterface {
		public String getYear();
	}

	JdbfHelpInterface jdbfHelpInterface = new JdbfHelpInterface() {

		@Override
		public String getYear() {
			// Returns the field at call time, so a year picked later is seen without rebuilding
			// the adapter.
			return mYear;
		}
	};

	public String getYear() {
		return mYear;
	}

	private void initTopView(String title) {
		topBackLL = (LinearLayout) findViewById(R.id.layout_back);
		topRightLL = (LinearLayout) findViewById(R.id.layout_search);
		topTitleTV = (TextView) findViewById(R.id.tvTitle);
		topSearchTV = (TextView) findViewById(R.id.search);

		topSearchTV.setTypeface(customFont);
		topSearchTV.setText(mYear + "年");
		topTitleTV.setText(StringHelper.convertToString(title));

		topBackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JdbfHelpPeopleListActivity.this.finish();
			}
		});
		topRightLL.setOnClickListener(new View.OnClickListener() {
			// A fresh popup is built on every tap, so it always lists the current contents of
			// Cache.searchYearList.
			@Override
			public void onClick(View view) {
				initPopuptWindow();
				popupWindow.showAsDropDown(topSearchTV, 0, 0);
			}
		});
	}

	protected void initPopuptWindow() {
		View popupView = mInflater.inflate(R.layout.fpcx_popwindow_list, null,
				false);
		ListView mListView = (ListView) popupView.findViewById(R.id.list_view);
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// A null or empty year list leaves the popup with no rows.
		if (Cache.searchYearList != null && Cache.searchYearList.size() > 0) {
			for (int i = 0; i < Cache.searchYearList.size(); i++) {
				String value = String.valueOf(Cache.searchYearList.get(i));
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", value);
				list.add(map);
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
				R.layout.fpcx_popwindow_list_item, new String[] { "value" },
				new int[] { R.id.item_tv });
		mListView.setAdapter(mAdapter);
		// 实例化PopupWindow
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置popupwindow出现和消失动画
		popupWindow.setAnimationStyle(R.style.Animations);
		popupView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the popup's root view closes it and drops the reference.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;

				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Switching year works like a refresh: paging restarts at 0, the rows are cleared
				// at once so the old year's data disappears, and rfsflag = 1 makes the result
				// replace rather than append.
				mYear = list.get(position).get("value");
				topSearchTV.setText(mYear + "年");

				pageNo = 0;
				dataList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				rfsflag = 1;
				loading.setVisibility(View.GONE);
				new GetHelpPeople().execute("");
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Builds the header from the detailsMap of a response and adds it above the list rows. On the
	 * first successful response it runs before the adapter is created in the same onPostExecute,
	 * so the header is in place before the list gets its adapter.
	 */
	private void updateItemViews(Map<String, Object> objectMap,
			final String totalCount) {
		View headView = getLayoutInflater().inflate(
				R.layout.jdbf_help_people_header, null);

		TextView userNameTv = (TextView) headView.findViewById(R.id.user_name);
		TextView userGradeTv = (TextView) headView.findViewById(R.id.user_grade);
		TextView poorNumTv = (TextView) headView.findViewById(R.id.poor_num_tv);

		LinearLayout contentInfoLL = (LinearLayout) headView
				.findViewById(R.id.jdbf_info_content);
		folderDetailLL = (LinearLayout) headView
				.findViewById(R.id.content_fold);
		unFolderDetailLL = (LinearLayout) headView
				.findViewById(R.id.content_unfold);
		indextDetailLL = (LinearLayout) headView.findViewById(R.id.index_detail);

		// These two keys fill the name and grade views and are kept out of the generic rows below.
		String userName = StringHelper.convertToString(objectMap
				.get("帮扶责任人名称"));
		String userGrade = StringHelper.convertToString(objectMap.get("职务级别"));

		userNameTv.setText(userName);
		userGradeTv.setText(userGrade);
		if (StringUtils.isNotBlank(totalCount)) {
			poorNumTv.setText("   " + totalCount + "户");
		} else {
			poorNumTv.setVisibility(View.GONE);
		}

		for (Entry<String, Object> entry : objectMap.entrySet()) {
			// A row is inflated for every entry, but only the entries other than the two header
			// keys are added to the content area.
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.jdbf_basic_info_item, null);
			TextView key = (TextView) linearLayout.findViewById(R.id.row_name);
			TextView value = (TextView) linearLayout.findViewById(R.id.row_info);
			String itemKey = StringHelper.convertToString(entry.getKey());
			final String itemValue = StringHelper.convertToString(entry.getValue());

			if (!itemKey.equals("帮扶责任人名称") && !itemKey.equals("职务级别")) {
				key.setText(itemKey);
				value.setText(itemValue);
				contentInfoLL.addView(linearLayout);
			}
			// Tapping the value of this key opens the call confirmation for that number; a blank
			// value does nothing.
			if ("联系人电话".equals(itemKey)) {
				value.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringHelper.isNotBlank(itemValue)) {
							showDialog(itemValue);
						}
					}
				});
			}
		}

		// 展开收缩设置
		folderDetailLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				unFolderDetailLL.setVisibility(View.VISIBLE);// 展开
				folderDetailLL.setVisibility(View.GONE);// 收缩
				indextDetailLL.setVisibility(View.GONE);// 指标
			}
		});
		unFolderDetailLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				unFolderDetailLL.setVisibility(View.GONE);// 展开
				folderDetailLL.setVisibility(View.VISIBLE);// 收缩
				indextDetailLL.setVisibility(View.VISIBLE);// 指标
			}
		});

		// A totalCount of "0" opens with the detail index showing and the fold control visible;
		// any other value, for example "12", starts collapsed with only the unfold control
		// showing.
		if ("0".equals(totalCount)) {
			unFolderDetailLL.setVisibility(View.GONE);
			folderDetailLL.setVisibility(View.VISIBLE);
			indextDetailLL.setVisibility(View.VISIBLE);
		} else {
			unFolderDetailLL.setVisibility(View.VISIBLE);
			folderDetailLL.setVisibility(View.GONE);
			indextDetailLL.setVisibility(View.GONE);
		}

		listView.addHeaderView(headView);
	}

	private void updateViews() {
		// Adds the footer only when none is present, so repeated calls never add it twice.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(list_footer);
		}
	}

	private void loadRemnantListItem() {
		// No footer means the last page has already arrived, so scrolling to the end fetches
		// nothing more.
		if (listView.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new GetHelpPeople().execute("");
		}
	}

	class GetHelpPeople extends AsyncTask<String, Integer, Boolean> {

		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any dialog left by an earlier load before showing a new one.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
			locked = true;
			emptyIV.setVisibility(View.GONE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A new client is created for each load.
			client = new SupportClient();
			Boolean success = false;
			try {
				// The page number advances before the call; a failed call steps it back, so the
				// next load asks for the same page again.
				pageNo++;
				resInfo = client.getHelpPeople(bfzzrId, mYear, pageNo, pageSize);

				success = true;
			} catch (Exception e) {
				pageNo--;
				msg = e.getMessage();
				e.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// "000" is the success code; data holds detailsMap for the header and paging,
					// which carries totalCount and the page's rows under "data".
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map<String, Object>) resInfo
								.get("data");
						Map<String, Object> resultMap = new HashMap<String, Object>();
						if (resultData != null && resultData.size() > 0) {
							Map<String, Object> objectMap = (Map<String, Object>) resultData
									.get("detailsMap");
							resultMap = (Map<String, Object>) resultData
									.get("paging");
							totalCount = StringHelper.convertToString(resultMap.get("totalCount"));
							if (headerPending) {
								updateItemViews(objectMap, totalCount);
								headerPending = false;
							}
						}
						List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
						if (resultMap != null) {
							resultList = (List<Map<String, Object>>) resultMap.get("data");
						}
						if (rfsflag == 1) {
							dataList.clear();
						}
						// Nothing in this class sets clearListOnLoad, so the else branch runs
						// unless it is set elsewhere.
						if (clearListOnLoad) {
							clearListOnLoad = false;
							dataList.clear();
							dataList.addAll(resultList);
						} else {
							dataList.addAll(resultList);
						}
						// An empty list after the merge shows the empty-state image; the adapter
						// is created on the first non-empty result and only notified afterwards.
						if (dataList != null && dataList.size() > 0) {
							if (adapter == null) {
								adapter = new JdbfHelpPeopleListAdapter(
										JdbfHelpPeopleListActivity.this, dataList,
										jdbfHelpInterface);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

						} else {
							emptyIV.setVisibility(View.VISIBLE);
						}
						// A page with fewer rows than PAGE_SIZE is taken as the last one and
						// removes the footer, which stops further scroll loads. A full page keeps
						// the footer so that scrolling asks for the next one.
						if (resultList == null || resultList.size() < PAGE_SIZE) {
							listView.removeFooterView(list_footer);
						} else {
							updateViews();
						}

					} else if (resInfo != null
							&& resInfo.get("resMsg") != null
							&& resInfo.get("resMsg") != null) {
						// The server's own message is shown when the response code is not success
						// but a resMsg is present.
						Toast.makeText(activity, resInfo.get("resMsg")
								.toString(), Toast.LENGTH_SHORT).show();
					} else {
						msg = "查询列表失败！";
						showToast(msg);
					}
				} else {
					// A failed request shows the exception's message, or a fixed failure text when
					// that message is blank.
					if (StringHelper.isBlank(msg)) {
						msg = "查询列表失败！";
						showToast(msg);
					} else {
						showToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after success, failure or a parsing exception, so the lock, the refresh
				// animation and the progress dialog are always released.
				locked = false;
				listView.onRefreshComplete();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	@Override
	public void onStart() {
		// Loads on start only when no rows are held yet, so returning to this screen keeps the
		// current list and page position.
		if (dataList == null || dataList.size() == 0) {
			new GetHelpPeople().execute("");
		}
		super.onStart();
	}

	// 自定义dialog
	public void showDialog(final String tel) {
		// A modal dialog that cannot be cancelled, so only its two buttons close it.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		final TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
		verDesc.setText("\u60a8\u786e\u5b9a\u62e8\u6253\u7535\u8bdd\u5417?");
		verDesc.setTextSize(16);
		final Button update = (Button) dialog.findViewById(R.id.btn_ok);
		final Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);
		update.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Places the call directly with ACTION_CALL using the tel: URI of the number
				// shown.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ tel));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		cancle.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
