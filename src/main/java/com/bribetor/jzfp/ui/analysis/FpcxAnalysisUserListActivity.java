/*
 * Shows a paged, pull-to-refresh list of households for one area, fetched through
 * SysClient.getAnalysisUserData using area, house, score and income filters from the launching
 * intent plus an optional head-of-household name typed into a search dialog. Every load goes
 * through AsyGetData, which is started on create, on pull-down refresh, when scrolling stops at
 * the last row, when the footer is selected, and when the search dialog is submitted. These
 * triggers share pageNo, rfsflag and locked, which decide the page requested, whether rows are
 * replaced or appended, and whether a bottom load may start.
 */
package com.bribetor.jzfp.ui.analysis;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FpcxAnalysisUserListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxAnalysisUserListActivity extends BaseActivity{
    /**
     * Response of the latest fetch; written on the background thread in doInBackground and read on
     * the main thread in onPostExecute.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private SysClient sysClient = new SysClient();
    /**
     * Rows shown by the adapter; after the adapter is created it is changed in place with clear
     * and addAll, then the adapter is notified.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    // 下拉刷新
    private PullToRefreshListView listView;
    private FpcxAnalysisUserListAdapter mAdapter;
    /**
     * True from onPreExecute until the finally block of onPostExecute, so scroll and footer
     * triggers cannot start a second load mid-fetch; refresh and search do not check it.
     */
    private boolean locked = false; //控制滚动条底部Item的滚动状态
    /**
     * Pages fetched so far; doInBackground increments it before the request, so 0 means the next
     * request asks for page 1.
     */
    private int pageNo = 0; //当前页数
    /**
     * 1 makes the next successful result replace dataList, 0 makes it append; it is read in
     * onPostExecute, so setting it right after execute still applies to that task.
     */
    private int rfsflag = 0; //重新加载标志
    private LinearLayout list_footer;
    private String areaCode;
    private boolean isLoadPending = false;
    private TextView areaName;
    private ImageView poorIcon;
    private LinearLayout loading;
    private String mIncome;
    private String mScore;
    private String mAreaName;
    private String mHasHouse;

    /**
     * The blocking progress dialog appears only for the first load; onPreExecute clears this flag,
     * so later loads show only the footer spinner or the refresh header.
     */
    private boolean isShowFlag = true;
    /**
     * Name filter sent with every request; an empty string means no name filter.
     */
    private String selected_personName = "";	//用户名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.family_fpcx_zhibiao);
        activity = this;
        mHasHouse = "1";
        // Missing extras come back as null and are passed to the request unchanged.
        if(this.getIntent() != null){
            areaCode = this.getIntent().getStringExtra("areacode");
            mAreaName = this.getIntent().getStringExtra("areaname");
            mScore = this.getIntent().getStringExtra("mScore");
            mIncome = this.getIntent().getStringExtra("mIncome");
            mHasHouse = this.getIntent().getStringExtra("mHasHouse");
        }
        // initLayout reads mAreaName, so the extras must be read first.
        initLayout();

        // 显示进度
        new AsyGetData().execute("");
    }


    private void updateViews() {
        // Adds the footer only when none is attached, so repeated calls never stack footers.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(list_footer);
        }
    }

    private void initLayout() {
        initTopPanel(R.id.topPanel, "户脱贫指标", Constants.RIGHT_TYPE_NOMAL, Constants.LEFT_TYPE_BACK);
        topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn);
        topPanel_.searchBtn.setVisibility(View.VISIBLE);
        topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextInputDialAlert();
            }
        });

        areaName = (TextView) findViewById(R.id.areaName);
        poorIcon = (ImageView) findViewById(R.id.poor_icon);
        poorIcon.setVisibility(View.GONE);

        if (StringHelper.isNotBlank(mAreaName)) {
            areaName.setText(mAreaName);
        }
        listView = (PullToRefreshListView) findViewById(R.id.mlistView);
        // The footer row is what bottom loads depend on: loadRemnantListItem refuses to load while
        // it is detached.
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.list_footer, null);
        loading= (LinearLayout)list_footer.findViewById(R.id.loading);
        // 上拉加载，构建底部加载更多和进度条块

        //底部自动加载
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The last position is the footer row while it is attached, so this fires when the
                // user stops scrolling at the end of the list and no load is running.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && locked == false) {
                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }
        });
        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Removing then re-adding makes sure the footer is back after a list that had
                // ended, so paging works again once refreshed.
                listView.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                pageNo = 0;//刷新全部列时，将当前标志从新设置为0
                // 显示进度
                new AsyGetData().execute("");
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent,
                                       final View view, final int position, final long id) {
                // Selecting the footer by keyboard or trackball also loads the next page.
                if (list_footer == view) {
                    if (locked == false) {
                        loadRemnantListItem();
                        rfsflag = 0;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
            }
        });
    }

    /*
    每次滚动到底部加时调用异步显示用户
    */
    private void loadRemnantListItem(){
        // No footer means the last page came back short, so there is nothing more to fetch.
        int footCount = listView.getFooterViewsCount();
        if(footCount==0){
            return;
        }
        loading.setVisibility(android.view.View.VISIBLE);

        // 显示进度
        new AsyGetData().execute("");
    }

    /**
     * Fetches one page: onPreExecute sets the lock and maybe a dialog, doInBackground calls the
     * client, onPostExecute merges rows, adjusts the footer and always releases the lock.
     */
    class AsyGetData extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses any dialog left over from an earlier load before a new one may be shown.
            if (progressDialog != null)
                progressDialog.dismiss();
            if (isShowFlag) {
                progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            }
            isShowFlag = false;
            locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean success = false;
            try {
                // pageNo is raised before the call and lowered again if it throws, so the next
                // load asks for the failed page once more.
                pageNo++;
                // Page number and page size go as strings; for example the first load moves pageNo
                // from 0 to 1 and asks for page 1 of PAGE_SIZE rows.
                resInfo = sysClient.getAnalysisUserData(areaCode, mHasHouse, mScore, mIncome, selected_personName, "0", pageNo + "", (PAGE_SIZE + ""));
                success = true;
            } catch (Exception e) {
                pageNo--;
                success = false;
                e.printStackTrace();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // "000" marks success; the rows sit at data.data.data and the tpbz list at
                    // data.tpbz.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        Map<String,Object> resultData = (Map)resInfo.get("data");
                        List<Map<String, Object>> resultList = (List<Map<String, Object>>)((Map)resultData.get("data")).get("data");
                        List<Map<String, Object>> resScoreList = (List<Map<String, Object>>)resultData.get("tpbz");
                        // An empty page keeps the rows when more were asked for, and clears them
                        // in refresh mode (a refresh or a new search); both show a toast.
                        if (null != resultList && resultList.size() > 0) {

                            // Example: after three bottom loads a refresh resets pageNo to 0, asks
                            // for page 1, and its rows replace all three pages.
                            if (rfsflag == 1) {
                                dataList.clear();
                                dataList.addAll(resultList);

                            } else {
                                if (null != dataList) {
                                    dataList.addAll(resultList);
                                } else {
                                    dataList = new ArrayList<Map<String, Object>>();
                                    dataList.addAll(resultList);
                                }

                            }
                        } else {
                            if (rfsflag == 1) {
                                dataList.clear();
                            }
                            showToast("暂无查询结果！");
                        }

                        // The tpbz list is handed to the adapter only when it is first created;
                        // later responses only trigger notifyDataSetChanged and initState.
                        if (mAdapter == null) {
                            mAdapter = new FpcxAnalysisUserListAdapter(activity, dataList, resScoreList);
                            listView.setAdapter(mAdapter);

                        } else {
                            mAdapter.notifyDataSetChanged();
                            mAdapter.initState();
                        }
                        // A full page keeps the footer so another load can follow; a shorter page
                        // removes it and ends paging until a refresh or search.
                        if (resultList != null && resultList.size() >= PAGE_SIZE) {
                            updateViews();
                        } else {
                            listView.removeFooterView(list_footer);
                        }

                    } else if (resInfo != null && resInfo.get("resMsg") != null && resInfo.get("resMsg") != null) {
                        // Any other result code shows the server's message.
                        Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success, failure and exceptions alike, so the lock, refresh header
                // and dialog are always reset.
                locked=false;
                listView.onRefreshComplete();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }

    private void setData(Map<String, String> result) {
    }
    /**
     * 输入户主姓名弹框
     */
    private void showTextInputDialAlert() {
        // The dialog is shown before its window content is replaced, so the custom layout is what
        // stays on screen.
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.textinput_dialog_view);
        window.setLayout(getEqumentWidth(activity),getEqumentHeight(activity));
        final EditText inputView = (EditText) window
                .findViewById(R.id.textInputView);
        // Pre-fills the field with the current filter so it can be edited.
        if(!StringHelper.convertToString(selected_personName).equals("")){
            inputView.setText(selected_personName);
        }
        inputView.setHint("请输入户主姓名");
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // A name starts a fresh search from page 1 that replaces the rows. A blank entry
                // clears the filter and also reloads from page 1.
                if (!StringHelper.isBlank(inputView.getText().toString())) {
                    selected_personName = String.valueOf(inputView.getText()).trim();
                    rfsflag = 1;
                    pageNo = 0;
                } else {
                    selected_personName = "";
                    inputView.setText("");
                    rfsflag = 1;
                    pageNo = 0;
                }
                new AsyGetData().execute("");
            }
        });
        // Clearing these flags lets the dialog's EditText take focus and reach the input method;
        // the soft input mode then asks for the keyboard to appear.
        dlg.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

}
