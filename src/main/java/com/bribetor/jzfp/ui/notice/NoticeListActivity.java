/*
 * Shows a paged list of notices, or of rules when the launching intent has type "policy", with a
 * category popup that filters the list. AsyGetList is the single loader: it advances pageNo,
 * fetches one page and, until a load succeeds, the category labels, and onPostExecute then merges
 * the rows into dataList and updates the adapter, empty view and footer. Pull-to-refresh and a
 * category choice reset pageNo to 0 and set rfsflag to 1 so old rows are replaced, while scrolling
 * to the end or selecting the footer sets rfsflag to 0 to append the next page. The locked flag is
 * set in onPreExecute and cleared after onPostExecute, and scroll and footer loads skip while it
 * is set.
 */
package com.bribetor.jzfp.ui.notice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.NoticeListAdapter;
import com.bribetor.jzfp.adapter.NoticeTypeAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeListActivity extends BaseActivity {

	private PullToRefreshListView listContainer;
	private LinearLayout list_footer;
	private LinearLayout loading;
	private ListView typeListView;
	private ProgressBar footProcess;
	private TextView footText;
	private LayoutInflater mInflater;
	private View topView;
	private LinearLayout emptyView;
	private PopupWindow popupWindow;
	private FamilyClient familyClient = new FamilyClient();
	private Map<String, Object> resultMap;
	private Map<String, Object> typeMap;
	/**
	 * True from onPreExecute until the finally block of onPostExecute; the scroll and footer
	 * triggers check it before loading.
	 */
	private boolean locked = false;
	/**
	 * Number of the last page asked for: doInBackground adds one before the request, so 0 means
	 * the next load fetches page 1, and a failed load subtracts it again.
	 */
	private int pageNo = 0;
	private int pageSize = 20;
	/**
	 * 1 means the next successful load replaces dataList (refresh or category switch); 0 means it
	 * appends.
	 */
	private int rfsflag = 0;
	/**
	 * When true, the next successful page replaces dataList instead of appending, and the flag is
	 * reset.
	 */
	private boolean replaceOnNextLoad = false;
	/**
	 * All rows shown so far; this list is handed to NoticeListAdapter and is cleared and refilled
	 * in place rather than replaced.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> typeList = new ArrayList<Map<String, Object>>();
	/**
	 * Only the first load shows the progress dialog from onPreExecute; later category loads show
	 * it from initParams.
	 */
	private  Boolean isFirst = true;
	private NoticeListAdapter noticeListAdapter;
	private NoticeTypeAdapter  noticeTypeAdapter;
	private static final String TAG = "NoticeListActivity";
	private TopPanel topPanel_;
	private String intentType ;
	/**
	 * Category key picked in the popup, empty until one is picked; it is sent with each list
	 * request and given to the adapter.
	 */
	private String noticeID = "";
	private  Boolean needTypeMap = true;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_list);
		 // A missing extra becomes "", so the later equals calls on intentType have a non-null
		 // receiver.
		 intentType=getIntent().getStringExtra("type")==null?"":getIntent().getStringExtra("type");
		 // 右侧按钮类型 1: 分类弹窗; 左侧按钮类型 2: 返回
		 if("policy".equals(intentType)){
			 this.initTopPanels(R.id.topPanel, R.string.pop_rule_title,
						1,
						2);
			 }else{
				 this.initTopPanels(R.id.topPanel, R.string.pop_all_title,
							1,
							2);
			 }
	
		// Must run before the first load, because onPostExecute uses listContainer, emptyView and
		// list_footer.
		init();
		
		new AsyGetList().execute("");
	}

	private class AsyGetList extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			if (isFirst) {
				progressDialog = CustomProgressDialog.show(activity, "",
						"数据加载中,请稍候...", true);
			}
			locked = true;
			isFirst = false;
			
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Runs on the background thread before the request; for example the first load
				// turns 0 into 1 and the next scroll load turns 1 into 2.
				pageNo++;
				FamilyClient client = new FamilyClient();
				 if(intentType.equals("policy")){
					 // With no category picked, rule lists are requested with a fixed category
					 // key.
					 resMap = client.getRuleList(noticeID.equals("")?"ff808081570966af01571217746c2068":noticeID, pageNo, pageSize);
				 }else{
					 resMap = client.getNoticeList(noticeID, pageNo, pageSize);
				 }
				 // The category labels are fetched only until one load succeeds; onPostExecute
				 // then clears needTypeMap, so later pages reuse the typeMap already held.
				 if(needTypeMap){
					 if(intentType.equals("policy")){
						 typeMap = client.getRuleLableList();
					 }else{
						 typeMap = client.getNoticeLableList();
					 }
				 }
				 
				// "000" marks that the calls returned and "001" that one threw; onPostExecute shows
				// rows only on "000", and only when resCode is also "000".
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				try {

					return "001";
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return "001";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A failed page takes pageNo back, so the next load asks for the same page again.
				if (!result.equals("000") || resMap == null || !"000".equals(resMap.get("resCode"))) {
					pageNo--;
				}
				if (result.equals("000")) {
					if (resMap != null
							&& "000".equals(resMap.get("resCode"))) {
						resultMap = (Map<String, Object>) resMap.get("data");
						resultList = (List<Map<String, Object>>) resultMap
								.get("data");
						// typeList is reread on every successful load, so the popup built
						// afterwards shows these labels.
						typeList = (List<Map<String, Object>>) typeMap
								.get("data");
						needTypeMap = false;
						Log.i(TAG, "onPostExecute: "+resultList);
						// For a refresh the old rows go first, so a 20-row page after 40 shown
						// rows leaves 20.
						if (rfsflag == 1) {
							dataList.clear();
						}
						if (resultList != null) {
							if(replaceOnNextLoad){
								replaceOnNextLoad = false;
								 dataList.clear();
								 dataList.addAll(resultList);
							}else{
								dataList.addAll(resultList);
							}
							}
					
						// The empty view is shown only when no rows are held at all, not when one
						// page comes back empty after earlier pages.
						if (dataList != null && dataList.size() > 0) {
							emptyView.setVisibility(View.GONE);
							if (noticeListAdapter == null) {

								noticeListAdapter = new NoticeListAdapter(
										activity, dataList,noticeID);
								listContainer.setAdapter(noticeListAdapter);
							} else {
								// After a category switch (rfsflag 1) the adapter is rebuilt, as it
								// takes noticeID when it is built; a further page only notifies it.
								if(rfsflag == 1 && !noticeID.equals("")){
									noticeListAdapter =null;
									noticeListAdapter = new NoticeListAdapter(
											activity, dataList,noticeID);
									listContainer.setAdapter(noticeListAdapter);
								}else{
									 noticeListAdapter.notifyDataSetChanged();
								}
								
							}
						} else {
							emptyView.setVisibility(View.VISIBLE);
							if (noticeListAdapter != null) {
								noticeListAdapter.notifyDataSetChanged();
							}
						}

						// A full page means more may follow, so the footer is kept; a short page,
						// say 7 rows, removes it, and loadRemnantListItem then stops loading
						// because it needs a footer.
						if (resultList != null
								&& resultList.size() >= PAGE_SIZE) {
							updateViews();
						} else {
							listContainer.removeFooterView(list_footer);
						}

					} else if (resMap != null && resMap.get("resMsg") != null) {
						resMap.get("resMsg");
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when a cast or lookup above throws, so the list is never left locked
				// or stuck in its refresh state.
				locked = false;
				listContainer.onRefreshComplete();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	private void init() {

		topView = findViewById(R.id.topPanel);
		emptyView = (LinearLayout) findViewById(R.id.empty_iv);
		mInflater = LayoutInflater.from(this);

		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);

		listContainer = (PullToRefreshListView) findViewById(R.id.listView);

		listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loads more only when scrolling stops with the list's last position visible.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {

					if (!locked) {
						loadRemnantListItem();
						rfsflag = 0;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
		listContainer
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// Removing then re-adding the footer leaves exactly one footer, and pageNo
						// 0 makes the load fetch page 1 again.
						listContainer.removeFooterView(list_footer);
						updateViews();
						rfsflag = 1;
						pageNo = 0;
						new AsyGetList().execute("");
					}
				});
		listContainer
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Selecting the footer, for instance with keys, loads the next page like
						// scrolling to the end.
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

		listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				

			}

		});
	}
	/**
	 * getPopupWindow builds the category popup when none is held, and it is shown below the right
	 * top-panel button.
	 */
	View.OnClickListener popClick = new View.OnClickListener() {
        public void onClick(View v){
            getPopupWindow();
            popupWindow.showAsDropDown(topPanel_.searchBtn, 0, 0);
        }
    };
	
	/**
	 * Returns quietly when the layout has no panel with this id, leaving its buttons unset.
	 */
	public void initTopPanels(int topPanelId, int titleId,
			int rightType,
			int leftType) {
		topPanel_ = (TopPanel) findViewById(topPanelId);
		if (topPanel_ == null)
			return;
		topPanel_.titleText.setText(titleId);
		this.initTopPanelButtonsTop(rightType, leftType);
	}
	public void initTopPanelButtonsTop(int rightType,
			int leftType) {

				// leftType 2 turns the left button into a back button that finishes the activity;
				// any other value hides it.
				switch (leftType) {
				case 2: // 返回
					this.topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
					this.topPanel_.menuBtn.setVisibility(View.VISIBLE);
					this.topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							NoticeListActivity.this.finish();
						}
					});
					break;
				default:
					this.topPanel_.menuBtn.setVisibility(View.GONE);
				}
				// rightType 1 makes the right button open the category popup; any other value
				// hides it.
				switch (rightType) {
				case 1: // 分类弹窗
					this.topPanel_.searchBtn.setImageResource(R.drawable.notice_type);
					this.topPanel_.searchBtn.setOnClickListener(popClick);
					break;
				default:
					this.topPanel_.searchBtn.setVisibility(View.GONE);
					break;
				}
	
	}
	/**
	 * The popup is built fresh from the current typeList; the adapter is set only when labels
	 * exist, so before the first successful load the list stays empty.
	 */
	protected void initPopuptWindowList() {
        // 获取自定义布局文件activity_notice_popwindow.xml的视图
        View popupWindow_view = mInflater.inflate(
                R.layout.activity_notice_popwindow,  null, false);
        typeListView = (ListView) popupWindow_view.findViewById(R.id.listView);
		  
        if (typeList != null && typeList.size() > 0) {
			
        	noticeTypeAdapter = new NoticeTypeAdapter(activity, typeList,intentType);
        	typeListView.setAdapter(noticeTypeAdapter);
		}
        // 创建PopupWindow实例,宽高自适应
        popupWindow = new PopupWindow(popupWindow_view,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 弹窗宽度为屏幕宽度的一半
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		// Half the screen width, for example 540 pixels on a 1080-pixel-wide display.
		popupWindow.setWidth(width*1/2);
		
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.Animations);
        // Touching the popup's view closes it and drops the references so the next click builds a
        // new one; returning false lets the touch go on to the list.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
       	 
            public boolean onTouch(View v, MotionEvent event) {
         
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    noticeTypeAdapter = null;
                }
                     
                
                return false;
            }
        });
        // Clearing popupWindow here lets getPopupWindow build a new popup on the next click,
        // however the popup was closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
         
            	popupWindow.dismiss();
                popupWindow = null;
                noticeTypeAdapter = null;
               
            }
        });
   
		
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView typeNameView = (TextView) view.findViewById(R.id.notice_type_name);
				typeNameView.setTextColor(getResources().getColor(R.color.pop_notice_click_font));
				
			// The row's categoryName becomes the title and its categoryKey becomes noticeID, which
			// doInBackground sends and which makes onPostExecute rebuild the adapter.
			String typeName =	StringHelper.convertToString(typeList.get(position).get("categoryName"));
			noticeID =	StringHelper.convertToString(typeList.get(position).get("categoryKey"));
			 topPanel_.titleText.setText(typeName);
			 popupWindow.dismiss();
			 //获取信息列表
				rfsflag = 1;
				pageNo = 0;
			 initParams();
			 
			}

			
		});
    }
	 private void initParams() {
			// isFirst is false after the first load, so onPreExecute would show no dialog; it is
			// shown here instead.
			if (!isFirst) {
				progressDialog = CustomProgressDialog.show(this,
						"", "数据加载中,请稍候...", true);
			}
			// The load starts after 1000 ms, posted from a Handler created on the main thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new AsyGetList().execute();
				}
			}, 1000);
		}

	@SuppressWarnings("deprecation")
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindowList();
		}
	}

	/**
	 * Adds the footer only when none is attached, so repeated calls never stack footers.
	 */
	private void updateViews() {
		if (listContainer.getFooterViewsCount() == 0) {
			listContainer.addFooterView(list_footer);
		}
	}

	// 加载剩余列表项
	private void loadRemnantListItem() {
		// Loads only while the footer is attached; it is removed after a short page, so reaching
		// the end of the data stops further requests.
		if (listContainer.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new AsyGetList().execute("");
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listContainer.onRefreshComplete();
		}
	};
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// Sets needTypeMap back to true, so the category labels are requested again with the
			// next load.
			needTypeMap = true;
		}
}
