/*
 * Builds a detail page from a list of typed items. onCreate reads the request keys from the
 * Intent, getMeasure fetches the detail on a worker thread, and getConditionHandler turns the
 * reply into views on the UI thread. In the reply's data list, each item map's itemType chooses
 * its layout. initUIItem appends each item as a block to measuresView and recurses into type 3
 * groups, so nested items come out as one flat sequence. The worker thread and the handler share
 * resMap, which is written before the message is sent and read only after it arrives.
 */
package com.bribetor.jzfp.ui.family;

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

import com.bribetor.jzfp.client.family.FamilyClient;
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

/*
帮扶措施详情 */

public class MeasureViewActivity extends BaseActivity {

	    private FamilyClient familyClient = new FamilyClient();
		private String fpxmPKey;
		private String projectId;
		private LinearLayout measuresView;
		LayoutInflater inflater;

		private Map<String, Object> dataMap = new HashMap<String, Object>();
		private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		
		private HouseHoldInfo houseHoleInfo;
		private String bussId;
		ImageView emptyIV;  //无数据页面
		DisplayImageOptions options;
	   protected void onCreate(Bundle arg0) {
		    super.onCreate(arg0);
	        setContentView(R.layout.family_measure_view);	
	        // The same placeholder drawable is shown while loading, for an empty URL and on
	        // failure; images are cached in memory and on disc so repeated views need not refetch
	        // them.
	        options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.empty_photo) 
            .showImageForEmptyUri(R.drawable.empty_photo) 
            .showImageOnFail(R.drawable.empty_photo) 
            .cacheInMemory(true) 
            .cacheOnDisc(true) 
            .build();
	        
	        // Without a subMap extra, fpxmPKey stays null and is passed to the request as null.
	        if(getIntent().getSerializableExtra("subMap") != null){
	        	dataMap = ((SerializableMap) getIntent().getSerializableExtra("subMap")).getMap();
				fpxmPKey = StringHelper.convertToString(dataMap.get("fpxmPKey"));
	        }
			if(getIntent().getExtras()!=null){
				// Any Intent that carries extras must also carry a HouseHoldInfo extra here, since
				// its PK_ID is read without a null check.
				houseHoleInfo = (HouseHoldInfo) getIntent().getExtras().getSerializable("HouseHoldInfo");
				bussId = houseHoleInfo.PK_ID;
				projectId = getIntent().getExtras().getString("projectId");
			}
	        inflater = this.getLayoutInflater();
	        measuresView = (LinearLayout) findViewById(R.id.measure_view);
	        initTopPanel(R.id.topPanel, StringHelper.convertToString("措施详情"), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		    emptyIV = (ImageView) findViewById(R.id.empty_iv);
			// Called last, so the views, inflater and image options that it and the handler use
			// are already assigned.
			getMeasure();
	    }
	   
	   	 /**
	   	  * Shows a modal progress dialog and runs the network call off the UI thread. The outcome
	   	  * goes to getConditionHandler as what 0 (reply stored in resMap) or what 1 (the call
	   	  * threw).
	   	  */
	   	 private void getMeasure() {
			this.progressDialog = CustomProgressDialog.show(this, "","数据获取中,请稍候...", true);
			new Thread() {
				public void run() {
					Message msg = getConditionHandler.obtainMessage();
					try {
						// resMap is assigned before sendMessage, so the handler always sees this
						// reply when it handles what 0.
						resMap = familyClient.getFamilyMeasureDetail(fpxmPKey,projectId);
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
		 * Created in a field initializer on the activity's thread, so handleMessage runs on the UI
		 * thread, where views may be changed.
		 */
		Handler getConditionHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// The placeholder is hidden first and shown again only for a failed call, a
					// resCode other than "000", or an empty data list. A "000" reply with no data
					// key leaves it hidden and draws nothing.
					emptyIV.setVisibility(View.GONE);
					switch (msg.what) {
					case 0:
						if (null != resMap.get("resCode") && resMap.get("resCode").equals("000")) {
							if(resMap.get("data") != null){
								dataList = (List<Map<String, Object>>) resMap.get("data");
								if(dataList != null && dataList.size() > 0){
									iniView(dataList);
								}else{
									emptyIV.setVisibility(View.VISIBLE);
								}
							}
						} else {
							emptyIV.setVisibility(View.VISIBLE);
						}

						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						break;

					case 1:
						emptyIV.setVisibility(View.VISIBLE); 
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						break;

					default:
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

	    /**
	     * Gives every top-level item map its own freshly inflated block; initUIItem decides
	     * whether that block is attached.
	     */
	    public void iniView(List list){   
	    	Log.e("hhhh",list.size()+"");
	    	for(int i = 0; i < list.size(); i++){	    
	    		LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
	    		Map map = (Map) list.get(i);	    				
	    		initUIItem(blockLL,map);   
	    	}
	    	Log.i(getClass().getName(),"--"+measuresView.getChildCount());
	    }  
	    
	    /**
	     * Renders one item by itemType and appends it to measuresView: 1 is a heading with its
	     * value hidden, 2 a key/value row, 3 a heading followed by its children, 4 a divider, and
	     * 5 a labelled row of images. Any other type adds nothing and the block is dropped.
	     * itemType and itemName must be non-null, because toString is called on them.
	     */
	    public void initUIItem(LinearLayout blockLL,Map map){
	    	// Width in pixels, used only to bound the widths of the type 2 key and value.
	    	final int  screenWidth = MeasureViewActivity.getScreenWidth(MeasureViewActivity.this.activity);  
	    	   	
	    	if(map.get("itemType").toString().equals("1") ){
	    		blockLL.setBackgroundResource(R.drawable.user_reg_input);	
	    		LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
	    		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);	    					    			
	    		TextView key = (TextView) linearLayout.findViewById(R.id.key);	 
	    		key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
	    		key.setTextSize(16);
	    		TextView value = (TextView) linearLayout.findViewById(R.id.value);
	    		key.setText(map.get("itemName").toString());	   	    		
	    		Log.e("hhh", map.get("itemName").toString()+"*****");
	    		value.setVisibility(View.GONE);
	    		value.setText(map.get("itemValue") == null ? "" : map.get("itemValue").toString());
	    		linearLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
	    		blockLL.addView(linearLayout);
	    		// The spacer goes in before the block, so each heading starts a separate section.
	    		measuresView.addView(line);
	    		measuresView.addView(blockLL);
	    	}else if(map.get("itemType").toString().equals("2")){
	    		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);	    					    			
	    		TextView key = (TextView) linearLayout.findViewById(R.id.key);	   
	    		TextView value = (TextView) linearLayout.findViewById(R.id.value);		
	    		// Key and value each get between a third and two thirds of the screen; on a 1080
	    		// pixel screen that is a minimum of 360 and a maximum of 720.
	    		key.setMaxWidth(screenWidth * 2/3);
	    		key.setMinWidth(screenWidth /3);
	    		value.setMinWidth(screenWidth /3);
	    		value.setMaxWidth(screenWidth * 2/3);	    		
	    		key.setText(map.get("itemName").toString());	 
	    		Log.e("hhh", map.get("itemName").toString()+"&&&&&");
	    		value.setVisibility(View.VISIBLE);
	    		value.setText(map.get("itemValue") == null? "" : map.get("itemValue").toString());
	    		linearLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
	    		blockLL.addView(linearLayout);
	    		measuresView.addView(blockLL);   
	    	}else if(map.get("itemType").toString().equals("3")){
	    		blockLL.setBackgroundResource(R.drawable.user_reg_input);	
	    		LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
	    		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);	    					    			
	    		TextView key = (TextView) linearLayout.findViewById(R.id.key);	 
	    		key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
	    		key.setTextSize(16);
	    		TextView value = (TextView) linearLayout.findViewById(R.id.value);
	    		key.setText(map.get("itemName").toString());	   	    		
	    		Log.e("hhh", map.get("itemName").toString()+"%%%%%%%");
	    		value.setVisibility(View.GONE);
	    		linearLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
	    		blockLL.addView(linearLayout);
	    		measuresView.addView(line);
	    		measuresView.addView(blockLL);
	    		// 子项逐个递归渲染
	    		List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("itemValue");
	    		// Each child gets a new block and is added to measuresView after the heading, so
	    		// nesting shows no indentation, and a type 3 child recurses again. itemValue must
	    		// be a non-null list of maps here.
	    		for(int i = 0; i < list.size(); i++){	    	    		
		    		LinearLayout childBlockLL = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
		    		Map childMap = list.get(i);
		    		initUIItem(childBlockLL,childMap);   
		    	}
	    	}else if(map.get("itemType").toString().equals("4")){
	    		Log.e("hhh", "()))()");
	    		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_measure_view_line, null);
	    		blockLL.addView(linearLayout);
	    		measuresView.addView(blockLL);
	    	}else if(map.get("itemType").toString().equals("5")){
	    		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_image_block, null);
	    		LinearLayout imagesLL = (LinearLayout) linearLayout.findViewById(R.id.images);
	    		TextView key = (TextView) linearLayout.findViewById(R.id.key);	
	    		key.setText(map.get("itemName").toString());	   	 
	    		Log.e("hhh", map.get("itemName").toString()+"######");
	    		List<Object> urls =  (List<Object>) map.get("itemValue");	   
	    		for(int i=0;i<urls.size();i++){	    			
	    			ImageView imageView = new ImageView(this);
	    			imageView.setMaxWidth(300);
	    			imageView.setMaxHeight(300);
	    			String url = "";
	    			if(urls.get(i) == null ){
	    				url = "";
	    			}else{
	    				url = urls.get(i).toString();
	    			}
	    			
	    			if(!url.equals("")){
	    				// The click handler reads the URL back from the tapped view's tag rather
	    				// than from the loop variable.
	    				imageView.setTag(url);
	    				imageLoader.displayImage(url, imageView,options);  
	    				imageView.setOnClickListener(new View.OnClickListener() {
	    					
	    					@Override
	    					public void onClick(View arg1) {
	    						Intent intent = new Intent();
	    						intent.setClass(MeasureViewActivity.this, ShowBigImageList.class);
	    						// Only the tapped image's URL is passed under "urls", as a single
	    						// string.
	    						intent.putExtra("urls", arg1.getTag().toString());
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
	     * Returns the default display's width in pixels through WindowManager; the context must be
	     * able to supply the window service.
	     */
	    public static int getScreenWidth(Context context) {
			WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			return display.getWidth();
		} 
}
