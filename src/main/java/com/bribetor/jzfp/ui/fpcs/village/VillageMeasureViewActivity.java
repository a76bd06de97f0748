/*
 * Shows the detail of one village assistance measure as a vertical stack of generated rows.
 * onCreate reads the optional subMap and projectId extras, sets up image options, the inflater and
 * the container, then calls getMeasure. getMeasure runs the detail request on a background thread
 * and posts the outcome to getConditionHandler on the main thread. On success, iniView walks the
 * returned item list and initUIItem turns each item into rows by its itemType: heading, key/value,
 * nested table (recursive), divider or image strip.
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

//村级帮扶措施详情查看
public class VillageMeasureViewActivity extends BaseActivity{
	/**
	 * Read from the subMap entry fpxmVillageKey and sent as the first argument of the detail
	 * request.
	 */
	private String fpxmPKey;//扶贫工程
	private String projectId;
	private String bussId;
	/**
	 * Read from the subMap entry dataYear; stays null when no subMap was passed.
	 */
	private String mYear;//年度
	private HouseHoldInfo houseHoleInfo;//户信息
	DisplayImageOptions options;
	private VillageClient client = new VillageClient();
	/**
	 * Replaced by the intent's subMap contents when present, otherwise left empty.
	 */
	private Map<String,Object> dataMap = new HashMap<String, Object>();
	/**
	 * Filled from the response's data entry; each element is an item map keyed by itemType,
	 * itemName and itemValue.
	 */
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
	/**
	 * Receives every generated row in the order the items arrive, including rows of nested items.
	 */
	private LinearLayout measuresView;
	LayoutInflater inflater;   
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.family_measure_view);
			activity = this;
			// One placeholder serves while loading, for an empty URI and on failure; loaded images
			// are cached in memory and on disc.
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.empty_photo)
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
			
			// Without subMap, fpxmPKey and mYear stay null and are passed as null to the request.
			if(getIntent().getSerializableExtra("subMap")!=null){
				dataMap =  ((SerializableMap) getIntent().getSerializableExtra("subMap")).getMap();
				fpxmPKey = StringHelper.convertToString(dataMap.get("fpxmVillageKey"));
				mYear = StringHelper.convertToString(dataMap.get("dataYear"));
			}
			if(getIntent().getExtras() != null){
				projectId = getIntent().getExtras().getString("projectId");
			}
			
			// inflater and measuresView must be set before getMeasure, because the handler builds
			// views with them once the response arrives.
			inflater = this.getLayoutInflater();
			measuresView = (LinearLayout) findViewById(R.id.measure_view);
			initTopPanel(R.id.topPanel, StringHelper.convertToString("措施详情"), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
			getMeasure();
			
		}
		
		private void getMeasure(){
			// Every handler path dismisses this dialog, including the exception path.
			progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
			new Thread(){
				public void run() {
					// The message comes from the handler so it is delivered on the main thread,
					// where views may be changed; what 0 means the request returned, 1 that it
					// threw.
					Message msg = getConditionHandler.obtainMessage();
					try {
							resMap = client.getVillageMeasureDetail(fpxmPKey,projectId,mYear);
						msg.what = 0;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 1;
					}					
					getConditionHandler.sendMessage(msg);
				}
			}.start();
		}
		
		Handler getConditionHandler = new Handler() {
			public void handleMessage(Message msg) {
				try{
					switch (msg.what) {
					case 0:
						// Rows are built only when resCode is "000" and data is present; any other
						// reply just closes the dialog with nothing shown.
						if(resMap.get("resCode") != null && resMap.get("resCode").equals("000") && resMap.get("data") != null){
							dataList = (List<Map<String, Object>>) resMap.get("data");						
							iniView(dataList);
						}
						if (progressDialog != null)
							progressDialog.dismiss();
						break;
					case 1:
						if (progressDialog != null)
							progressDialog.dismiss();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
					if (progressDialog != null)
						progressDialog.dismiss();
				}
			}
		};
		

		/**
		 * Inflates a fresh block per top-level item and lets initUIItem fill and attach it; the
		 * logged child count can exceed list.size(), e.g. one type 1 item adds two children
		 * (spacer and block).
		 */
		public void iniView(List list){
			for(int i=0;i<list.size();i++){
				LinearLayout blockLL = (LinearLayout) this.inflater.inflate(R.layout.family_measure_view_block, null);
				Map map = (Map) list.get(i);
				initUIItem(blockLL,map);
			}
			Log.i(getClass().getName(),"--"+measuresView.getChildCount());
		}
		
		/**
		 * 生成具体控件
		 * @param blockLL
		 * @param map
		 */
		public void initUIItem(LinearLayout blockLL,Map map){
			// Used only to size the columns of type 2 rows.
			int screenWidth = VillageMeasureViewActivity.getScreenWidth(activity);
			//大标题
			if(StringHelper.convertToString(map.get("itemType")).equals("1")){
				
				blockLL.setBackgroundResource(R.drawable.user_reg_input);
				// Spacer row added to measuresView just before the heading block.
				LinearLayout line = (LinearLayout) this.inflater.inflate(R.layout.family_measure_view_height20_line, null);			
				LinearLayout linearLayout = (LinearLayout) this.inflater.inflate(R.layout.family_messure_view_row_block, null);
				TextView key =(TextView) linearLayout.findViewById(R.id.key);
				key.setTextColor(this.getResources().getColor(R.color.mianyi_guihua));
				key.setTextSize(16);
				TextView value =(TextView) linearLayout.findViewById(R.id.value);
				key.setText(StringHelper.convertToString(map.get("itemName")));
				value.setText(map.get("itemValue") == null ? "":StringHelper.convertToString(map.get("itemValue")));
				// The visible left_line marks heading rows; plain key/value rows hide it.
				linearLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
				blockLL.addView(linearLayout);
				measuresView.addView(line);
				measuresView.addView(blockLL);
			//小Key Value	
			}else if(StringHelper.convertToString(map.get("itemType")).equals("2")){
				LinearLayout linearLayout = (LinearLayout) this.inflater.inflate(R.layout.family_messure_view_row_block, null);
				TextView key =(TextView) linearLayout.findViewById(R.id.key);
				TextView value =(TextView) linearLayout.findViewById(R.id.value);
				// Each column is held between a third and two thirds of the screen; on a 1080 px
				// wide screen that is 360 to 720 px.
				key.setMaxWidth(screenWidth*2/3);
				key.setMinWidth(screenWidth/3);
				value.setMinWidth(screenWidth/3);				
				value.setMaxWidth(screenWidth*2/3);
				key.setText(StringHelper.convertToString(map.get("itemName")));
				String itemVal = "";
				if(map.get("itemValue") != null)
					itemVal = StringHelper.convertToString(map.get("itemValue"));
				value.setText(itemVal);
				linearLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
				blockLL.addView(linearLayout);
				measuresView.addView(blockLL);
			//不规则Table
			}else if(StringHelper.convertToString(map.get("itemType")).equals("3")){
				blockLL.setBackgroundResource(R.drawable.user_reg_input);
				LinearLayout line = (LinearLayout) this.inflater.inflate(R.layout.family_measure_view_height20_line, null);				
				LinearLayout linearLayout = (LinearLayout) this.inflater.inflate(R.layout.family_messure_view_row_block, null);
				TextView key =(TextView) linearLayout.findViewById(R.id.key);
				key.setTextColor(this.getResources().getColor(R.color.mianyi_guihua));
				key.setTextSize(16);
				TextView value =(TextView) linearLayout.findViewById(R.id.value);
				key.setText(StringHelper.convertToString(map.get("itemName")));
				value.setText("");
				linearLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
				blockLL.addView(linearLayout);
				measuresView.addView(line);
				measuresView.addView(blockLL);
				// itemValue must be a list of item maps here; each child gets its own block and a
				// recursive call, so children land in measuresView directly after the heading, at
				// the same level, and may nest further.
				List list = (List) map.get("itemValue");
				LinearLayout subBlockLL;
				for(int i=0;i<list.size();i++){
					subBlockLL = (LinearLayout) this.inflater.inflate(R.layout.family_measure_view_block, null);
					initUIItem(subBlockLL,(Map) list.get(i));
				}
			//横线
			}else if(StringHelper.convertToString(map.get("itemType")).equals("4")){
				// A divider item carries no text; only the line layout is added.
				LinearLayout linearLayout = (LinearLayout) this.inflater.inflate(R.layout.family_measure_view_line, null);
				blockLL.addView(linearLayout);
				measuresView.addView(blockLL);
				
			//图片
			}else if(StringHelper.convertToString(map.get("itemType")).equals("5")){
				LinearLayout linearLayout = (LinearLayout) this.inflater.inflate(R.layout.family_messure_view_image_block, null);				
				LinearLayout imagesLL = (LinearLayout)linearLayout.findViewById(R.id.images);
				TextView key =(TextView) linearLayout.findViewById(R.id.key);
				key.setText(StringHelper.convertToString(map.get("itemName")));

				// itemValue is a list of image URLs; null or empty entries are skipped, so they
				// add no ImageView.
				List list = (List) map.get("itemValue");
				
				ImageView imageView;
				for(int i=0;i<list.size();i++){
					imageView = new ImageView(this);
					imageView.setMaxWidth(300);
					imageView.setMaxHeight(300);
					String url = "";
					if(list.get(i)==null){
						url = "";
					}else{
						url = StringHelper.convertToString(list.get(i));
					}
					if(!url.equals("")){
					// The URL is kept as the view's tag so the click listener reads it from the
					// clicked view, and opens ShowBigImageList with that single URL in the urls
					// extra.
					imageView.setTag(url);
					imageLoader.displayImage(url, imageView, options);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(activity, ShowBigImageList.class);
							intent.putExtra("urls", StringHelper.convertToString(v.getTag()));
							startActivity(intent);
						}
					});
					imagesLL.addView(imageView);
					}
				}
				// The block is added even when every URL was skipped, leaving a titled row with no
				// images.
				blockLL.addView(linearLayout);			
				measuresView.addView(blockLL);
			}		
		}
		
		/**
		 * Asks the WindowManager for the default display and returns its width in pixels.
		 */
		public static int getScreenWidth(Context context) {
	        WindowManager wm = (WindowManager) context
	                .getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();
	        return display.getWidth();
	    }

	
}
