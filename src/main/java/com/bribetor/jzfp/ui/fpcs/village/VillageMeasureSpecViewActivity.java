/*
 * Shows the details of one village poverty-relief measure as a vertical list of rows built from
 * server data. onCreate reads the village key from the serialized "subMap" extra and the year and
 * project id from the extras. getMeasure then shows a progress dialog and fetches the detail on a
 * plain thread. That thread posts the outcome to getConditionHandler, which runs on the main
 * thread and, when the result code is "000", passes the data list to iniView. iniView hands each
 * record to initUIItem, which picks a layout by the record's itemType: headers, key/value rows,
 * nested groups rendered recursively, separators and tappable image strips.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.index.ShowBigImageList;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageMeasureSpecViewActivity extends BaseActivity {

    private HouseHoldInfo houseHoleInfo;
    private LinearLayout measuresView;

    private String bussId;
    /**
     * Village key of the measure, taken from the "fpxmVillageId" entry of the subMap extra; it is
     * null if that extra is absent.
     */
    private String fpxmPKey;
    private String projectId;
    private String mYear;
    private VillageClient client = new VillageClient();
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    LayoutInflater inflater;
    DisplayImageOptions options;

    // 处理措施详情的请求结果
    Handler getConditionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // Rows are built only when resCode is "000" and data is present; otherwise
                        // the dialog just closes and nothing is shown.
                        if (resMap.get("resCode") != null
                                && resMap.get("resCode").equals("000")) {
                            if (resMap.get("data") != null) {
                                dataList = (List<Map<String, Object>>) resMap.get("data");
                                iniView(dataList);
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
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.family_measure_view);
        // The dialog, the image click handler and getScreenWidth all use activity, so it is set
        // before getMeasure runs.
        this.activity=this;
        // Each image shows empty_photo while loading, for an empty URL and on failure; loaded
        // images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .cacheInMemory(true).cacheOnDisc(true).build();
        if (getIntent().getSerializableExtra("subMap") != null) {
            SerializableMap tmpmap = (SerializableMap) getIntent().getSerializableExtra("subMap");
            dataMap = tmpmap.getMap();
            fpxmPKey = StringHelper.convertToString(dataMap.get("fpxmVillageId"));
        }
        // Year and project id are read independently of subMap; any missing value stays null and
        // is sent as is.
        if (getIntent().getExtras() != null){
            mYear = getIntent().getExtras().getString("year");
            projectId = getIntent().getExtras().getString("projectId");
        }
        inflater = this.getLayoutInflater();
        measuresView = (LinearLayout) this.findViewById(R.id.measure_view);
        this.initTopPanel(R.id.topPanel, StringHelper.convertToString("措施详情"), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
        this.getMeasure();
    }

    /**
     * 获取措施信息
     */
    private void getMeasure() {
        // Shown here and closed by the handler in every branch, including when rendering throws.
        progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
        new Thread() {
            @Override
            public void run() {
                // The message is obtained from the handler so that sendMessage delivers it to
                // getConditionHandler on the main thread.
                Message msg = getConditionHandler.obtainMessage();
                try {
                    // resMap is written on this worker thread and is read only after the handler
                    // receives the message.
                    resMap = client.getVillageMeasureDetail(fpxmPKey, projectId, mYear);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getConditionHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Each record gets a fresh block layout, and initUIItem decides whether and how that block is
     * added.
     */
    public void iniView(List list) {
        for (int i = 0; i < list.size(); i++) {
            LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
            Map map = (Map) list.get(i);
            initUIItem(blockLL, map);
        }
        Log.i(this.getClass().getName(), "--" + measuresView.getChildCount());
    }

    /**
     * Chooses the rendering by itemType: 1 is a highlighted header with a value and a left line, 2
     * a plain key/value row, 3 a header whose itemValue is a list of child records rendered
     * recursively below it, 4 a separator line, and 5 a row of images. Any other type adds
     * nothing.
     */
    public void initUIItem(LinearLayout blockLL, Map map) {

        // Bounds the key and value widths of type 2 rows; on a 1080-pixel screen, for example,
        // each gets at least 360 and at most 720 pixels.
        int screenWidth = getScreenWidth(activity);
        if (StringHelper.convertToString(map.get("itemType")).equals("1")) {
            blockLL.setBackgroundResource(R.drawable.user_reg_input);
            LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
            TextView key = (TextView) linearLayout.findViewById(R.id.key);
            key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
            key.setTextSize(16);
            TextView value = (TextView) linearLayout.findViewById(R.id.value);
            key.setText(StringHelper.convertToString(map.get("itemName")));
            // A null itemValue is shown as empty text instead of being passed to the converter.
            value.setText(map.get("itemValue") == null ? "" : StringHelper.convertToString(map.get("itemValue")));
            linearLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
            blockLL.addView(linearLayout);
            measuresView.addView(line);
            measuresView.addView(blockLL);
        } else if (StringHelper.convertToString(map.get("itemType")).equals("2")) {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
            TextView key = (TextView) linearLayout.findViewById(R.id.key);
            TextView value = (TextView) linearLayout.findViewById(R.id.value);
            key.setMaxWidth(screenWidth * 2 / 3);
            key.setMinWidth(screenWidth / 3);
            value.setMinWidth(screenWidth / 3);
            value.setMaxWidth(screenWidth * 2 / 3);
            key.setText(StringHelper.convertToString(map.get("itemName")));
            String v = "";
            if (map.get("itemValue") != null) {
                v = StringHelper.convertToString(map.get("itemValue"));
            }
            value.setText(v);
            linearLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
            blockLL.addView(linearLayout);
            measuresView.addView(blockLL);
        } else if (StringHelper.convertToString(map.get("itemType")).equals("3")) {
            blockLL.setBackgroundResource(R.drawable.user_reg_input);
            LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
            TextView key = (TextView) linearLayout.findViewById(R.id.key);
            key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
            key.setTextSize(16);
            TextView value = (TextView) linearLayout.findViewById(R.id.value);
            key.setText(StringHelper.convertToString(map.get("itemName")));
            // The group header itself shows no value, because its children carry the values.
            value.setText("");
            linearLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
            blockLL.addView(linearLayout);
            measuresView.addView(line);
            measuresView.addView(blockLL);
            // Children are appended after the header in list order and may themselves be groups,
            // so the nesting depth follows the data.
            List itemValues = (List) map.get("itemValue");
            for (int i = 0; i < itemValues.size(); i++) {
                LinearLayout subBlockLL = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
                initUIItem(subBlockLL, (Map) itemValues.get(i));
            }
        } else if (StringHelper.convertToString(map.get("itemType")).equals("4")) {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_measure_view_line, null);
            blockLL.addView(linearLayout);
            measuresView.addView(blockLL);
        } else if (StringHelper.convertToString(map.get("itemType")).equals("5")) {//图片
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_image_block, null);
            LinearLayout imagesLL = (LinearLayout) linearLayout.findViewById(R.id.images);
            TextView key = (TextView) linearLayout.findViewById(R.id.key);
            key.setText(StringHelper.convertToString(map.get("itemName")));
            // Here itemValue is a list of image URLs.
            List itemValues = (List) map.get("itemValue");
            for (int i = 0; i < itemValues.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setMaxWidth(300);
                imageView.setMaxHeight(300);
                String url = itemValues.get(i) == null ? "" : itemValues.get(i).toString();
                // Null or empty URLs are skipped, so they get neither an image view nor a click
                // handler.
                if(!url.equals("")) {
                    // The URL is stored as the tag so that the click handler can read it from
                    // whichever view was tapped.
                    imageView.setTag(url);
                    imageLoader.displayImage(url, imageView, options);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(activity, ShowBigImageList.class);
                            // Only the tapped image's URL is passed on, under the "urls" key.
                            intent.putExtra("urls", v.getTag().toString());
                            startActivity(intent);
                        }
                    });
                    imagesLL.addView(imageView);
                }
            }
            blockLL.addView(linearLayout);
            measuresView.addView(blockLL);
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        return d.getWidth();
    }
}
