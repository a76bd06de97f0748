/*
 * Shows one help unit's header, three summary counts and a paged list under two tabs: type "1"
 * lists people with BfdwViewAdapter and type "2" lists villages with VillageListAdapter. Every
 * load runs AsyGetList, which bumps pageNo, calls SupportClient.getBfViewData with bfdwId, the
 * type, the page and pageSize, and on resCode "000" merges the returned rows into the current
 * tab's list. Tab clicks and pull-to-refresh set rfsflag to 1 and pageNo to 0, so the next result
 * replaces the list. Reaching the footer appends the next page, but only while locked is false.
 * The footer stays attached only while full pages keep arriving.
 */
package com.bribetor.jzfp.ui.jdbf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetor.jzfp.adapter.BfdwViewAdapter;
import com.bribetor.jzfp.adapter.VillageListAdapter;
import com.bribetor.jzfp.client.pairsupport.SupportClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 结对帮扶——查看帮扶单位信息
 */
public class BfdwViewActivity extends BaseActivity {

    @BindView(R.id.topPanel)
    TopPanel topPanel;
    @BindView(R.id.top_bfdw)
    TextView topBfdw;
    @BindView(R.id.top_bfdw_address)
    TextView topBfdwAddress;
    @BindView(R.id.top_bfdw_grade)
    TextView topBfdwGrade;
    @BindView(R.id.top_bfdw_to_view)
    LinearLayout topBfdwToView;
    @BindView(R.id.tab_left_tv)
    TextView tabLeftTv;
    @BindView(R.id.tab_left_line)
    View tabLeftLine;
    @BindView(R.id.tab_right_tv)
    TextView tabRightTv;
    @BindView(R.id.tab_right_line)
    View tabRightLine;
    @BindView(R.id.tab_title)
    LinearLayout tabTitle;
    @BindView(R.id.tab_title_line)
    LinearLayout tabTitleLine;
    @BindView(R.id.bfzrr_num)
    TextView bfzrrNum;
    @BindView(R.id.ybfpkh_num)
    TextView ybfpkhNum;
    @BindView(R.id.jdc_num)
    TextView jdcNum;
    @BindView(R.id.listView)
    PullToRefreshListView listView;
    @BindView(R.id.empty_iv)
    ImageView emptyIv;
    @BindView(R.id.setting_version_more)
    ImageView settingVersionMore;

    private LayoutInflater mInflater;
    private LinearLayout list_footer;
    private LinearLayout loading;
    /**
     * Set in onPreExecute and cleared in the task's finally block, so the scroll and footer
     * triggers cannot start a second page load while one is running; the tab clicks and
     * pull-to-refresh do not check it.
     */
    private boolean locked = false;
    /**
     * Holds the last page requested. doInBackground increments it before the call, so resetting it
     * to 0 makes the next request fetch page 1, then 2, and so on; a failed call steps it back.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    /**
     * When 1, the next successful load clears the current tab's list before adding rows; the
     * next-page triggers set it back to 0 so that rows are appended instead.
     */
    private int rfsflag = 0;//列表刷新标识
    /**
     * When true, the next non-null page replaces the current tab's list rather than extending it,
     * and the flag is reset at once.
     */
    private boolean replaceOnNextLoad = false; // 下次加载列表时应替换现有数据
    /**
     * Rows for type "2". The same list object is handed to VillageListAdapter, so it is cleared
     * and filled in place and notifyDataSetChanged sees the changes.
     */
    private List<Map<String, Object>> villageList = new ArrayList<Map<String, Object>>();
    /**
     * Rows for type "1", shared in the same way with BfdwViewAdapter.
     */
    private List<Map<String, Object>> personList = new ArrayList<>();
    private List<Map<String, Object>> resultList = new ArrayList<>();
    private List<Map<String, Object>> typeList = new ArrayList<>();
    private VillageListAdapter adapter;
    private BfdwViewAdapter bfdwViewAdapter;
    private Map<String, Object> resultMap;
    private Map<String, Object> countMap;
    private Map<String, Object> paging;
    private Map<String, Object> typeMap;
    /**
     * Only the first successful load reads detailsMap and fills the header, so later pages and tab
     * switches leave it as it is.
     */
    private Boolean isFirstLoad = true;
    /**
     * Starts as "1" to match the left tab, which is drawn as the selected one.
     */
    private String bfdwType = "1";
    /**
     * Read from the launching intent and sent unchanged with every page request.
     */
    private String bfdwId;

    /**
     * Static, so it is shared by every instance of this class; initTopUi reads it for the header,
     * and the click handler serializes it for JdbfUnitInfoActivity.
     */
    private static LinkedHashMap<String, Object> detailMap;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfdw_view);
        ButterKnife.bind(this);
        bfdwId = getIntent().getStringExtra("bfdwId");
        init();
    }

    private void init() {
        initTopPanel(R.id.topPanel, "结对帮扶信息", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
        mInflater = LayoutInflater.from(this);
        // The footer is inflated once and then attached and detached as pages arrive; its loading
        // child is made visible while a next page is being fetched.
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);

        //列表类型切换tab
        tabLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLeftTv.setTextColor(getResources().getColor(R.color.common_blue));
                tabRightTv.setTextColor(getResources().getColor(R.color.font_size_grag));
                tabLeftLine.setBackgroundColor(getResources().getColor(R.color.common_blue));
                tabRightLine.setBackgroundColor(getResources().getColor(R.color.white));
                bfdwType="1";
                rfsflag = 1;
                pageNo = 0;
                // Dropping the adapter makes the next load build a new one and call setAdapter.
                // That swaps the list over to this tab's data. The left tab shows personList with
                // BfdwViewAdapter.
                bfdwViewAdapter = null;
                loading.setVisibility(View.GONE);
                new AsyGetList().execute();
            }
        });
        tabRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLeftTv.setTextColor(getResources().getColor(R.color.font_size_grag));
                tabRightTv.setTextColor(getResources().getColor(R.color.common_blue));
                tabLeftLine.setBackgroundColor(getResources().getColor(R.color.white));
                tabRightLine.setBackgroundColor(getResources().getColor(R.color.common_blue));
                bfdwType="2";
                rfsflag = 1;
                pageNo = 0;
                // The right tab shows villageList with VillageListAdapter.
                adapter = null;
                loading.setVisibility(View.GONE);
                new AsyGetList().execute();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes attached footer views, so with the footer present this fires
                // when the footer is the last visible item once scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!locked) {
                        loadRemnantListItem();
                        // This runs before onPostExecute, which is posted later on the same UI
                        // thread, so the page just requested is appended and not used to replace
                        // the list.
                        rfsflag = 0;
                    }
                }
            }
        });
        //刷新
        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // Detached here; updateViews puts it back if the refreshed first page comes back
                // full.
                listView.removeFooterView(list_footer);
                rfsflag = 1;
                pageNo = 0;
                new AsyGetList().execute("");
            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the footer row itself loads the next page under the same lock rule as
                // scrolling.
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
        // Initial load: pageNo goes from 0 to 1, and the type is "1".
        new AsyGetList().execute();

    }

    /**
     * Called only after the first successful load, so the counts shown are those of that first
     * response.
     */
    private void initTopUi() {
        if(detailMap!=null){
            topBfdw.setText(StringHelper.convertToString(detailMap.get("帮扶单位名称")));
            topBfdwGrade.setText(StringHelper.convertToString(detailMap.get("帮扶单位类型")));
            topBfdwAddress.setText(StringHelper.convertToString(detailMap.get("单位所在地")));
            topBfdwToView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(BfdwViewActivity.this, JdbfUnitInfoActivity.class);
                    bundle = new Bundle();
                    bundle.putString("detailMap", JSONUtil.writeLinkedHashMapJSON(detailMap));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        if (countMap != null) {
            // Each count gets a one-character unit suffix, for example zrrCount 12 becomes "12人";
            // getSpan then restyles that suffix.
            String zrrcount = StringHelper.convertToString(countMap.get("zrrCount")) + "人";
            String bfhcount = StringHelper.convertToString(countMap.get("bfhCount")) + "户";
            String jdccount = StringHelper.convertToString(countMap.get("jdcCount")) + "村";
            bfzrrNum.setText(zrrcount);
            ybfpkhNum.setText(bfhcount);
            jdcNum.setText(jdccount);
            getSpan(activity, bfzrrNum, "人", 0.8f, "#F58A00");
            getSpan(activity, ybfpkhNum, "户", 0.8f, "#3DB806");
            getSpan(activity, jdcNum, "村", 0.8f, "#1797F6");
        }
    }

    private void updateViews() {
        // Checking the count first keeps repeated full pages from stacking several copies of the
        // footer.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(list_footer);
        }
    }

    private void loadRemnantListItem() {
        // 仅在存在页脚时加载下一页
        if (listView.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            new AsyGetList().execute("");
        }
    }

    /*
     * 设置指定字符的相对大小和颜色
     */
    public void getSpan(Context context, TextView textTV, String key, float relativeSize,
                        String color) {
        String text = StringHelper.convertToString(textTV.getText());

        if (StringHelper.isNotBlank(text)) {
            // Finds the first occurrence of key and styles exactly one character there; for "12人",
            // end is 2, so the span covers index 2 to 3 and draws that character at 0.8 size in
            // the given colour.
            int end = text.indexOf(key);
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new RelativeSizeSpan(relativeSize), end, end + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end, end + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textTV.setText(ss);
        }

    }

    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog still open from an earlier load is closed first, so only one is on
            // screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "",
                    "数据加载中,请稍候...", true);
            locked = true;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "000";
            try {
                // Incremented on the background thread just before the request; after a reset to 0
                // this asks for page 1.
                pageNo += 1;
                SupportClient supportClient = new SupportClient();
                // resMap is written here and read in onPostExecute, where its resCode, resMsg and
                // data entries are used.
                resMap = supportClient.getBfViewData(bfdwId,bfdwType,pageNo,pageSize);

            } catch (Exception e) {
                e.printStackTrace();
                // The failed page is asked for again by the next load.
                pageNo -= 1;
                result = "001";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    if (resMap != null
                            && "000".equals(resMap
                            .get("resCode"))) {
                        // The response nests countMap, paging (whose data entry holds this page's
                        // rows) and detailsMap under data.
                        resultMap = (Map<String, Object>) resMap.get("data");
                        countMap = (Map<String, Object>) resultMap.get("countMap");
                        paging = (Map<String, Object>) resultMap.get("paging");
                        resultList = (List<Map<String, Object>>) paging.get("data");
                        if (isFirstLoad){
                            detailMap = (LinkedHashMap<String, Object>) resultMap.get("detailsMap");
                            initTopUi();
                        }
                        isFirstLoad=false;
                        if (bfdwType.equals("1")){
                            // Set by a tab switch or refresh, so the old rows are dropped and this
                            // page starts the list afresh.
                            if (rfsflag == 1) {
                                personList.clear();
                            }
                            if (resultList != null) {
                                if (replaceOnNextLoad) {
                                    replaceOnNextLoad = false;
                                    personList.clear();
                                    personList.addAll(resultList);
                                } else {
                                    personList.addAll(resultList);
                                }
                            }
                            // A non-empty list keeps its adapter and is only notified; a new
                            // adapter is created only after a tab switch has nulled it or on the
                            // first load.
                            if (personList != null && personList.size() > 0) {
                                if (bfdwViewAdapter == null) {
                                    bfdwViewAdapter = new BfdwViewAdapter(activity, personList,bfdwType);
                                    listView.setAdapter(bfdwViewAdapter);
                                } else {
                                    bfdwViewAdapter.notifyDataSetChanged();
                                }
                            }else {
                                // Shown when the tab has no rows at all after this load. The
                                // tab's own (empty) adapter replaces the other tab's rows.
                                bfdwViewAdapter = new BfdwViewAdapter(activity, personList,bfdwType);
                                listView.setAdapter(bfdwViewAdapter);
                                listView.setEmptyView(emptyIv);
                            }
                        }else {
                            // Same merge as the person branch, applied to villageList.
                            if (rfsflag == 1) {
                                villageList.clear();
                            }
                            if (resultList != null) {
                                if (replaceOnNextLoad) {
                                    replaceOnNextLoad = false;
                                    villageList.clear();
                                    villageList.addAll(resultList);
                                } else {
                                    villageList.addAll(resultList);
                                }
                            }
                            if (villageList != null && villageList.size() > 0) {
                                if (adapter == null) {
                                    adapter = new VillageListAdapter(activity, villageList);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }else {
                                adapter = new VillageListAdapter(activity, villageList);
                                listView.setAdapter(adapter);
                                listView.setEmptyView(emptyIv);
                            }
                        }
                        // A missing page or one shorter than PAGE_SIZE counts as the last: with a
                        // size of 20, a page of 13 rows detaches the footer and stops further
                        // loads, while a page of exactly 20 keeps it attached.
                        if (resultList == null
                                || resultList.size() < PAGE_SIZE) {
                            listView.removeFooterView(list_footer);
                        } else {
                            updateViews();
                        }
                    } else {
                        // On a non-"000" resCode, both lists and the footer are left as they were.
                        if (resMap != null
                                && resMap.get("resMsg") != null) {
                            String error = resMap.get("resMsg").toString();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success, on a failed call and on an exception alike, so scroll loading
                // is unlocked again and the pull-to-refresh indicator always closes.
                locked = false;
                listView.onRefreshComplete();
            }
            // Closed after the lists are updated so that the dialog covers the whole load.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


}
