/*
 * Fetches village-measure categories from the server with FamilyClient.getFpcsDict("1") on a
 * worker thread and shows them as a grid. The worker stores the reply in the shared resMap field
 * and posts a message; getListHandler reads resMap on the main thread, sets icons for known
 * project ids, and builds the grid. The progress dialog is shown before the thread starts and
 * closed in the handler's finally block. Taps open FpcsSearchVillageActivity only for rows whose
 * STATUS is "1".
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribetor.jzfp.adapter.FpcsGridViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

public class FpcsVillageIndexListActivity extends BaseActivity {
	private FpcsGridViewAdapter fpcsGridViewAdapter;
	private GridView gridView;
	private List<Map<String, Object>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fpcs_search_index);
		super.onCreate(savedInstanceState);
		activity = this;		
		//-----------加载本地缓存---------
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {  
			// The cache is reloaded only when Cache.USER_ID is missing, before the layout and the
			// network request depend on it.
			loadCache();
		}
		
		//---------初始化布局------------------
		this.initLayout();
		
		//-------获取村措施类别列表-----
		getVillageCSList();
	}
	/**
	 * 获取业务大类数据信息
	 */
	public void getVillageCSList(){
		//获取提示框对象    
		progressDialog = CustomProgressDialog.show(this, "", "正在加载查询条件,请稍候...", true);
		// The network call runs off the main thread. The result goes back through getListHandler
		// so the grid is built on the UI thread.
		new Thread() {
			public void run() {
				//新建消息对象
				Message msg = getListHandler.obtainMessage();
				FamilyClient familyClient = new FamilyClient();
				try {
					// resMap is written here before sendMessage, so the handler reads the finished
					// result; what = 0 marks success.
					resMap = familyClient.getFpcsDict("1");
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					// A failure message falls to the default branch. No grid is built; the
					// dialog is closed and the failure shown.
					msg.what = 1;
				}
				getListHandler.sendMessage(msg);
			}
		}.start();
	}
		
	private void initLayout() {
		initTopPanel(R.id.topPanel, "村措施查询", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		 gridView = (GridView) findViewById(R.id.gridview);  
	}
	/**
	 * A Handler built without a Looper argument binds to the thread that constructs it. This field
	 * is initialised when the activity is created on the main thread, so handleMessage runs on the
	 * UI thread.
	 */
	Handler getListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {	
				switch (msg.what) {
					case 0:
						// The grid is filled only when resCode is "000" and a data entry exists.
						// Otherwise it stays empty and the server's message is shown.
						if (resMap.get("resCode") != null&& resMap.get("resCode").equals("000") && resMap.get("data") != null) {
						
							// The cast is unchecked; if "data" is not a list, the exception is
							// caught below and the finally block still closes the dialog.
							dataList = (List<Map<String, Object>>) resMap.get("data");
							if (dataList != null && dataList.size() > 0) {
									// Each row's PK_PROJECT_ID is compared against a fixed set of
									// ids, and ICON_ID is replaced on a match. Unmatched rows keep
									// any ICON_ID the server sent. A row without PK_PROJECT_ID
									// throws here; the outer catch logs it and the grid is left
									// unset.
									for (int i = 0; i < dataList.size(); i++) {
										if (dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e304828980009")) {
											dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_wsfp);
										}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fd41b014e3044e9014a29")){
											dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_jyfp);
										}else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fd41b014e3043650b4a28")){
											dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_sthj);
										}
										else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a9299fe50a720cd0150a801072e0000")){
											dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_xcwt);
										}
										else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a9297874fcae0a5014fcafe3cd30003")){
											dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_jtfp);
										}
										else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a9237874fcae0a5014fcafe3cd2e456")){
											dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_gcsy);
										}
										else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a3247874fcae0a5014fcafe3cde3816")){
											dataList.get(i).put("ICON_ID", R.drawable.measure_jtbf_icon);
										}
										else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a3247874fcae0a5014fcafe3cde6666")){
											dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_lyfp);
										}
										else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a3247874fcae0a5014fcafe3cde3858")){
											dataList.get(i).put("ICON_ID", R.drawable.icon_ccs_dld);
										}
									}
								// The adapter wraps the same dataList instance that
								// ItemClickListener indexes, so grid positions and list rows stay
								// aligned.
								fpcsGridViewAdapter = new FpcsGridViewAdapter(context, dataList);
								gridView.setAdapter(fpcsGridViewAdapter);	
								gridView.setOnItemClickListener(new ItemClickListener());
								
								
							}					
						} else {
							// The toast reports the server's resMsg, which may print "null" when
							// the reply has none.
							showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
						}
						break;
					default:
						showToast("获取数据失败!");
						break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				// 取消加载进度条
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// STATUS is converted to a string and compared with "1". A missing or different value,
			// such as "0", shows the no-permission toast instead of navigating.
			if(dataList.get(arg2).get("STATUS")!=null && StringHelper.convertToString(dataList.get(arg2).get("STATUS")).equals("1")){	
				Intent i = new Intent(context, FpcsSearchVillageActivity.class);
				// proId and proName come from the same tapped row, so the search screen receives a
				// matching id and name.
				i.putExtra("proId", StringHelper.convertToString(dataList.get(arg2).get("PK_PROJECT_ID")));
				i.putExtra("proName", StringHelper.convertToString(dataList.get(arg2).get("PROJECT_NAME")));
				startActivity(i);
			}else{
				FpcsVillageIndexListActivity.this.showToast("您没有权限操作该功能！");
			}
		}
	}
}
