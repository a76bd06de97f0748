/*
 * Shows one village's detail page for a year. onCreate reads the village id, name, year and an
 * optional poverty type from the launching intent, binds click handlers that open sub-pages with
 * those values, and then starts getVillageDetailAsy. That task calls VillageClient off the UI
 * thread. Back on the UI thread it stores the returned map in villageData and the picNum fields
 * and calls updateUI, which fills the info rows and calls initCX for the poverty-rate and score
 * badges. mPoorType and rdtpNum are shared state: updateUI replaces mPoorType with the server's
 * village nature and re-runs isShowCX, and initCX sets rdtpNum for the 脱贫认定 handler. Several
 * entries are hidden for year 2014 or gated by getRightInfo permission codes.
 */
package com.bribetor.jzfp.ui.village;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FamilyPoorProveActivity;
import com.bribetor.jzfp.ui.fpcs.village.AssessmentActivity;
import com.bribetor.jzfp.ui.fpcs.village.FpcsTenWorkActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasuresListActivity;
import com.bribetor.jzfp.ui.fpcx.village.FpcxVillageYszbActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.Map;

public class VillageSeachDetailActivity extends BaseActivity {
    /**
     * Fills the summary panel from the detail map and styles two badges. Each badge's text is a
     * value, a newline and a label, and getSpan enlarges and colours only the value part. Called
     * from updateUI once villageData holds server data.
     */
    public void initCX(Map villageData){
        TextView totalPerVillage = (TextView)activity.findViewById(R.id.village_per_num);
        TextView totalHuVillage = (TextView)activity.findViewById(R.id.village_hu_num);
        TextView totalShuXingVillage = (TextView)activity.findViewById(R.id.village_shuxin);

        // villageZhs goes to the village_per_num view and villageZrs to village_hu_num; updateUI
        // also shows villageZhs in the 总户数 row.
        totalPerVillage.setText(StringHelper.convertToString(villageData.get("villageZhs")));
        totalHuVillage.setText(StringHelper.convertToString(villageData.get("villageZrs")));
        totalShuXingVillage.setText(StringHelper.convertToString(villageData.get("villageNature")));
        //贫困发生率
        TextView house = (TextView) activity.findViewById(R.id.house);
        // poorChance is the bare rate used for the threshold test, and tPoorChance is the
        // displayed text, e.g. "3.2" becomes "3.2%\n贫困发生率".
        String poorChance = StringHelper.convertToString(villageData.get("villagePkfsl"));
        String tPoorChance = StringHelper.convertToString(villageData.get("villagePkfsl")) + "%\n贫困发生率";
        house.setText(tPoorChance);
        // A blank rate keeps the plain text set above. A non-blank rate that is not a number makes
        // parseFloat throw, which also skips the score badge and the rdtpNum assignment below.
        if(StringHelper.isNotBlank(poorChance)){
            // Rates below 5 get the green background and colour, 5 and above the gray ones; e.g.
            // 3.2 is green and 5.0 is gray.
            if (Float.parseFloat(poorChance) < 5) {
                house.setBackgroundResource(R.drawable.village_poor_chance);
                // hend is one past the "%", so the span covers the number and its percent sign:
                // for "3.2%\n贫困发生率" hend is 4 and characters 0 to 3 are styled.
                int hend = tPoorChance.indexOf("%") + 1;
                SpannableString th = getSpan(activity,tPoorChance, 0, hend, 1.3f,"#34be2d");
                house.setText(th);
            } else {
                house.setBackgroundResource(R.drawable.village_poor_chance_gray);
                int hend = tPoorChance.indexOf("%") + 1;
                SpannableString th = getSpan(activity,tPoorChance, 0, hend, 1.3f,"#cdcdcd");
                house.setText(th);
            }
        }
        //综合得分
        TextView score = (TextView) activity.findViewById(R.id.score);
        String tscore = StringHelper.convertToString(villageData.get("villageZhdf")) + "\n综合得分";
        // Plain text is set first so the value still shows if either parse below throws; it is
        // replaced by the styled text after the comparison.
        score.setText(StringHelper.convertToString(villageData.get("villageZhdf")) + "\n综合得分");
        // Both villageZhdf and villageDbdf must be numeric strings. Double.parseDouble throws on
        // anything else, and updateUI catches that exception and sets the entries after this call.
        Double oScore = Double.parseDouble(StringHelper.convertToString(villageData.get("villageZhdf")));
        Double pScore = Double.parseDouble(StringHelper.convertToString(villageData.get("villageDbdf")));
        // rdtpNum is assigned only after both scores parse, so a failed parse leaves its previous
        // value, which is null on the first load.
        rdtpNum = StringHelper.convertToString(villageData.get("rdtpNum"));

        // The score is compared with villageDbdf: equal or higher gets orange and lower gets red,
        // e.g. 85 against 80 is orange and 75 against 80 is red.
        if (oScore >= pScore) {
            score.setBackgroundResource(R.drawable.score_orange);
            // tend is the index of the label's first character, so the span covers the score and
            // the newline before it; for "85.5\n综合得分" tend is 5.
            int tend = tscore.indexOf("综");

            SpannableString ts = getSpan(activity,tscore, 0, tend, 1.5f,"#FF9211");
            score.setText(ts);
        } else {
            score.setBackgroundResource(R.drawable.score_red);
            int tend = tscore.indexOf("综");
            SpannableString ts = getSpan(activity,tscore, 0, tend, 1.5f,"#f34e42");
            score.setText(ts);
        }
    }

    /**
     * Starts this screen for a record. No poolType extra is set, so mPoorType starts null and
     * sigleCX stays hidden until updateUI sets the poverty type from server data.
     */
    public static void invoke(Context context,HouseHoldInfo houseHoldInfo) {
        Intent intent = new Intent(context, VillageSeachDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("HouseHoldInfo",houseHoldInfo);
        // onCreate reads these extras: the record's id is the village's id.
        b.putString("village_id",houseHoldInfo.PK_ID);
        b.putString("village_name",houseHoldInfo.AREA_AME);
        b.putString("year",houseHoldInfo.YEAR);
        intent.putExtras(b);
        context.startActivity(intent);
    }



    public static Context mContext;

    private String mVillageName;
    private String mVillageId;//页面初始传入的村委会id
    private String mYear;
    private String mPoorType;

    private TextView baseInfoTitleView;// 基本信息
    private TextView mDevelopTv; //发展情况
    private RelativeLayout row_charge;
    private RelativeLayout row_villagePush;
    private RelativeLayout row_totalHu;
    private RelativeLayout row_area;
    private RelativeLayout row_phone;
    private TextView searchYearTV;
    private TextView wokrTenCountTv;
    private TextView workForVillageTv;//村帮扶工作队情况
    private TextView workForVillageNewTv;// 村驻村工作队情况
    private TextView helpMeasureTv;//帮扶措施
    private TextView natureVillageTv;//自然村
    private TextView assessment;//精准扶贫绩效评估
    private TextView helpPlanTV;//帮扶规划
    private TextView villageIntroductionTV;//村简介

    /**
     * Kept as the server's string; the 脱贫认定 click handler converts it to an int when tapped.
     */
    private String rdtpNum;
    /**
     * Set to this in onCreate before initViews, because getVillageDetailAsy and updateUI show the
     * progress dialog and look up views through it.
     */
    private Activity activity;

    /**
     * The four picNum values stay "0" until a successful load copies pic101 to pic104 from the
     * detail map; the assessment click forwards whatever they hold at that moment.
     */
    private String picNum101 = "0";// 贫困户识别户档比例
    private String picNum102 = "0";// 非贫困户识别户档比例
    private String picNum103 = "0";// 帮扶责任人识别户档比例
    private String picNum104 = "0";// 档卡数字化建档比例

    private TextView villageTp;
    private TextView villageTpGone;
    private LinearLayout sigleCX;

    /**
     * Empty until onPostExecute replaces it with the server's data map; updateUI does nothing
     * while it is empty.
     */
    private Map<String, Object> villageData = new HashMap<String, Object>();

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 为activity提供了初始方法 onCreate()
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.village_search_view);
        initTopPanel(R.id.topPanel, R.string.village, Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
        activity = this;
        if (this.getIntent() != null) {
            mVillageId = getIntent().getStringExtra("village_id");
            mVillageName = getIntent().getStringExtra("village_name");
            mYear = getIntent().getStringExtra("year");
            // poolType is optional: invoke never sets it, and isShowCX treats null or any other
            // value as not a poor village.
            mPoorType =getIntent().getStringExtra("poolType");
        }
        initViews();
    }

    /**
     * 初始化页面视图
     */
    private void initViews() {
        // loadCache runs only when Cache.USER_ID is null or empty, and it runs before isShowCX and
        // the click handlers call getRightInfo.
        if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
            loadCache();
        }
        searchYearTV = (TextView) findViewById(R.id.search_year);
        sigleCX = (LinearLayout)findViewById(R.id.sigle_cx);
        // First visibility pass, using the intent's poverty type; updateUI repeats it once the
        // server's type is known.
        isShowCX();
        // Year 2014 hides the assessment entry and its separator with INVISIBLE, so they keep
        // their space in the layout.
        if(mYear.equals("2014")){
            findViewById(R.id.assessment).setVisibility(View.INVISIBLE);
            findViewById(R.id.assessment_view).setVisibility(View.INVISIBLE);
        }
        // Every sub-page gets the same mVillageId and mYear, but under the key its target reads:
        // "villageId" for this and the basic-info and work-team pages, "village_id" for the
        // development, ten-work, measures, natural-village and assessment pages, "areaCode" for
        // the introduction and "houseId" for 脱贫认定.
        sigleCX.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, FpcxVillageYszbActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("villageId",mVillageId);
                bundle.putString("villageName",mVillageName);
                bundle.putString("year",mYear);
                bundle.putString("type","village");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        baseInfoTitleView = (TextView) findViewById(R.id.baseInfoTitleView);
        baseInfoTitleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, VillageBasicInfoActivity.class);
                intent.putExtra("villageId",mVillageId);
                intent.putExtra("year",mYear);
                context.startActivity(intent);
            }
        });
        mDevelopTv = (TextView) findViewById(R.id.developTitleView);
        mDevelopTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, DevStatusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("village_id", mVillageId);
                bundle.putString("year", mYear);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        workForVillageTv = (TextView) findViewById(R.id.workForVillage);
        workForVillageTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, VillageWorkListActivity.class);
                intent.putExtra("villageId",mVillageId);
                intent.putExtra("year",mYear);
                context.startActivity(intent);
            }
        });
        workForVillageNewTv = (TextView) findViewById(R.id.workForVillageNew);
        workForVillageNewTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, VillageNewWorkListActivity.class);
                intent.putExtra("villageId",mVillageId);
                intent.putExtra("year",mYear);
                context.startActivity(intent);
            }
        });
        wokrTenCountTv = (TextView) findViewById(R.id.wokrTenCount);
        wokrTenCountTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, FpcsTenWorkActivity.class);
                intent.putExtra("village_id", mVillageId);
                intent.putExtra("year", mYear);
                context.startActivity(intent);
            }
        });


        // The measures page is the only sub-page here that also receives the village name under
        // "village_name".
        helpMeasureTv = (TextView) findViewById(R.id.helpMeasure);
        helpMeasureTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, VillageMeasuresListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("village_id", mVillageId);
                bundle.putString("village_name", mVillageName);
                bundle.putString("year", mYear);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        natureVillageTv = (TextView) findViewById(R.id.natureVillage);
        natureVillageTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, VillageNaturalListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("village_id", mVillageId);
                bundle.putString("year", mYear);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Opening the assessment page needs permission code 160305; without it the RightInfo
        // message is shown as a toast instead.
        assessment = (TextView) findViewById(R.id.assessment);
        assessment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RightInfo rightInfo = getRightInfo("160305");

                if (rightInfo.isHasRight()) {

                    Intent intent = new Intent(context,
                            AssessmentActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("village_id", mVillageId);
                    bundle.putString("picNum101", picNum101);
                    bundle.putString("picNum102", picNum102);
                    bundle.putString("picNum103", picNum103);
                    bundle.putString("picNum104", picNum104);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    showToast(rightInfo.getMsg());
                }
            }
        });
        villageIntroductionTV = (TextView) findViewById(R.id.village_introduction);
        villageIntroductionTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, VillageIntroductionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("areaCode",mVillageId);
                bundle.putString("year", mYear);
                bundle.putString("from", "village");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // villageTp and villageTpGone are alternatives: updateUI shows one of them depending on
        // whether the village is 贫困村.
        villageTp = (TextView) findViewById(R.id.village_tp);
        villageTpGone = (TextView) findViewById(R.id.village_tp_gone);
        villageTp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Needs permission code 160202; without it the RightInfo message is shown as a
                // toast.
                RightInfo rightInfo = getRightInfo("160202");
                if (rightInfo.isHasRight()) {
                    intent = new Intent(context, FamilyPoorProveActivity.class);
                    intent.putExtra("houseId", mVillageId);
                    // A null or empty rdtpNum is sent as 0; otherwise it is parsed, e.g. "3" is
                    // sent as 3.
                    intent.putExtra("rdtpNum", (rdtpNum != null && !rdtpNum.equals("")) ? Integer.valueOf(rdtpNum) : 0);
                    intent.putExtra("povertyType", "11");
                    intent.putExtra("titleName", "贫困村“脱贫认定”");
                    intent.putExtra("content", getString(R.string.picture_desc_county));
                    startActivity(intent);
                } else {
                    showToast(rightInfo.getMsg());
                }
            }
        });



        // Started last so that every view field updateUI reads, such as searchYearTV,
        // helpMeasureTv, natureVillageTv, villageTp and villageTpGone, is already assigned when
        // the result arrives.
        new getVillageDetailAsy().execute();
    }

    /**
     * Shows the sigleCX entry and its separator only when permission 160601 is held, the year is
     * not 2014 and the poverty type is 贫困村; otherwise both are GONE. Called from initViews and
     * again from updateUI.
     */
    private void isShowCX(){
        RightInfo rightInfo = getRightInfo("160601");
        if(rightInfo.isHasRight() && !"2014".equals(mYear) && "贫困村".equals(mPoorType)){
            sigleCX.setVisibility(View.VISIBLE);
            findViewById(R.id.line_2).setVisibility(View.VISIBLE);
        }else{
            sigleCX.setVisibility(View.GONE);
            findViewById(R.id.line_2).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the detail for mVillageId and mYear. The background step only calls the client, and
     * all view work happens in onPostExecute on the UI thread. "000" means the call returned and
     * "001" means it threw.
     */
    private class getVillageDetailAsy extends AsyncTask<String, Integer, String> {

        Map<String, Object> resMap = new HashMap<String, Object>();
        /**
         * Holds the exception message from the background call, which becomes the failure toast.
         */
        String msg = "";

        @Override
        protected void onPreExecute() {
            // progressDialog is dismissed in onPostExecute's finally block whatever the outcome.
            progressDialog = CustomProgressDialog.show(activity, "",
                    "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                VillageClient villageClient = new VillageClient();
                resMap = villageClient.getVillageDetail(mVillageId,mYear);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                // getMessage may return null; onPostExecute falls back to a generic text when msg
                // is blank.
                msg = e.getMessage();
            }
            return "001";
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // A resCode other than "000" shows the server's resMsg.
                if (result.equals("000")) {

                    if (resMap != null
                            && "000".equals(resMap.get("resCode"))) {
                        // Data that is null or an empty string counts as failure. Any other value
                        // is cast to a map, and a value of another type throws ClassCastException,
                        // which the outer catch logs.
                        if( resMap.get("data") != null && !resMap.get("data").equals("")){
                            villageData = (Map<String, Object>) resMap.get("data");
                            // The pic values are copied before updateUI, so the assessment handler
                            // has them as soon as the page shows the data.
                            picNum101 = StringHelper.convertToString(villageData
                                    .get("pic101"));
                            picNum102 = StringHelper.convertToString(villageData
                                    .get("pic102"));
                            picNum103 = StringHelper.convertToString(villageData
                                    .get("pic103"));
                            picNum104 = StringHelper.convertToString(villageData
                                    .get("pic104"));
                            updateUI(); // 既然要用到数据，那这里就会适时的更新
                        }else {
                            showToast("数据获取失败！");
                        }

                    } else {
                        showToast(resMap != null ? StringHelper.convertToString(resMap.get("resMsg")) : "数据获取失败！");
                    }
                } else {
                    // Uses the exception message when there is one, otherwise a generic failure
                    // text.
                    if(StringHelper.isBlank(msg)){
                        msg="数据获取失败！";
                        showToast(msg);
                    }else{
                        showToast(msg);
                    }

                }

            } catch (Exception ex) {
                // Exceptions from the cast or from updateUI are only logged, and the page keeps
                // whatever views were already set.
                ex.printStackTrace();
            } finally {
                // Dismissing in finally closes the dialog even when updateUI throws.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    /**
     * Asks for confirmation before calling tel. Back and outside touches are disabled, so only the
     * two buttons close the dialog.
     */
    public void showDialog(final String tel) {

        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);

        verDesc.setText("您确定拨打电话吗?");
        verDesc.setTextSize(16.0f);

        Button update = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);

        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer, and Android
                // requires the CALL_PHONE permission for it.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + tel));
                startActivity(intent);

                dialog.dismiss();

            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Returns text with the range from start up to end enlarged by relativeSize and coloured.
     * color must be a string Color.parseColor accepts, such as "#34be2d", and start and end must
     * lie within text or setSpan throws. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
     * edge unstyled.
     */
    public SpannableString getSpan(Context context,String text,int start,int end,float relativeSize,String color){
        SpannableString ss = new SpannableString(text);
        RelativeSizeSpan rss = new RelativeSizeSpan(relativeSize);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
        ss.setSpan(rss,start,end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 更新页面视图
     */
    private void updateUI() {
        // Runs only with a non-empty map; an empty map leaves every view as laid out.
        if(villageData != null && villageData.size() > 0){
            TextView villageName = (TextView)activity.findViewById(R.id.villageNameView);
            villageName.setText(StringHelper.convertToString(villageData.get("villageName")));
            // The server's villageNature replaces the intent's poverty type, and isShowCX is
            // re-run so the sigleCX entry follows the new value.
            mPoorType = StringHelper.convertToString(villageData.get("villageNature"));
            isShowCX();
            // Only these three natures recolour and set pool_state, and 非贫困村 and 已脱贫村 share a
            // colour; any other value leaves that view unchanged.
            if(mPoorType.equals("贫困村")){
                ((TextView)activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.village_pooled));
                ((TextView)activity.findViewById(R.id.pool_state)).setText(mPoorType);
            }else if(mPoorType.equals("非贫困村")){
                ((TextView)activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.pooled));
                ((TextView)activity.findViewById(R.id.pool_state)).setText(mPoorType);
            }else if(mPoorType.equals("已脱贫村")){
                ((TextView)activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(R.color.pooled));
                ((TextView)activity.findViewById(R.id.pool_state)).setText(mPoorType);
            }
            // Each info row reuses one row layout, so row_name and row_info are looked up inside
            // the row's own view to reach the right pair.
            row_charge = (RelativeLayout) activity.findViewById(R.id.village_charge);
            TextView chargePerson = (TextView) row_charge.findViewById(R.id.row_name);
            chargePerson.setText("村负责人");
            TextView row_info = (TextView) row_charge.findViewById(R.id.row_info);
            row_info.setText(StringHelper.convertToString(villageData.get("villagePeople")));

            row_villagePush = (RelativeLayout)activity.findViewById(R.id.ifVillagePush);
            TextView ifVillagePush = (TextView) row_villagePush.findViewById(R.id.row_name);
            ifVillagePush.setText("是否整村推进");
            TextView row_infoPush = (TextView) row_villagePush.findViewById(R.id.row_info);
            row_infoPush.setText(StringHelper.convertToString(villageData.get("villageAdvance")));

            row_totalHu = (RelativeLayout) activity.findViewById(R.id.village_total_hu);
            TextView totalHu = (TextView) row_totalHu.findViewById(R.id.row_name);
            totalHu.setText("总户数");
            TextView row_infoHu = (TextView) row_totalHu.findViewById(R.id.row_info);
            row_infoHu.setText(StringHelper.convertToString(villageData.get("villageZhs")));

            row_area = (RelativeLayout) activity.findViewById(R.id.village_area);
            TextView area = (TextView) row_area.findViewById(R.id.row_name);
            area.setText("行政区划");
            // This local row_area shadows the field of the same name, so the field is reached
            // through this.
            TextView row_area = (TextView) this.row_area.findViewById(R.id.row_info);
            row_area.setText(StringHelper.convertToString(villageData.get("villageAdress")));

            row_phone = (RelativeLayout) activity.findViewById(R.id.row_phone);
            TextView phone = (TextView) row_phone.findViewById(R.id.row_name);
            phone.setText("联系方式");
            TextView row_infoPhone = (TextView) row_phone.findViewById(R.id.row_info);
            row_infoPhone.setText(StringHelper.convertToString(villageData.get("villagePhone")));
            // The number is read from villageData at tap time, so the dialog uses the data loaded
            // most recently.
            row_phone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showDialog(StringHelper.convertToString(villageData.get("villagePhone")));
                }
            });
            // This local mYear shadows the field. It holds the server's villageYear, while the
            // field keeps the year from the intent.
            String mYear = StringHelper.convertToString(villageData.get("villageYear"));
            if (!"".equals(mYear)) {
                String year = mYear + " 年";
                searchYearTV.setTypeface(customFont);
                // year.length() - 2 leaves out the two characters " 年", so only the year itself is
                // enlarged; for "2015 年" the span is 0 to 4.
                Spannable rankSpan = new SpannableString(year);
                rankSpan.setSpan(new RelativeSizeSpan(1.2f), 0, year.length() - 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchYearTV.setText(rankSpan);
            }
            // For a 2014 record the measures and natural-village entries become INVISIBLE and keep
            // their space, while their separators are removed with GONE.
            if (!"".equals(mYear) && mYear.equals("2014")) {
                helpMeasureTv.setVisibility(View.INVISIBLE);
                natureVillageTv.setVisibility(View.INVISIBLE);
                activity.findViewById(R.id.cs_line_2).setVisibility(View.GONE);
                activity.findViewById(R.id.helpMeasure_view).setVisibility(View.GONE);
                activity.findViewById(R.id.natureVillage_view).setVisibility(View.GONE);
            }
            // initCX sets rdtpNum, which the 脱贫认定 click handler reads. Until this runs, that
            // handler sends 0.
            // A blank or non-numeric score leaves the panel's figures unstyled, and the entries
            // below are still set.
            try {
                initCX(villageData);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // 贫困村 shows the 脱贫认定 entry and its end line and hides villageTpGone; every other
            // nature shows villageTpGone instead.
            if(mPoorType.equals("贫困村")){
                villageTp.setVisibility(View.VISIBLE);
                findViewById(R.id.line_end).setVisibility(View.VISIBLE);
                villageTpGone.setVisibility(View.GONE);
            }else{
                villageTp.setVisibility(View.GONE);
                findViewById(R.id.line_end).setVisibility(View.GONE);
                villageTpGone.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
