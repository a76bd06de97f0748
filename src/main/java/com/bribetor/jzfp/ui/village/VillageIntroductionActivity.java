/*
 * Shows the introduction text and photo grid of a village or county, chosen by the "from" extra,
 * for the "areaCode" and "year" extras. onCreate sets the title for that source, binds the views
 * in init and starts GetData. GetData calls VillageClient or CountyClient off the main thread and
 * fills the screen in onPostExecute. Tapping a photo opens ShowBigImageList with all photo URLs
 * and the tapped position. A no-data view appears when both text and photos are empty, and
 * failures show a toast.
 */
package com.bribetor.jzfp.ui.village;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.IntroductionGridViewAdapter;
import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.index.ShowBigImageList;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.Utils;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageIntroductionActivity extends BaseActivity {

    private GridView imageGV;
    private LinearLayout nodataIV;
    private TextView contentTV;
    private String villageIntroducton;

    private IntroductionGridViewAdapter adapter;
    private String year;
    private String areaCode;
    private String mFrom;
    /**
     * Starts as an empty map, so when "from" is neither village nor county no request is made and
     * the missing resCode leads to the failure toast.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private VillageClient client = null;
    private String photoUrls = "";

    List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> unitDataList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.village_introduction);
        activity = this;

        if (getIntent() != null) {
            areaCode = getIntent().getStringExtra("areaCode");// 行政编码
            year = getIntent().getStringExtra("year");// ----年
            mFrom = getIntent().getStringExtra("from");// 来源
        }
        // For any other "from" value initTopPanel is not called here.
        if (StringHelper.isNotBlank(mFrom) && mFrom.equals("village")) {
            initTopPanel(R.id.topPanel, R.string.village_introduction, Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
        } else if (StringHelper.isNotBlank(mFrom) && mFrom.equals("county")) {
            initTopPanel(R.id.topPanel, R.string.county_introduction, Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
        }
        init();
        new GetData().execute("");
    }

    public void init() {
        imageGV = (GridView) findViewById(R.id.image_gv);
        contentTV = (TextView) findViewById(R.id.content_tv);
        nodataIV = (LinearLayout) findViewById(R.id.nodata_iv);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    class GetData extends AsyncTask<String, Integer, Boolean> {

        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            nodataIV.setVisibility(View.GONE);
            // Any dialog left from an earlier load is dismissed before a new one is shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "",
                    "数据加载中,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // flag becomes true whenever the client call returns, even with an error resCode; it
            // stays false only when the call throws, and then msg holds the exception message for
            // the toast.
            Boolean flag = false;
            try {
                if ("village".equals(mFrom)) {
                    VillageClient client = new VillageClient();
                    resInfo = client.getVillageIntroduction(areaCode, year);
                } else if ("county".equals(mFrom)) {
                    CountyClient client = new CountyClient();
                    resInfo = client.getCountyIntroduction(areaCode, year);
                }
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.getMessage();
            }
            return flag;

        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    if (resInfo != null
                            && "000".equals(resInfo.get("resCode"))) {
                        Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
                        if (resultData != null && resultData.size() > 0) {
                            villageIntroducton = StringHelper
                                    .convertToString(resultData.get("introduction"));
                            fileList = (ArrayList<Map<String, Object>>) resultData.get("photoList");
                            // The no-data view appears only when the text is blank and the photo
                            // list is missing or empty; either one alone is enough to fill the
                            // screen.
                            if (!StringHelper.isNotBlank(villageIntroducton)
                                    && (fileList == null || fileList.size() <= 0)) {
                                nodataIV.setVisibility(View.VISIBLE);
                            } else {
                                // The text is prefixed with a run of spaces and passed through
                                // Utils.ToDBC before display.
                                contentTV.setText(Utils.ToDBC("       "
                                        + villageIntroducton));

                                if (fileList != null && fileList.size() > 0) {
                                    StringBuffer sb = new StringBuffer();
                                    // Each URL is followed by ";", so two photos give "u1;u2;",
                                    // which ShowBigImageList receives as urls, with the tapped
                                    // position as currtNum.
                                    for (int i = 0; i < fileList.size(); i++) {
                                        String url = StringHelper.convertToString(fileList.get(i).get("FILE_URL"));
                                        sb.append(url).append(";");
                                    }
                                    if (sb != null && sb.length() > 0) {
                                        photoUrls = sb.toString();
                                    }
                                    int width = BaseActivity
                                            .getEqumentWidth(activity);
                                    // Each grid cell gets a quarter of the device width, for
                                    // example 270 pixels on a screen 1080 wide.
                                    width = width / 4;
                                    adapter = new IntroductionGridViewAdapter(
                                            activity, fileList, width);
                                    imageGV.setAdapter(adapter);
                                    imageGV
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view, int position, long id) {
                                                    Intent intent = new Intent(
                                                            activity,
                                                            ShowBigImageList.class);
                                                    intent.putExtra("urls",
                                                            photoUrls);
                                                    intent.putExtra("currtNum",
                                                            position);
                                                    startActivity(intent);
                                                }
                                            });
                                }

                            }
                        } else {
                            nodataIV.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Here the resCode was not "000"; the call did not throw, so msg is still
                        // blank and the fixed failure text is shown.
                        if (StringHelper.isBlank(msg)) {
                            msg = "数据获取失败！";
                            showToast(msg);
                        } else {
                            showToast(msg);
                        }
                    }

                } else {
                    // Here the call threw: its message is shown, or the fixed text when the
                    // exception had no message.
                    if (StringHelper.isBlank(msg)) {
                        msg = "数据获取失败！";
                        showToast(msg);
                    } else {
                        showToast(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the progress dialog on every path, including a failure
                // while filling the views.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
