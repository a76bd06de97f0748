/*
 * Loads a poverty-relief overview for the user's cached area code on a background thread and shows
 * the yearly rows in a list. The worker thread stores the reply in the inherited resMap and posts
 * a message to getConditionHandler, which builds the adapter on the UI thread and closes the
 * progress dialog. A row tap reads dataList by position and opens either a target list or a
 * household list, depending on the area code's trailing zeros. Two layout buttons open the
 * nearby-registration and shake-to-sign screens, but only when the matching right is granted.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpdxGeneralListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpdx.shake.ShakeToSignActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：扶贫对象的主界面
 **/

public class FpdxGeneralActivity extends BaseActivity {

    private static final String COLOR_BLUE = "#007feb";
    private static final String COLOR_YELLOW = "#ffa001";
    private static final String COLOR_GRAY = "#979797";
    private static final String COLOR_GREEN = "#6ace47";

    private ListView listView;
    private RelativeLayout nearLayout,shakeLayout;

    private FpdxGeneralListAdapter adapter;
    private FamilyClient familyClient = new FamilyClient();

    private Map<String,Object> dataMap = new HashMap<String,Object>();
    /**
     * Starts empty, so rows cannot be tapped before loading finishes; it is replaced by the server
     * list, and click positions index into it because the adapter is built from this same list.
     */
    private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();

    private TextView areaNameTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, whose findViewById lookups would otherwise return null.
        setContentView(R.layout.fpdx_general_activity);
        initTopPanel(R.id.topPanel, "扶贫对象", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
        initView();
    }

    @SuppressWarnings("unchecked")
    public void initView(){
        areaNameTV = (TextView) findViewById(R.id.area_name_tv);
        areaNameTV.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
        //按钮
        nearLayout = (RelativeLayout)findViewById(R.id.near_layout);

        listView = (ListView)findViewById(R.id.list_view);
        shakeLayout = (RelativeLayout)findViewById(R.id.shake_layout);

        // 设置监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the cache again on each tap; toString throws if either entry is missing.
                String mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
                String mAreaName = Cache.USER_AREA_CODE.get("areaName").toString();
                String all_family = StringHelper.convertToString(dataList.get(position).get("ALL_FAMILY"));
                String all_member = StringHelper.convertToString(dataList.get(position).get("ALL_MEMBER"));
                String year = StringHelper.convertToString(dataList.get(position).get("YEAR"));

                // String concatenation turns a missing ISNEW value into the text "null" rather
                // than a null extra.
                String isNew=dataList.get(position).get("ISNEW")+"";
                // Every longer all-zero suffix also ends in "000", so this reduces to one test:
                // "530100000000" goes to FpdxListActivity, while "530102001" goes to
                // HouseholdListActivity.
                if(mAreaCode.endsWith("0000000000")||mAreaCode.endsWith("00000000")||mAreaCode.endsWith("000000")||mAreaCode.endsWith("000")){
                	Log.d("listView", "listView1");
                    Intent intent = new Intent(activity,FpdxListActivity.class);
                    intent.putExtra("year", year);
                    intent.putExtra("isNew", isNew);
                    intent.putExtra("allFamily", all_family);
                    intent.putExtra("allMember", all_member);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(activity,HouseholdListActivity.class);
                    intent.putExtra("areaCode", mAreaCode);
                    intent.putExtra("areaName", mAreaName);
                    intent.putExtra("from", "fpdx");
                    // The household list receives empty strings for every filter it accepts, so it
                    // starts unfiltered while keeping the row's year and totals.
                    intent.putExtra("fpMeasureId", "");
                    intent.putExtra("searchType", "");
                    intent.putExtra("type", "");
                    intent.putExtra("houseCode", "");
                    intent.putExtra("personName", "");
                    intent.putExtra("state", "");
                    intent.putExtra("way", "");
                    intent.putExtra("allFamily", all_family);
                    intent.putExtra("allMember", all_member);
                    intent.putExtra("year", year);
                    startActivity(intent);
                }
            }
        });

        // 我身边贫困户登记事件
        nearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Each button checks its own right code at click time; when the right is denied,
                // the returned message is shown instead of navigating.
                if(getRightInfo("16020301").isHasRight()){
                    Intent intent = new Intent(FpdxGeneralActivity.this,FpdxNearActivity.class);
                    startActivity(intent);
                }else{
                    showToast(getRightInfo("16020301").getMsg());
                }
            }

        });
        
        // 摇一摇签到事件
        shakeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(getRightInfo("16020302").isHasRight()){
                    Intent intent = new Intent(FpdxGeneralActivity.this,ShakeToSignActivity.class);
                    startActivity(intent);
                }else{
                    showToast(getRightInfo("16020302").getMsg());
                }
            }
        
        });

        // Loading starts only after the views and listeners are in place, so the handler always
        // finds listView set.
        getFPDX();
    }

    /*** 获取扶贫对象概况信息**/
    private void getFPDX(){
        // The dialog opens before the thread starts and is dismissed on every handler path,
        // including errors.
        progressDialog = CustomProgressDialog.show(this,
                "", "数据获取中,请稍候...", true);
        new Thread() {
            public void run() {
                // The message is taken from the handler so it is delivered to the thread that
                // created the handler.
                Message msg = getConditionHandler.obtainMessage();
                try{
                    // The blocking client call runs off the UI thread; resMap is written here and
                    // read only after the message arrives.
                    resMap = familyClient.getFPDXGeneral(Cache.USER_AREA_CODE.get("areaCode").toString());
                    msg.what = 0;
                }catch(Exception e){
                    e.printStackTrace();
                    msg.what = 1;
                }
                getConditionHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 获取信息condition
     */
    Handler getConditionHandler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // If the response code is missing or not "000", or data is null, the list
                        // keeps its previous contents and the dialog is still closed.
                        if (resMap.get("resCode") != null) {
                            if (resMap.get("resCode").equals("000")) {
                                if (resMap.get("data") != null) {
                                    // This cast is unchecked; a data value of another type throws
                                    // here and falls into the catch below.
                                    dataList = (List<Map<String, Object>>) resMap.get("data");
                                    adapter = new FpdxGeneralListAdapter(context, dataList);
                                    listView.setAdapter(adapter);
                                }
                            }
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 1:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }catch(Exception e){
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

    };


    /**
     * 设置TextView部分文字的颜色和大小
     * @param context
     * @param textTV
     * @param key
     * @param relavtiveSize
     * @param color
     */
    public void getSpan(Context context, TextView textTV,String key,float relavtiveSize,String color){
        String text = textTV.getText().toString();
        int end = text.indexOf(key);
        SpannableString ss = new SpannableString(text);
        // The span covers only one character, so a key longer than one character is only partly
        // styled.
        ss.setSpan(new RelativeSizeSpan(relavtiveSize),end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end, end + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTV.setText(ss);
    }
}
