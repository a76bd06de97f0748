/*
 * Shows one village's details for a single named poverty-relief work item in a given year.
 * onCreate reads the village id, work name and year from the launching intent, puts the work name
 * in the top bar and calls initView, which starts the GetVillage task. The task fetches the data
 * off the main thread through VillageClient. On success, onPostExecute hands each returned record
 * to initUIItem, which appends a title row and eleven label/value rows to the measure_view
 * container. Failures and result codes other than "000" appear as toasts, and onPostExecute
 * dismisses the progress dialog in its finally block whatever the outcome.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 十项扶贫工作详情
 *
 */
public class TenWorkDetailActivity extends BaseActivity{
    /**
     * Set from the intent extras in onCreate; it stays null if the extra is missing and is then
     * passed to the request unchanged.
     */
    private String villageId;
    private LayoutInflater inflater;
    private LinearLayout mStatusLL;
    /**
     * Raw response of the last request; its "resCode" and "data" entries decide what onPostExecute
     * shows.
     */
    private Map<String,Object> resInfo = new HashMap<String,Object>();
    private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
    private VillageClient client = new VillageClient();
    private String year;
    private String workName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.family_measure_view);
        // Each of the three extras may be absent independently, leaving its field null.
        if (getIntent()!=null){
            villageId = getIntent().getStringExtra("village_id");
            workName = getIntent().getStringExtra("work_name");
            year = getIntent().getStringExtra("year");
        }

        // The work name from the intent doubles as the page title.
        initTopPanel(R.id.topPanel,workName, Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
        initView();
    }


    public void initView() {
        // Every row built later is appended to this container, so it has to be looked up before
        // the task starts.
        mStatusLL = (LinearLayout) findViewById(R.id.measure_view);
        this.inflater = getLayoutInflater();
        // doInBackground ignores the argument and reads villageId, workName and year from the
        // activity's fields instead.
        new GetVillage().execute("");
    }
    /**
     * Renders one work record: a spacer line, a centred title row holding DICT_NAME with its value
     * cell hidden, a one-pixel divider, then eleven label/value rows. Every view goes straight
     * into mStatusLL, so records appear on screen in the order of the calls.
     */
    public void initUIItem(LinearLayout blockLL,Map map) {
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
        LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
        LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.family_messure_view_row_block,null);
        TextView key = (TextView) linearLayout.findViewById(R.id.key);
        key.setTextColor(getResources().getColor(R.color.font_color_item_title_grag));
        key.setTextSize(18);
        key.setGravity(Gravity.CENTER);
        TextView value = (TextView) linearLayout.findViewById(R.id.value);
        key.setText(StringHelper.convertToString(map.get("DICT_NAME")));
        value.setVisibility(View.GONE);
        mStatusLL.addView(line);
        mStatusLL.addView(linearLayout);
        View v = new View(context);
        v.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
        // The divider is 1 pixel high, since LayoutParams dimensions are given in pixels.
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
        mStatusLL.addView(v,vp);
        // Index i selects both the label and the record key for row i; for example, i=2 shows the
        // total investment read from TOTLE_MONEY. The order of the branches therefore fixes the
        // on-screen order.
        for (int i=0;i<11;i++){
            LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_two_tv_item,null);
            TextView leftTV = (TextView)item.findViewById(R.id.item_left_tv);
            TextView rightTV = (TextView)item.findViewById(R.id.item_right_tv);
            if (i==0){
                leftTV.setText("单位");
                rightTV.setText(StringHelper.convertToString(map.get("DICT_UNIT")));
            }else if (i==1){
                leftTV.setText("数量");
                rightTV.setText(StringHelper.convertToString(map.get("MAIN_WORK_VALUE")));
            }else if (i==2){
                leftTV.setText("总投资(万元)");
                rightTV.setText(StringHelper.convertToString(map.get("TOTLE_MONEY")));
            }else if (i==3){
                leftTV.setText("财政专项扶贫资金(万元)");
                rightTV.setText(StringHelper.convertToString(map.get("FINANCE_MONEY")));
            }else if (i==4){
                leftTV.setText("行业部门资金(万元)");
                rightTV.setText(StringHelper.convertToString(map.get("TRADE_MONEY")));
            }else if (i==5){
                leftTV.setText("社会帮扶资金(万元)");
                rightTV.setText(StringHelper.convertToString(map.get("SOCIETY_MONEY")));
            }else if (i==6){
                leftTV.setText("信贷资金(万元)");
                rightTV.setText(StringHelper.convertToString(map.get("CREDIT_MONEY")));
            }else if (i==7){
                leftTV.setText("群众自筹资金(万元)");
                rightTV.setText(StringHelper.convertToString(map.get("SELF_MONEY")));
            }else if (i==8){
                leftTV.setText("其他资金(万元)");
                rightTV.setText(StringHelper.convertToString(map.get("OTHER_MONEY")));
            }else if (i==9){
                leftTV.setText("受益户数");
                rightTV.setText(StringHelper.convertToString(map.get("BENEFIT_FAMILY")));
            }else if (i==10){
                leftTV.setText("项目业主单位");
                rightTV.setText(StringHelper.convertToString(map.get("OWNER")));
            }

            mStatusLL.addView(item);
            // Dividers go only between rows, so the last row (i=10, the owner unit) has none below
            // it.
            if (i!=10){
                View v1 = new View(context);
                v1.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                LinearLayout.LayoutParams vp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
                mStatusLL.addView(v1,vp1);
            }
        }

    }
    /**
     * 获取村信息
     *
     */
    class GetVillage extends AsyncTask<String,Integer,Boolean> {
        /**
         * Holds the exception message from doInBackground so that onPostExecute can show it to the
         * user.
         */
        String msg = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses any dialog still open before the reference is replaced, so a repeated run
            // does not leave an unreachable dialog on screen.
            if (progressDialog!=null){
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "","数据加载中,请稍候...", true);
        }
        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a background thread. resInfo is written here and read in onPostExecute on
            // the UI thread, which AsyncTask runs only after this method returns.
            client = new VillageClient();
            try {
                resInfo = client.getVillageTenWork(villageId,workName,year);
                // true only means the call did not throw; the server's result code is checked
                // later, in onPostExecute.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.getMessage();
                return false;
            }
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if(result){
                    // "000" is the success code; any other code, including a missing one, shows
                    // the no-data toast.
                    if("000".equals(resInfo.get("resCode"))){
                        dataList = (List<Map<String,Object>>)resInfo.get("data");
                        // A null or empty list adds no rows and shows no message.
                        if(dataList!=null && dataList.size()>0){
                            for(int i=0;i<dataList.size();i++){
                                LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block,null);
                                Map map = dataList.get(i);
                                initUIItem(blockLL,map);
                            }
                        }
                    }else{
                        Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Falls back to a generic failure text when the exception carried no message.
                    if(StringHelper.isBlank(msg)){
                        msg = "数据获取失败！";
                        showToast(msg);
                    }else{
                        showToast(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                // Runs after success, after a failure and after an exception while building rows,
                // so the dialog cannot stay open.
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
            }
        }
    }
}
