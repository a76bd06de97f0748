/*
 * Shows a paged, pull-to-refresh list of units for an area, fetched through SupportClient with the
 * area code, personName and lsgx as filters. onCreate takes the logged-in user's area code from
 * Cache and starts the first GetJdbfList fetch. Scrolling to the bottom or selecting the footer
 * loads the next page, pulling down reloads from page 1, and a result from the search screen
 * resets the filters and reloads. Every fetch shares pageNo, dataList, resInfo and the locked
 * flag. The footer stays attached only while full pages come back, and its presence is what lets
 * further pages load.
 */
package com.bribetor.jzfp.ui.jdbf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.JdbfListAdapter;
import com.bribetor.jzfp.client.pairsupport.SupportClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 帮扶单位列表
 */

public class JdbfSearchListActivity extends BaseActivity {
    /**
     * Spinner row inside list_footer, made visible just before a next-page fetch.
     */
    private LinearLayout loading;
    private LinearLayout list_footer;
    private ImageView emptyIv;
    private TextView countyText;
    /**
     * Response map written by doInBackground and read by onPostExecute of the same task; each
     * successful request replaces it.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private SupportClient client = null;
    /**
     * Set in onPreExecute and cleared in onPostExecute's finally block; the scroll and
     * footer-selection triggers skip loading while it is true.
     */
    private boolean locked = false;

    /**
     * Number of the last page requested; 0 means nothing requested yet.
     */
    private int pageNo = 0;
    private int pageSize = 20;

    /**
     * Set to 1 by pull-to-refresh so the next successful response clears dataList before adding
     * rows; scroll loads set it back to 0.
     */
    private int rfsflag = 0;
    private boolean replaceData = false;
    /**
     * Backing list handed to the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    private PullToRefreshListView listView;
    private ProgressBar footProcess;
    private JdbfListAdapter adapter;

    /**
     * areaCode, personName and lsgx are the filters sent with every page request; areaName is used
     * only in the header text.
     */
    private String areaCode;

    private String areaName;
    private String groupId;

    private String lsgx;

    private String personName;//帮扶单位联系人姓名


    private ImageView seachBtn;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏

        setContentView(R.layout.jdbf_list);

        // Runs loadCache when no user id is cached, before Cache.USER_AREA_CODE is read on the
        // next line.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }


        this.areaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));//当前登录人所属区域编号

        // Both filters start empty; only a search result or its cancel path sets them again.
        this.lsgx =  "";
        this.personName =  "";


        initTopPanel(R.id.topPanel, "帮扶单位列表", Constants.RIGHT_TYPE_NOMAL, Constants.LEFT_TYPE_BACK);
        init();

        // pageNo is still 0 here, so this first fetch asks for page 1.
        new GetJdbfList().execute("");
    }


    public void init() {

        topPanel_.searchBtn.setImageResource(R.drawable.icon_jdbf_search);

        topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(JdbfSearchListActivity.this, JdbfSearchActivity.class);

                // Request code 0; onActivityResult switches on the result code, not on this value.
                startActivityForResult(intent, 0);
            }
        });
        countyText = (TextView) this.findViewById(R.id.county_text);

        // Inflated once, then attached and detached as needed; the loading row is looked up inside
        // it.
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);

        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        emptyIv = (ImageView) this.findViewById(R.id.empty_iv);
        listView = (PullToRefreshListView) this.findViewById(R.id.village_listView);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so while it is attached this fires only when the
                // footer itself is on screen after scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && !locked) {
                    loadRemnantListItem();
                    // The task posts its result later, so resetting the flag here still makes that
                    // page append instead of clearing.
                    rfsflag = 0;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        //自定义下拉刷新监听器
        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            public void onRefresh() {
                // Removing and then re-adding the footer leaves exactly one footer attached at the
                // end of the list.
                listView.removeFooterView(list_footer);
                updateViews();
                // With rfsflag 1 and pageNo 0, the next response is page 1 and replaces the old
                // rows only once it arrives.
                rfsflag = 1;
                pageNo = 0;
                new GetJdbfList().execute("");
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //判断当前是否拖到最后，如果是，则更新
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    private void updateViews() {
        // Adds the footer only when none is attached, so repeated calls never stack footers.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(list_footer);
        }
    }

    private void loadRemnantListItem() {
        // A missing footer means the last page came back short, which stops further page loads.
        if (listView.getFooterViewsCount() == 0) {
            return;
        } else {
            loading.setVisibility(View.VISIBLE);
        }
        new GetJdbfList().execute("");

    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only result code 0 is handled; it equals Activity.RESULT_CANCELED, so leaving the search
        // screen with no data also lands here and restores the user's own area with empty filters.
        switch (resultCode) {
            case 0: {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    areaCode = StringHelper.convertToString(bundle.getString("areaCode"));
                    areaName = bundle.getString("areaName");
                    personName = bundle.getString("personName");
                    // The extra key is "Lsgx", with a capital L.
                    lsgx = bundle.getString("Lsgx");
                } else {
                    areaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));//当前登录人所属区域编号
                    areaName = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
                    lsgx = "";
                    personName =  "";
                }
                // Paging restarts, old rows go, and a null adapter makes onPostExecute build a new
                // adapter and call setAdapter.
                pageNo = 0;

                dataList.clear();

                adapter = null;
                new GetJdbfList().execute("");
            }
            break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取帮扶单位列表信息
     *
     */
    class GetJdbfList extends AsyncTask<String, Integer, Boolean> {


        /**
         * Holds the exception message from doInBackground, shown as the toast when the request
         * throws.
         */
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes a dialog still open from an earlier task before showing a new one in the
            // shared field.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);

            locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            client = new SupportClient();
            try {
                // pageNo is advanced here, before the request, so a reset to 0 asks for page 1.
                // With pageSize 20, page 1 holds rows 1–20 and the next scroll asks for page 2
                // (rows 21–40). A failed request steps it back, so that page is asked for again.
                pageNo++;
                resInfo = client.getJdbfList(areaCode,personName,lsgx,pageNo,pageSize);
                return true;
            } catch (Exception e) {
                pageNo--;
                msg = e.getMessage();
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // true only means no exception was thrown; the server's "000" resCode is what
                // marks success.
                if (result) {
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
                        // The rows sit two levels down: resInfo's "data" map holds the row list
                        // under its own "data" key and the total under "totalCount".
                        List<Map<String, Object>> resultList = resultData == null ? null : (List<Map<String, Object>>) resultData.get("data");
                        if (resultData != null && resultData.size() > 0) {
                            String totalNum = String.valueOf(resultData.get("totalCount"));
                            // areaName is unset after onCreate, so the first load falls back to
                            // the cached user area name; e.g. 35 matches shows "<area>
                            // 共35个单位符合查询条件".
                            if (StringUtils.isBlank(areaName)) {
                                Map<String, Object> userArea = Cache.USER_AREA_CODE;
                                areaName = StringHelper.convertToString(userArea.get("areaName"));
                            }
                            if (StringHelper.isNotBlank(totalNum)) {
                                countyText.setText(areaName + "  共" + totalNum + "个单位符合查询条件");
                            }
                        }
                        // Old rows are cleared only when the refreshed page arrives, so a failed
                        // refresh keeps the list as it was.
                        if (rfsflag == 1) {
                            dataList.clear();
                        }
                        if (resultList != null) {
                            if (replaceData) {
                                replaceData = false;
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else {
                                dataList.addAll(resultList);
                            }
                        }

                        //查询到的数据载入列表
                        if (adapter == null) {
                            adapter = new JdbfListAdapter(JdbfSearchListActivity.this, dataList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // A page with fewer rows than PAGE_SIZE is taken as the last page: the
                        // footer goes, so loadRemnantListItem returns early from then on.
                        if (resultList == null || resultList.size() < PAGE_SIZE) {
                            listView.removeFooterView(list_footer);
                            listView.setEmptyView(emptyIv);
                        } else {
                            updateViews();
                        }


                    } else {
                        if (resInfo != null && resInfo.get("resMsg") != null && resInfo.get("resMsg") != null) {
                            Toast.makeText(activity, StringHelper.convertToString(resInfo.get("resMsg")), Toast.LENGTH_SHORT).show();
                        } else {
                            msg = "查询帮扶单位列表失败！";
                            showToast(msg);
                        }

                        // On a server-side failure rows already loaded stay in dataList; only the
                        // empty image is shown.
                        emptyIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (StringHelper.isBlank(msg)) {
                        msg = "查询帮扶单位列表失败！";
                        showToast(msg);

                    } else {
                        showToast(msg);
                    }

                    emptyIv.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even if the handling above throws, so the list always unlocks, the
                // pull-to-refresh animation stops and the dialog closes.
                locked = false;
                listView.onRefreshComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }


}
