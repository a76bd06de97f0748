/*
 * Builds a fixed grid of ten key-work categories for the village and year passed in the intent.
 * The entries are created locally rather than fetched. Tapping one opens TenWorkDetailActivity
 * with the village id, the category name and the year.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribetor.jzfp.adapter.FpcsGridViewAdapter;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcsTenWorkActivity extends BaseActivity {
	
	private FpcsGridViewAdapter fpcsGridViewAdapter;
	private GridView gridView;
	private String villageId;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
	private String year;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fpcs_village_work_imp_index);
		super.onCreate(savedInstanceState);
		activity = this;	
		if(getIntent() != null){
			villageId = getIntent().getStringExtra("village_id");
			year = getIntent().getStringExtra("year");
		}
		//-----------加载本地缓存---------
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {  
			loadCache();
		}
		//---------初始化布局------------------
		this.initLayout();
	}
	private void initLayout() {
		initTopPanel(R.id.topPanel, "十项重点工作", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		gridView = (GridView) findViewById(R.id.gridview);
	     // The index supplies both the list position and the id: "0"+i gives "00" through "09".
	     // For example, i = 3 adds id "03" with "危房改造". The list order becomes the grid order,
	     // which the click listener relies on.
	     for(int i=0 ;i<10;i++){
 		 	if(i==0){
 		 		this.addList(dataList, "0"+i, "村级道路畅通", R.drawable.ccs_cjdltc);
 		 	}else if(i==1){
 		 		this.addList(dataList, "0"+i, "饮水安全", R.drawable.ccs_ysaq);
 		 	}else if(i==2){
 		 		this.addList(dataList, "0"+i, "农村电力保障", R.drawable.ccs_ncdlbz);
 		 	}else if(i==3){
 		 		this.addList(dataList, "0"+i, "危房改造", R.drawable.ccs_ncwfgz);
 		 	}else if(i==4){
 		 		this.addList(dataList, "0"+i, "特色产业增收", R.drawable.ccs_tsncpzs);
 		 	}else if(i==5){
 		 		this.addList(dataList, "0"+i, "乡村旅游扶贫", R.drawable.ccs_xclyfp);
 		 	}else if(i==6){
 		 		this.addList(dataList, "0"+i, "卫生和计划生育", R.drawable.ccs_wshjhsy);
 		 	}else if(i==7){
 		 		this.addList(dataList, "0"+i, "文化建设", R.drawable.ccs_whjs);
 		 	}else if(i==8){
 		 		this.addList(dataList, "0"+i, "贫困村信息化", R.drawable.ccs_pkcxxh);
 		 	}else if(i==9){
 		 		this.addList(dataList, "0"+i, "其他项目", R.drawable.ccs_qtxx);
 		 	}
 	     }
	
	  	 fpcsGridViewAdapter = new FpcsGridViewAdapter(context, dataList);
	  	gridView.setAdapter(fpcsGridViewAdapter);	
	  	gridView.setOnItemClickListener(new ItemClickListener());
	}
	/**
	 * Every entry gets STATUS "1" and an int drawable id under ICON_ID. PK_PROJECT_ID,
	 * PROJECT_NAME and ICON_ID are the keys that the adapter and the click listener read back.
	 */
	private void addList(List<Map<String, Object>> dataList,String id,String name,int img){
		 Map<String, Object> map = new HashMap<String, Object>();
		 map.put("PK_PROJECT_ID", id);
		 map.put("PROJECT_NAME", name);
		 map.put("ICON_ID", img);
		 map.put("STATUS", "1");
		 if(dataList!=null){
			 dataList.add(map);
		 }else{
			 List<Map<String, Object>> dataList1 = new ArrayList<Map<String, Object>>();
			 dataList1.add(map);
		 }
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
				// arg2 is the tapped grid position, used directly as an index into dataList. This
				// works because the adapter was built from the same list in the same order.
				Map<String, Object> map = dataList.get(arg2);
				Intent i = new Intent(context, TenWorkDetailActivity.class);
				i.putExtra("village_id", villageId);
				// Only the category name is passed on, not the "00" to "09" id. Both village_id
				// and year may be null if the launching intent lacked them.
				i.putExtra("work_name", StringHelper.convertToString(map.get("PROJECT_NAME")));
				i.putExtra("year", year);
				startActivity(i);
			}
	}
	
	
}
