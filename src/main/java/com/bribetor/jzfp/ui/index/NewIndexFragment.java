/*
 * Builds the home screen. After inflating its layout, it fills the score panel from the
 * measureInfo init parameter and the cached user area. Each menu tile gets a click listener that
 * records an analytics event, then either opens a feature screen or shows the denial message,
 * depending on the RightInfo returned for a right code. It also starts a background fetch of
 * notices; when rows arrive, an endless adapter is installed and a Timer posts a message every
 * 3000 ms to noticeHandler, which scrolls the list one row at a time like a ticker. The fields
 * dataList, resMap and index are shared by the task, the adapter, the item listener and the
 * handler, and onDestroy cancels the timer.
 */
package com.bribetor.jzfp.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.BaseAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.ui.analysis.JzzsMainActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxMainActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.ui.jdbf.JdbfSearchListActivity;
import com.bribetor.jzfp.ui.notice.NoticeListActivity;
import com.bribetor.jzfp.ui.notice.NoticeViewActivity;
import com.bribetor.jzfp.ui.query.VillageInfoSerachActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.UmengUtil;
import com.bribetor.jzfp_yn.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页Fragment
 */
public class NewIndexFragment extends BaseFragment {

    /**
     * Views looked up by id in initFragment; the RelativeLayout tiles among them get the click
     * listeners that open the feature screens.
     */
    private LinearLayout allLayout;
    private RelativeLayout interviewRl;
    private RelativeLayout prolicyFile;
    private RelativeLayout fpdx_layout;
    private RelativeLayout jzzsLayout;
    private LinearLayout thirdLineLayout;

    // 贫困户查询
    private RelativeLayout poverty_query_layout;
    // 贫困村查询
    private RelativeLayout village_query_layout;

    private TextView poorCountView;
    /**
     * The notice ListView sits inside noticeListLL, whose measured height sets how far each ticker
     * step scrolls.
     */
    private ListView noticeList;
    private LinearLayout noticeListLL;
    private TextView jzzsTitle;
    private TextView jzzsDf;
    private TextView jzzsAreaName;
    private TextView pNameTV;

    /**
     * Holds the notice rows from the last successful fetch; the adapter and item click listener
     * read it by position modulo its size, so it is non-empty whenever the adapter is installed.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Parsed in initFragment from the measureInfo init parameter; its zsName, dfName and zsdf
     * entries fill the score panel texts.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread; it
     * stays null if the first request throws before assigning it.
     */
    private Map<String, Object> resMap;
    private BaseAdapter mAdapter;


    /**
     * Drives the notice ticker and is cancelled in onDestroy.
     */
    private Timer autoUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view from super.onCreateView is replaced at once by the fragment_index_new layout,
        // and contentView is assigned before initFragment runs its lookups.
        this.contentView = super.onCreateView(inflater, container,
                savedInstanceState);
        this.contentView = inflater.inflate(R.layout.fragment_index_new, container, false);
        initFragment();
        return contentView;

    }

    @Override
    public void afterSetContentView() {
        // Sets up the top bar through BaseFragment's initTopPanel with the first_text title and
        // the RIGHT_TYPE_SCAN and LEFT_TYPE_NOMAL types.
        initTopPanel(R.id.topPanel, R.string.first_text, Constants.RIGHT_TYPE_SCAN, Constants.LEFT_TYPE_NOMAL);
    }

    private void initFragment() {
        // When Cache.USER_ID is null or empty, loadCache runs before anything below reads
        // Cache.USER_AREA_CODE.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);

        // The display width is only logged and not used further.
        Log.d("width=========", StringHelper.convertToString(wm
                .getDefaultDisplay().getWidth()));



        allLayout = (LinearLayout) findViewById(R.id.all_layout);
        interviewRl = (RelativeLayout) findViewById(R.id.interview_poorfamily);
        prolicyFile = (RelativeLayout) findViewById(R.id.policy_file);
        jzzsLayout = (RelativeLayout) findViewById(R.id.jzzs_layout);
        thirdLineLayout = (LinearLayout) findViewById(R.id.thrid_line_layout);
        fpdx_layout = (RelativeLayout) findViewById(R.id.index_fpdx);
        // 贫困户查询
        poverty_query_layout = (RelativeLayout) findViewById(R.id.poverty_query_layout);
        // 贫困村查询
        village_query_layout = (RelativeLayout) findViewById(R.id.village_query_layout);

        noticeList = (ListView) findViewById(R.id.notice_list);
        noticeListLL = (LinearLayout) findViewById(R.id.notice_list_ll);
        jzzsTitle = (TextView) findViewById(R.id.tv_jzzs_title);
        jzzsDf = (TextView) findViewById(R.id.tv_jzzs_df);
        jzzsAreaName = (TextView) findViewById(R.id.tv_jzzs_areaname);

        pNameTV = (TextView) findViewById(R.id.index_pkh_pname);

        // measureInfo is read as a JSON string, and each value taken from it goes through
        // convertToString before it is shown.
        dataMap = JSONUtil.readJsonMapObject(StringHelper
                .convertToString(getInitParams().get("measureInfo")));
        String mAreaName = StringHelper.convertToString(Cache.USER_AREA_CODE
                .get("areaName"));
        final String jzTitle = StringHelper.convertToString(dataMap
                .get("zsName"));
        String pName = StringHelper.convertToString(dataMap.get("dfName"));
        // Declared final because the jzzsLayout listener passes it to JzzsMainActivity as the
        // score extra.
        final String jzZbdf = StringHelper.convertToString(dataMap.get("zsdf"));
        jzzsTitle.setText(jzTitle);
        jzzsDf.setText(jzZbdf);
        // The dfName text gets a trailing colon, so a name X is shown as "X:".
        pNameTV.setText(pName + ":");
        jzzsAreaName.setText(mAreaName);


        // Every tile listener below checks getRightInfo with its right code and either starts its
        // screen or toasts RightInfo.getMsg(), after logging an analytics event.
        fpdx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(getActivity(), "index_fpdx", m, 1);

                RightInfo rightInfo = getRightInfo("160203");
                if (rightInfo.isHasRight()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FpdxMainActivity.class);
                    startActivity(intent);
                } else {
                    showToast(rightInfo.getMsg());
                }
            }
        });

        jzzsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(getActivity(), "index_zlzs", m, 1);

                // Uses the same right code as the fpdx tile, so the two tiles are allowed or
                // denied together.
                RightInfo rightInfo = getRightInfo("160203");
                if (rightInfo.isHasRight()) {
                    Intent intent = new Intent();
                    intent.putExtra("score", jzZbdf);
                    intent.setClass(getActivity(), JzzsMainActivity.class);
                    startActivity(intent);

                } else {
                    showToast(rightInfo.getMsg());
                }
            }
        });

        prolicyFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(getActivity(), "index_zcfg", m, 1);

                RightInfo rightInfo = getRightInfo("160207");
                if (rightInfo.isHasRight()) {
                    Intent intent = new Intent(getActivity(),
                            NoticeListActivity.class);
                    // The notice list opens with type policy here, while the ticker's more link
                    // opens it with no type extra.
                    intent.putExtra("type", "policy");
                    startActivity(intent);
                } else {
                    showToast(rightInfo.getMsg());
                }
            }
        });




        interviewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                // This tile and the two query tiles log through UmengUtil instead of calling
                // MobclickAgent directly.
                UmengUtil
                        .umengMobclickAgent(getActivity(), "index_jdbf");

                RightInfo rightInfo = getRightInfo("160209");
                if (rightInfo.isHasRight()) {

                    Intent intent = new Intent(getActivity(),
                            JdbfSearchListActivity.class);
                    startActivity(intent);

                } else {
                    showToast(rightInfo.getMsg());
                }
            }
        });

        // 贫困户查询
        poverty_query_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                UmengUtil
                        .umengMobclickAgent(getActivity(), "index_pkhcx");

                RightInfo rightInfo = getRightInfo("160101");
                if (rightInfo.isHasRight()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The map reaches HouseholdSearchActivity inside a SerializableMap under the
                    // key dataMap, carrying the icon resource, a description and a second
                    // RightInfo for the same code; searchType repeats that code.
                    Map<String, Object> temp = new HashMap<String, Object>();
                    temp.put("icon", R.drawable.query_poor_info);
                    temp.put("desc", "按户查询政策享受");
                    temp.put("rightInfo", getRightInfo("160101"));
                    SerializableMap tmpMap = new SerializableMap();
                    tmpMap.setMap(temp);
                    bundle.putSerializable("dataMap", tmpMap);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), HouseholdSearchActivity.class);
                    intent.putExtra("searchType", "160101");
                    // Started from the host activity rather than from the fragment.
                    getActivity().startActivity(intent);

                } else {
                    showToast(rightInfo.getMsg());
                }

            }
        });
        // 贫困村查询
        village_query_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                UmengUtil
                        .umengMobclickAgent(getActivity(), "index_pkccx");

                RightInfo rightInfo = getRightInfo("160102");
                if (rightInfo.isHasRight()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VillageInfoSerachActivity.class);
                    getActivity().startActivity(intent);

                } else {
                    showToast(rightInfo.getMsg());
                }
            }
        });
        // 提示消息
        noticeListLL.setVisibility(View.GONE);
        // The notice strip stays hidden until the handler's first tick shows it; the fetch reports
        // back in onPostExecute on the UI thread.
        new AsyGetData().execute();


    }

    private void updateLayout(Map<String, Object> dataMap) {
        Map<String, Object> countMap = (Map<String, Object>) dataMap.get("count");
        Map<String, Object> preMap = (Map<String, Object>) dataMap.get("pre");
        Map<String, Object> poorMap = (Map<String, Object>) dataMap.get("poor");
        Map<String, Object> outMap = (Map<String, Object>) dataMap.get("out");
        Map<String, Object> backMap = (Map<String, Object>) dataMap.get("back");
    }

    /**
     * onPostExecute decides success from resMap's own resCode, not from the string returned by
     * doInBackground.
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The result is 000 normally and 001 when getNoticeMsg throws; every exception is
            // caught, so the task always reaches onPostExecute.
            String resCode = "000";
            try {
                FamilyClient familyClient = new FamilyClient();
                resMap = familyClient.getNoticeMsg();
            } catch (Exception e) {
                e.printStackTrace();
                resCode = "001";
            }
            return resCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Success needs a non-null resMap whose resCode equals the string 000; a resCode
                // stored as a number fails equals and takes the toast branch.
                if (resMap != null && resMap
                        .get("resCode") != null
                        && resMap.get("resCode").equals("000")) {
                    // A data value of another type throws ClassCastException here, which the outer
                    // catch swallows, so no toast appears but the dialog is still dismissed.
                    dataList = (List<Map<String, Object>>) resMap
                            .get("data");
                    if (dataList != null && dataList.size() > 0) {
                        mAdapter = new BaseAdapter();
                        // The adapter reports Integer.MAX_VALUE rows and maps each position back
                        // by modulo, so the list never runs out: with three notices, position 7
                        // shows notice 7 % 3 = 1.
                        mAdapter = new BaseAdapter() {
                            class ViewHolder {
                                TextView text;
                                TextView more;
                            }

                            @Override
                            public int getCount() {
                                return Integer.MAX_VALUE;
                            }

                            @Override
                            public View getView(int i, View convertView, ViewGroup viewGroup) {
                                ViewHolder viewHolder;
                                // Rows are recycled: a row is inflated and its TextViews cached in
                                // a ViewHolder tag only when convertView is null.
                                if (convertView == null) {
                                    // 加载布局文件
                                    convertView = View.inflate(getActivity(), R.layout.notice_msg_item, null);
                                    viewHolder = new ViewHolder();
                                    viewHolder.text = (TextView) convertView.findViewById(R.id.notice_text_tv);
                                    viewHolder.more = (TextView) convertView.findViewById(R.id.notice_more);
                                    convertView.setTag(viewHolder);
                                } else {
                                    viewHolder = (ViewHolder) convertView.getTag();
                                }
                                viewHolder.text.setText(StringHelper.convertToString(dataList.get(i % dataList.size()).get("CTITLE")));
                                // Both listeners are set again on every bind, replacing those left
                                // on a recycled row.
                                viewHolder.more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(),
                                                NoticeListActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                // Returning true for MOVE and CANCEL consumes drags on the more
                                // link, while DOWN and UP fall through to the view's own handling
                                // so taps still click.
                                viewHolder.more.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        switch (event.getAction()) {
                                            case MotionEvent.ACTION_MOVE:
                                            case MotionEvent.ACTION_CANCEL:
                                                return true;
                                            default:
                                                return false;
                                        }
                                    }
                                });
                                return convertView;
                            }
                        };
                        noticeList.setAdapter(mAdapter);

                        // Consuming MOVE and CANCEL stops manual scrolling of the list, leaving
                        // the timer as the only thing that moves it; DOWN and UP still pass, so
                        // item clicks work.
                        noticeList.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_MOVE:
                                    case MotionEvent.ACTION_CANCEL:
                                        return true;
                                    default:
                                        return false;
                                }

                            }

                        });
                        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                UmengUtil
                                        .umengMobclickAgent(getActivity(), "index_message");
                                // The position is reduced modulo the list size as in getView, so
                                // the clicked row opens the notice it shows, passing its CKEY
                                // value as contentKey.
                                String contentKey = StringHelper.convertToString(dataList.get(position % dataList.size()).get("CKEY"));
                                Intent intent = new Intent(getActivity(),
                                        NoticeViewActivity.class);
                                intent.putExtra("contentKey", contentKey);
                                startActivity(intent);
                            }
                        });
                        // Only one timer is ever created, even if the data is loaded again, and none
                        // once the fragment is gone (onDestroy would not cancel it). It fires at
                        // once, then every 3000 ms. It only posts a message because TimerTask runs
                        // off the UI thread.
                        if (autoUpdate == null && isAdded()) {
                            autoUpdate = new Timer();
                            autoUpdate.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 1;
                                    noticeHandler.sendMessage(message);
                                }
                            }, 0L, 3000);
                        }
                    } else {
                        // An empty or missing data list keeps the notice strip hidden and starts
                        // no timer.
                        noticeListLL.setVisibility(View.GONE);
                    }
                } else {
                    // Shows the server's resMsg when resCode is missing or not 000, and a network
                    // error when the request itself failed.
                    showToast("获取数据失败，失败原因：" + (resMap == null ? "网络异常" : resMap.get("resMsg")));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The task itself never shows progressDialog; it only dismisses it if BaseFragment has
            // one.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    ;

    /**
     * The row the next tick selects; it only ever grows, and the adapter's Integer.MAX_VALUE count
     * with modulo mapping keeps each value a valid position.
     */
    int index = 0;
    // 定时滚动提示消息列表
    Handler noticeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // Each tick jumps to row index, then smooth-scrolls by the strip's height over
                    // 300 ms so the next notice slides in; the first tick also makes the strip
                    // visible.
                    noticeList.setSelection(index);
                    index++;
                    int height = noticeListLL.getHeight();
                    noticeList.smoothScrollBy(height, 300);
                    noticeListLL.setVisibility(View.VISIBLE);


                    break;
                default:
                    break;
            }
            super.handleMessage(msg);

        }
    };

    /**
     * Cancelling stops further ticks, but a message already posted can still reach noticeHandler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (autoUpdate != null) {
            autoUpdate.cancel();
        }
    }
}
