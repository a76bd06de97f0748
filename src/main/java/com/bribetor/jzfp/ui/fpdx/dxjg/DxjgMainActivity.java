/*
 * Shows a summary screen for one area: a year picker, a three-way segment that sets a state
 * filter, header totals and a grid of category counts, each of which opens a drill-down screen. On
 * start AsyGetYearData loads the year list and takes the first year as currentYear, then chains to
 * AsyGetData, which fetches data for the area code in Cache.USER_AREA_CODE, currentYear and state.
 * Both tasks write the shared resMap and progressDialog fields. The segment control and the year
 * popup change state or currentYear and rerun AsyGetData. setData rebuilds the grid through
 * creatNewMap, and ItemClickListener picks the next screen from the shape of mAreaCode.
 */
package com.bribetor.jzfp.ui.fpdx.dxjg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.DxjgGridViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.EncodeUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DxjgMainActivity extends BaseActivity {
    /**
     * A single client instance serves both AsyncTasks, and its getGetYear and getDxjgMap calls run
     * inside doInBackground.
     */
    private FamilyClient familyClient = new FamilyClient();
    private LayoutInflater mInflater;
    /**
     * Holds the years from getGetYear. Index 0 becomes the default currentYear, and the popup
     * lists the years in this same order.
     */
    private List<String> yearList;
    private DxjgGridViewAdapter dxjgGridViewAdapter ;
    /**
     * The year sent to getDxjgMap and passed to the drill-down screens. It stays null until
     * AsyGetYearData finds at least one year or the user picks one in the popup.
     */
    private String currentYear;
    private boolean switche=true;
    /**
     * Replaced by the data map of each successful AsyGetData. It holds the header totals, RULEDEC
     * and the per-category counts that setData reads.
     */
    private Map<String, Object> poorMap = new HashMap<>();
    private String poorType = "P";
    /**
     * False only for the load chained from the year task. It is set true before each
     * user-triggered reload and is never cleared.
     */
    private Boolean isReload=false;
    private List<Map<String, Object>> dataList;
    /**
     * Read once from Cache.USER_AREA_CODE in initLayout. Its length and trailing zeros decide
     * which screen a grid tap opens.
     */
    private String mAreaCode;
    private String mAreaName;
    /**
     * The URL-decoded RULEDEC text shown by the rule icon. It is null until the first successful
     * data load.
     */
    private String ruleDesc;
    private SegmentControl mSegmentHorzontal;
    /**
     * The state filter sent to getDxjgMap and forwarded to the drill-downs. The default "2"
     * matches segment index 0 under the mapping set in onCreate.
     */
    private String state="2";



    /**
     * Wires the segment control and fills the cache when no user id is present. It then binds the
     * views and starts the year load, which in turn starts the first data load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fpcx_dxjg_main);
        this.activity = this;
        mInflater = LayoutInflater.from(this);

        mSegmentHorzontal = (SegmentControl) findViewById(R.id.segment_control);

        mSegmentHorzontal.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Segment indexes 0, 1 and 2 map to state "2", "1" and "0". Any other index leaves
                // state as it was but still triggers a reload.
                if(index==0){
                    state="2";
                }else if(index==1){
                    state="1";
                }else if(index==2){
                    state="0";
                }
                // isReload is set so that a refresh started by a segment tap opens its own progress
                // dialog; the initial load leaves it false.
                isReload=true;
                new AsyGetData().execute("");
            }
        });
        // loadCache is called only when Cache.USER_ID is null or empty, and it runs before
        // initLayout reads Cache.USER_AREA_CODE.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            this.loadCache();
        }
        initLayout();
        // Runs after initLayout because the year task writes to topSearchTV and the chained data
        // task writes to the header views looked up there.
        new AsyGetYearData().execute("");

    }

    /** 初始化widget */
    private TextView areaName;
    private TextView poor_family;
    private TextView poor_people;
    private TextView family_percent;
    private TextView current_date;
    private TextView next_date;
    private ImageView poorIcon;
    private ImageView zbgz;
    // 顶部布局
    private LinearLayout topBackLL, topRightLL;
    private TextView topSearchTV, topTitleTV;
    private PopupWindow popupWindow;
    private GridView gridView;
    private LinearLayout headLL;
    private RelativeLayout tpzbLayout, tpzbphLayout;
    private ScrollView scrollView;
    private ImageView htpzbphRule;
    private RelativeLayout htpzbph_second_line;


    /**
     * Looks up the views and binds the back, year-picker and rule-icon clicks. It also shows the
     * area name taken from Cache.USER_AREA_CODE.
     */
    private void initLayout() {
        areaName = (TextView) findViewById(R.id.areaName);
        topBackLL = (LinearLayout) findViewById(R.id.layout_back);
        topRightLL = (LinearLayout) findViewById(R.id.layout_search);
        topTitleTV = (TextView) findViewById(R.id.tvTitle);
        topSearchTV = (TextView) findViewById(R.id.search);
        topSearchTV.setTypeface(customFont);
        topTitleTV.setText("对象监管");
        topBackLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topRightLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap, so its rows match the current yearList. If
                // yearList is null or empty, the list has no rows.
                initPopuptWindow();
                popupWindow.showAsDropDown(topSearchTV, 0, 0);
            }
        });
        poorIcon = (ImageView) findViewById(R.id.poor_icon);
        zbgz = (ImageView) findViewById(R.id.zbgz);
        poor_family = (TextView) findViewById(R.id.poor_family_count);
        poor_people = (TextView) findViewById(R.id.poor_people_count);
        family_percent = (TextView) findViewById(R.id.poor_family_percent);
        current_date = (TextView) findViewById(R.id.current_refrence_date);
        gridView = (GridView) findViewById(R.id.gridview);
        scrollView = (ScrollView) findViewById(R.id.scorll_view);
        headLL = (LinearLayout) findViewById(R.id.ll_head_top);
        zbgz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rule page receives an empty URL and ruleDesc as its content, so a tap before
                // the first successful load passes null.
                Intent intent = new Intent(context, WebAppActivity.class);
                intent.putExtra("title", "指标规则");
                intent.putExtra("url", "");
                intent.putExtra("content", ruleDesc);
                startActivity(intent);
            }
        });
        // mAreaCode is fixed from here on. AsyGetData reads Cache.USER_AREA_CODE again on each
        // fetch instead of using this field.
        this.mAreaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
        this.mAreaName = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
        areaName.setText(mAreaName);
        // Scrolling to 0,0 and moving focus onto the focusable header keep the top of the page in
        // view when the screen opens.
        scrollView.smoothScrollTo(0, 0);
        headLL.setFocusable(true);
        headLL.setFocusableInTouchMode(true);
        headLL.requestFocus();

    }
    //设置数据
    private void setData(Map<String, Object> map) {
        // Builds a fresh item list on each call. Every map entry goes through creatNewMap, and
        // only the nine known category keys survive, so keys such as TOTEL_HS or UPDATE_TIME are
        // dropped. The grid follows the map's iteration order.
        dxjgList = new ArrayList<Map<String, Object>>();
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = StringHelper.convertToString(entry.getKey());
            String value = StringHelper.convertToString(entry.getValue());
            Map<String, Object> itemMap = creatNewMap(key,value);
            if (itemMap != null) {
                dxjgList.add(itemMap);
            }
        }

        // A new adapter and listener are installed on each load, so grid positions always index
        // the latest dxjgList.
        dxjgGridViewAdapter = new DxjgGridViewAdapter(context,dxjgList);
        gridView.setAdapter(dxjgGridViewAdapter);
        gridView.setOnItemClickListener(new ItemClickListener());
    }
    /**
     * Shared by setData and ItemClickListener. A grid position is an index into this list.
     */
    List<Map<String, Object>> dxjgList;
    /**
     * Sends a grid tap to one of two drill-down screens. Each gets the tapped item's POOR_STATE
     * code as "type", plus its TITLE_NAME or DXJG_COUNT.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tap is ignored when the code is blank or has 11 characters or fewer. For
            // example, a 6-character code does nothing, while a 12-character code goes on.
            if(!StringHelper.isNotBlank(mAreaCode) || 11 >= mAreaCode.length()){
                return;
            }
            // Each longer suffix also ends in "000", so this branch runs exactly when the code
            // ends in three zeros. For example, "123456789000" opens DxjgListActivity, and
            // "123456789012" opens DxjgUserListActivity with the area code and name.
            if (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000") || mAreaCode.endsWith("000")) {

                Intent i =new Intent(context,DxjgListActivity.class);
                i.putExtra("state",state);
                i.putExtra("year",currentYear);
                i.putExtra("title",StringHelper.convertToString(dxjgList.get(position).get("TITLE_NAME")));
                i.putExtra("type",StringHelper.convertToString(dxjgList.get(position).get("POOR_STATE")));
                startActivity(i);
            } else {
                Intent intent = new Intent(activity, DxjgUserListActivity.class);
                intent.putExtra("areaCode",mAreaCode);
                intent.putExtra("areaName",mAreaName);
                intent.putExtra("allFamily", StringHelper.convertToString(dxjgList.get(position).get("DXJG_COUNT")));
                intent.putExtra("allMember","");
                intent.putExtra("year",currentYear);
                intent.putExtra("state",state);
                intent.putExtra("type",StringHelper.convertToString(dxjgList.get(position).get("POOR_STATE")));
                startActivity(intent);
            }


        }
    }

    //根据key值切换关键字 和底图
    public  Map<String, Object> creatNewMap(String key , String value){
        // Turns one server key into a grid item: an icon, a title, the count string, a POOR_STATE
        // code from "01" for CX_HS to "09" for QT_HS, and a title colour. For example, ("WF_HS",
        // "12") gives title 住房, count "12" and code "02".
        Map<String, Object> objectMap = new HashMap<>();
        if(key.equals("CX_HS")){
            objectMap.put("ICON_ID",R.drawable.icon_dropout);
            objectMap.put("TITLE_NAME","辍学");
            objectMap.put("DXJG_COUNT",value);
            objectMap.put("POOR_STATE","01");
            objectMap.put("TITLE_COLOR",R.color.cx_title_font);
            objectMap.put("TITLE_COLOR",R.color.cx_title_font);
        }else if(key.equals("WF_HS")){
            objectMap.put("ICON_ID",R.drawable.icon_wf);
            objectMap.put("TITLE_NAME","住房");
            objectMap.put("DXJG_COUNT",value);
            objectMap.put("POOR_STATE","02");
            objectMap.put("TITLE_COLOR",R.color.wf_title_font);
        }else if(key.equals("YS_HS")){
            objectMap.put("ICON_ID",R.drawable.icon_ys);
            objectMap.put("TITLE_NAME","饮水");
            objectMap.put("DXJG_COUNT",value);
            objectMap.put("POOR_STATE","03");
            objectMap.put("TITLE_COLOR",R.color.ys_title_font);
        }else if(key.equals("DB_HS")){
            objectMap.put("ICON_ID",R.drawable.icon_db);
            objectMap.put("TITLE_NAME","大病");
            objectMap.put("DXJG_COUNT",value);
            objectMap.put("POOR_STATE","04");
            objectMap.put("TITLE_COLOR",R.color.db_title_font);
        }else if(key.equals("SR_HS")){
            objectMap.put("ICON_ID",R.drawable.icon_sr);
            objectMap.put("TITLE_NAME","收入");
            objectMap.put("DXJG_COUNT",value);
            objectMap.put("POOR_STATE","05");
            objectMap.put("TITLE_COLOR",R.color.sr_title_font);
        }else if(key.equals("ZP_HS")){
            objectMap.put("ICON_ID",R.drawable.icon_zp);
            objectMap.put("TITLE_NAME","致贫原因");
            objectMap.put("DXJG_COUNT",value);
            objectMap.put("POOR_STATE","06");
            objectMap.put("TITLE_COLOR",R.color.zp_title_font);
        }else if(key.equals("GR_HS")){
            objectMap.put("ICON_ID",R.drawable.icon_sfjy);
            objectMap.put("TITLE_NAME","身份校验");
            objectMap.put("DXJG_COUNT",value);
            objectMap.put("POOR_STATE","07");
            objectMap.put("TITLE_COLOR",R.color.sf_title_font);
        }else if(key.equals("PK_HS")){
            objectMap.put("ICON_ID",R.drawable.icon_pk);
            objectMap.put("TITLE_NAME","贫困户属性");
            objectMap.put("DXJG_COUNT",value);
            objectMap.put("POOR_STATE","08");
            objectMap.put("TITLE_COLOR",R.color.sr_title_font);
        }else if(key.equals("QT_HS")){
            objectMap.put("ICON_ID",R.drawable.icon_qt);
            objectMap.put("TITLE_NAME","其他");
            objectMap.put("DXJG_COUNT",value);
            objectMap.put("POOR_STATE","09");
            objectMap.put("TITLE_COLOR",R.color.pk_title_font);
        }else{
            // Returns null rather than an empty map, so setData's null check drops keys that are
            // not categories.
            objectMap=null;
        }

        return objectMap;
    }


    /* 获取年份数据 */
    private class AsyGetYearData extends AsyncTask<String, Integer, String> {
        /**
         * The dialog opened here is closed by the failure paths below or, on success, by the
         * finally block of the chained AsyGetData.
         */
        @Override
        protected void onPreExecute() {

            progressDialog = CustomProgressDialog.show(DxjgMainActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns "000" on success and "001" if getGetYear throws. onPostExecute ignores this
            // value and checks resMap's resCode instead.
            String resultMsg = "000";
            try {
                resMap = familyClient.getGetYear();

            } catch (Exception e) {
                resultMsg = "001";
                e.printStackTrace();
            }
            return resultMsg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Any exception in this block is caught below, where it only closes the dialog and
                // shows no toast.
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    yearList = (List<String>) resMap.get("data");
                    if (yearList != null && yearList.size() > 0) {
                        // With an empty year list, currentYear keeps its previous value, which is
                        // null on first load, and the data load below still runs.
                        currentYear = String.valueOf(yearList.get(0));
                        topSearchTV.setText(currentYear + "年");
                    }
                    // Starting the data load here means the first fetch sees the chosen
                    // currentYear, and the dialog stays open for it.
                    new AsyGetData().execute("");



                } else {

                    showToast("获取数据失败，失败原因：" +
                            String.valueOf(resMap.get("resMsg")));
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }


    }
    /**
     * Fetches the totals and category counts for the cached area code, currentYear and state, then
     * fills the header and rebuilds the grid. It runs after the year load and again on each
     * segment tap or year pick.
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // On the first load isReload is false, so no second dialog opens; the one
            // AsyGetYearData opened stays up and is closed by this task's finally block, since
            // both use the shared progressDialog field.
            if(isReload){
                progressDialog = CustomProgressDialog.show(DxjgMainActivity.this, "", "数据获取中,请稍候...", true);
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Unlike the year task, onPostExecute requires this code to be "000" as well as
            // resMap's resCode.
            String resultMsg = "000";
            try {
                // Writes the shared resMap field on the background thread, and onPostExecute reads
                // it back on the UI thread.
                resMap = familyClient.getDxjgMap(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")),currentYear,state);

            } catch (Exception e) {
                resultMsg = "001";
                e.printStackTrace();
            }
            return resultMsg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if ("000".equals(result) && resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    poorMap = (Map<String, Object>) resMap.get("data");
                    if (poorMap != null) {
                        //头部信息展示
                        poor_family.setText(StringHelper.convertToString(poorMap.get("TOTEL_HS")) + "户");
                        poor_people.setText(StringHelper.convertToString(poorMap.get("TOTEL_RS")) + "人");
                        family_percent.setText(StringHelper.convertToString(poorMap.get("TOTEL_ZB")) + "%");
                        current_date.setText(StringHelper.convertToString(poorMap.get("UPDATE_TIME")));
                        //解码指标规则的描述
                        ruleDesc =EncodeUtils.urlDecode((String)poorMap.get("RULEDEC")) ;
                        //截取“户”和“人”显示不同的大小和颜色
                        if(StringHelper.convertToString(poorMap.get("TOTEL_HS")).contains("万")){
                            // The suffix was appended above, so indexOf finds it. For example,
                            // "1.5万" becomes "1.5万户": bold covers "1.5" and the smaller grey span
                            // covers "万户" at indexes 3 to 4.
                            getTwoSpan(context, poor_family, "万户", 0.90F, "#979797");
                        }else{
                            // For example, "12" becomes "12户": bold covers "12" and the grey 0.9
                            // size covers "户" at index 2.
                            getSpan(context, poor_family, "户", 0.90F, "#979797");
                        }
                        if(StringHelper.convertToString(poorMap.get("TOTEL_RS")).contains("万")){
                            getTwoSpan(context, poor_people, "万人", 0.90F, "#979797");
                        }else{
                            getSpan(context, poor_people, "人", 0.90F, "#979797");
                        }
                        // The rate is styled one character at a time, so "35.2%" gets bold digits
                        // and a grey, smaller "%".
                        getSpan(context, family_percent, "%", 0.90F, "#979797");
                        //列表内容展示
                        setData(poorMap);
                    }
                } else {
                    // A "001" result gets a generic message because resMap was not written for
                    // this request. Only a failure reported by the server shows its resMsg.
                    showToast("000".equals(result) ? "获取数据失败，失败原因：" +String.valueOf(resMap.get("resMsg")) : "获取数据失败!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Closes whichever dialog is current, whether the year task or this task opened
                // it, but only while isValidContext accepts this activity.
                if (progressDialog != null && progressDialog.isShowing()&& isValidContext(DxjgMainActivity.this)) {
                    progressDialog.dismiss();
                }
            }
        }


    }


    /**
     * Builds a fresh year picker with one row per yearList entry, shown through the "value" key
     * bound to item_tv. Choosing a row sets currentYear and reloads the data.
     */
    protected void initPopuptWindow() {
        View popupWindow_view = mInflater.inflate(R.layout.fpcx_popwindow_list, null, false);
        ListView mListView = (ListView) popupWindow_view.findViewById(R.id.list_view);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (null != yearList && yearList.size() > 0) {
            for (int i = 0; i < yearList.size(); i++) {
                String value = String.valueOf(yearList.get(i));
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", value);
                list.add(map);
            }
        }
        SimpleAdapter mAdapter = new SimpleAdapter(activity, list, R.layout.fpcx_popwindow_list_item,
                new String[]{"value"},
                new int[]{R.id.item_tv});
        mListView.setAdapter(mAdapter);
        // The final true makes the popup focusable, so it takes touch and key input while it is
        // open.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animations);
        // A touch on the popup's root view closes it and clears the field. Returning false leaves
        // the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the year from the local list built above, whose order matches yearList.
                currentYear = list.get(position).get("value");
                topSearchTV.setText(currentYear + "年");
                isReload=true;
                new AsyGetData().execute("");
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Styles a label that already contains key: text before the first occurrence of key goes bold,
     * and the one character at that index gets the relative size and colour. The text must contain
     * key, since indexOf would return -1 otherwise.
     */
    public void getSpan(Context context, TextView textTV, String key, float realativeSize, String color) {
        String all = textTV.getText().toString();
        int lastIndex = all.indexOf(key);
        SpannableString explosionStr = new SpannableString(all);
        explosionStr.setSpan(new RelativeSizeSpan(realativeSize), lastIndex, lastIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        explosionStr.setSpan(new StyleSpan(Typeface.BOLD), 0, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        explosionStr.setSpan(new ForegroundColorSpan(Color.parseColor(color)), lastIndex, lastIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTV.setText(explosionStr);

    }
    /**
     * Works like getSpan but sizes and colours two characters from the match, which fits
     * two-character keys such as "万户" and "万人".
     */
    public void getTwoSpan(Context context, TextView textTV, String key, float realativeSize, String color) {
        String all = textTV.getText().toString();
        int lastIndex = all.indexOf(key);
        SpannableString explosionStr = new SpannableString(all);
        explosionStr.setSpan(new RelativeSizeSpan(realativeSize), lastIndex, lastIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        explosionStr.setSpan(new StyleSpan(Typeface.BOLD), 0, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        explosionStr.setSpan(new ForegroundColorSpan(Color.parseColor(color)), lastIndex, lastIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTV.setText(explosionStr);

    }


}
