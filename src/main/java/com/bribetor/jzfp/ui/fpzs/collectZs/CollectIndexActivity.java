/*
 * Shows collection progress for three categories of records in the user's area. Each category gets
 * a total count, a done count, a percentage and a colored progress bar. init wires three rows to
 * their list screens, binds the views and starts AsyGetList. The task fetches the index for
 * mAreaCode off the main thread. onPostExecute then reads the "data" map and, for each category,
 * parses the percentage and passes it to setProgress, which picks the bar color. A progress dialog
 * covers the fetch and is dismissed in a finally block.
 */
package com.bribetor.jzfp.ui.fpzs.collectZs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.ui.BaseActivity;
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
 * 采集指数
 *
 */
public class CollectIndexActivity extends BaseActivity {
	private List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>> ();
	
    /**
     * Holds the "data" sub-map of the last successful response. It starts empty and is replaced,
     * not merged, on each load.
     */
    private Map<String,Object> dataMap = new HashMap<String,Object> ();
    private TextView mCollectData,mCollectNumTV,mCollectedNumTV,mCollectProgressNumTV,mWcwkCollectNumTV,mWcwkCollectedNumTV,mWcwkCollectProgressNumTV,mBfzrrCollectNumTV,mBfzrrCollectedNumTV,mBfzrrCollectProgressNumTV;
    private LinearLayout mWcwkLL,mHcsLL,mBfzrrLL;
	private ProgressBar mCollectPB,mWcwkCollectPB,mBfzrrCollectPB;
	
	private String mAreaCode;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    	
        setContentView(R.layout.activity_collect_index);
        
        init();
    }

	private void init(){
    	
    	// The top panel's menu button is wired to onBackPressed, so it acts as the back control.
    	initTopPanel(R.id.topPanel, "采集进度", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Reloads cached user data when no user id is present, since the area code read next comes
		// from the same cache.
		if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
			loadCache();
		}
		// Requires USER_AREA_CODE to hold an "areaCode" entry. The value is read once here and
		// sent with the request.
		mAreaCode=Cache.USER_AREA_CODE.get("areaCode").toString();
    	this.mWcwkLL = (LinearLayout) findViewById(R.id.wcwk_ll);
    	this.mHcsLL = (LinearLayout) findViewById(R.id.hcs_ll);
    	this.mBfzrrLL=(LinearLayout)findViewById(R.id.bfzrr_ll);
    	// Each row opens its own list screen, and no extras are put on the intent.
    	this.mWcwkLL.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				
				Intent intent = new Intent(CollectIndexActivity.this,CollectWcwkListActivity.class);
				startActivity(intent);
			}
    		
    	});
    	
    	mHcsLL.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				
				Intent intent = new Intent(CollectIndexActivity.this,CollectFpcsListActivity.class);
				startActivity(intent);
				
			}
    		
    	});
    	this.mBfzrrLL.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CollectIndexActivity.this,CollectBfzrrListActivity.class);
				startActivity(intent);

			}

    	});

    	this.mCollectData = (TextView) findViewById(R.id.collect_data);
    	mWcwkCollectNumTV = (TextView) findViewById(R.id.collect_wcwk_num_tv);
    	// All count and percentage text views share customFont.
    	mWcwkCollectNumTV.setTypeface(customFont);
    	mWcwkCollectedNumTV = (TextView) findViewById(R.id.collected_wcwk_num_tv);
    	mWcwkCollectedNumTV.setTypeface(customFont);
    	mWcwkCollectPB = (ProgressBar) findViewById(R.id.collect_wcwk_progressbar);
    	mWcwkCollectProgressNumTV = (TextView) findViewById(R.id.collect_wcwk_seekBar_value);
    	mWcwkCollectProgressNumTV.setTypeface(customFont);
    	
    	
    	mCollectNumTV=(TextView)findViewById(R.id.collect_num_tv);
    	mCollectNumTV.setTypeface(customFont);
    	mCollectedNumTV=(TextView)findViewById(R.id.collected_num_tv);
    	mCollectedNumTV.setTypeface(customFont);
    	mCollectPB=(ProgressBar)findViewById(R.id.collect_progressbar);
    	mCollectProgressNumTV=(TextView)findViewById(R.id.collect_seekBar_value);
    	mCollectProgressNumTV.setTypeface(customFont);
    	
    	mBfzrrCollectNumTV = (TextView) findViewById(R.id.bfzrr_collect_num_tv);
    	mBfzrrCollectNumTV.setTypeface(customFont);
    	mBfzrrCollectedNumTV = (TextView) findViewById(R.id.bfzrr_collected_num_tv);
    	mBfzrrCollectedNumTV.setTypeface(customFont);
    	mBfzrrCollectPB = (ProgressBar) findViewById(R.id.bfzrr_collect_progressbar);
    	mBfzrrCollectProgressNumTV = (TextView) findViewById(R.id.bfzrr_collect_seekBar_value);
    	mBfzrrCollectProgressNumTV.setTypeface(customFont);
    	
    	
    	
    	// Started last because onPostExecute writes into the views bound above.
    	new AsyGetList().execute();
	}
    /**
     * 根据总进度设置相应的进度条
     * */
    private void setProgress(float progress,ProgressBar pro,TextView progressNumTV) {
		// Bands are below 50 red, 50 up to but not including 80 orange, and 80 and above green.
		// The max is 100, so the value maps straight to percent. For example, 65.5 gives bar 65
		// (intValue truncates) and orange text.
		if (progress < 50) {
			pro.setMax(100);
			pro.setProgress(new Float(progress).intValue());
			Drawable drawable=context.getResources().getDrawable(R.drawable.collect_seekbar_red);
			pro.setProgressDrawable(drawable);
			progressNumTV.setTextColor(context.getResources().getColor(R.color.font_size_red));
		}else if (progress>=50&&progress < 80) {
			pro.setMax(100);
			pro.setProgress(new Float(progress).intValue());
			Drawable drawable=context.getResources().getDrawable(R.drawable.collect_seekbar_orange);
			pro.setProgressDrawable(drawable);
			progressNumTV.setTextColor(context.getResources().getColor(R.color.font_size_orange));
		} else if (progress >= 80) {
			pro.setMax(100);
			pro.setProgress(new Float(progress).intValue());
			Drawable drawable=context.getResources().getDrawable(R.drawable.collect_seekbar_green);
			pro.setProgressDrawable(drawable);
			progressNumTV.setTextColor(context.getResources().getColor(R.color.font_size_green));
		}
	}
    
    
    
    private class AsyGetList extends AsyncTask<String,Integer,String>{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 // The dialog opens on the UI thread before the fetch, and onPostExecute dismisses it
			 // in finally.
			 progressDialog = CustomProgressDialog.show(CollectIndexActivity.this, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				SysClient sysClient = new SysClient();
				// Stores the response in the inherited resMap field, which onPostExecute reads
				// back on the UI thread.
				resMap = sysClient.getCollectIndexList(mAreaCode);
				// "000" here only means the call returned without throwing; the server's own
				// resCode is checked later. "001" marks an exception.
				result = "000";
			} catch (Exception e) {
				e.printStackTrace();
				result = "001";
			}
			return result;
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				if(result.equals("000")){
					// Views are filled only when the server's resCode is "000"; any other code
					// leaves the screen as it was and shows the server's message.
					if(resMap != null && "000".equals(resMap.get("resCode"))){
						// Assumes "data" holds a Map; any other type makes this cast throw, and
						// the outer catch absorbs it.
						dataMap = (Map<String,Object>)resMap.get("data");
						mCollectData.setText(StringHelper.convertToString(dataMap.get("data")));
						
						/**外出务工*/
						String progressWcwkNum = "0";
						// A missing "wcwkzb" becomes "0", and a present one is trimmed. For
						// example, " 42.5 " shows as "42.5%" with bar 42 in red.
						if(dataMap.get("wcwkzb") == null){
							progressWcwkNum = "0";
						}else{
							progressWcwkNum = String.valueOf(dataMap.get("wcwkzb")).trim();
						}
						// A non-numeric percentage throws NumberFormatException here and the catch
						// below swallows it. Views set before this point keep their new values,
						// and later ones keep their old text.
						Float progressWcwk = Float.parseFloat(progressWcwkNum);
						mWcwkCollectProgressNumTV.setText(progressWcwkNum + "%");
						
						// Missing counts show as empty text rather than "0".
						mWcwkCollectNumTV.setText(dataMap.get("wcwkzs")==null?"":String.valueOf(dataMap.get("wcwkzs")));
						mWcwkCollectedNumTV.setText(dataMap.get("wcwkdb")==null?"":String.valueOf(dataMap.get("wcwkdb")));
						
						setProgress(progressWcwk, mWcwkCollectPB, mWcwkCollectProgressNumTV);

						
						
						// The same steps for the "hcs" keys, shown on the collect_* views without
						// a category prefix.
						String progressNum="0";
						if(dataMap.get("hcszb")==null){
							progressNum="0";
						}else{
							progressNum = String.valueOf(dataMap.get("hcszb")).trim();
						}
						Float progress = Float.parseFloat(progressNum);
						mCollectProgressNumTV.setText(progressNum+"%");
						mCollectNumTV.setText(dataMap.get("hcszs")==null?"":String.valueOf(dataMap.get("hcszs")));
						mCollectedNumTV.setText(dataMap.get("hcsdb")==null?"":String.valueOf(dataMap.get("hcsdb")));
						setProgress(progress, mCollectPB, mCollectProgressNumTV);
						// The same steps for the "bfzrr" keys.
						String bfzrrProgressNum="0";
						if(dataMap.get("bfzrrzb")==null){
							bfzrrProgressNum="0";
						}else{
							bfzrrProgressNum = String.valueOf(dataMap.get("bfzrrzb")).trim();
						}
						Float bfzrrProgress = Float.parseFloat(bfzrrProgressNum);
						mBfzrrCollectProgressNumTV.setText(bfzrrProgressNum+"%");
						mBfzrrCollectNumTV.setText(dataMap.get("bfzrrzs")==null?"":String.valueOf(dataMap.get("bfzrrzs")));
						mBfzrrCollectedNumTV.setText(dataMap.get("bfzrrdb")==null?"":String.valueOf(dataMap.get("bfzrrdb")));
						setProgress(bfzrrProgress, mBfzrrCollectPB, mBfzrrCollectProgressNumTV);
						
						
					} else if(resMap != null){
							// The server answered with a resCode other than "000", so its resMsg
							// is shown and the views stay as they were.
							showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
					} 
				}else{
					// Reached when doInBackground threw.
					showToast("获取数据失败!");
				}
			}catch(Exception e){
				// Parsing and cast errors are only logged, with no toast.
				e.printStackTrace();
			}finally{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
    }

}
