/*
 * Lists a household's responsible persons. The HouseHoldInfo extra supplies the PK_ID and YEAR
 * sent to familyPersonInChargeNew on a worker thread, and getConditionHandler renders the reply on
 * the UI thread through the shared resMap. Each element of the reply's data list is a map drawn as
 * one group: a spacer, then one row per entry with the key as label and the value as text. A row
 * labelled "联系电话" opens a confirmation dialog that dials its value.
 */
package com.bribetor.jzfp.ui.family;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 帮扶责任人（familyPersonInChargeNew 接口，按键值对逐项显示） */

public class NewPersonInChargeActivity extends BaseActivity {

	    private FamilyClient familyClient = new FamilyClient();

		private Map<String, Object> dataMap = new HashMap<String, Object>();
		private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	    LayoutInflater inflater;
	    
		private LinearLayout itemsView; 
		private LinearLayout emptyIV;//无数据页面
		private HouseHoldInfo houseHoldInfo;

	   protected void onCreate(Bundle arg0) {
		    super.onCreate(arg0);
	        setContentView(R.layout.person_in_charge_activity);	
	        initTopPanel(R.id.topPanel, "帮扶责任人", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
	        inflater = this.getLayoutInflater();
	        
	        itemsView = (LinearLayout) findViewById(R.id.items_ll);
		    emptyIV = (LinearLayout) findViewById(R.id.empty_iv);
		    
		    // activity is set before getChargePerson because the progress dialog is shown on it.
		    activity = this;
		    
		    // Without a HouseHoldInfo extra, houseHoldInfo stays null. The request then throws
		    // inside the worker's try block, which reports what 1 and shows the failure toast.
		    if(this.getIntent() != null){
		    	Serializable houseSerializable = this.getIntent().getSerializableExtra("HouseHoldInfo");
				if(houseSerializable != null){
					houseHoldInfo =  (HouseHoldInfo)houseSerializable;
				}
			}
	        
		    getChargePerson();   		    
	    }
	   
	   private void getChargePerson() {
			this.progressDialog = CustomProgressDialog.show(activity, "","数据获取中,请稍候...", true);
			new Thread() {
				public void run() {
					// The message is obtained from the handler, so sendMessage delivers it there;
					// resMap is assigned before it is sent.
					Message msg = getConditionHandler.obtainMessage();
					try {						
						resMap = familyClient.familyPersonInChargeNew(houseHoldInfo.PK_ID,houseHoldInfo.YEAR);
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
				try {
					switch (msg.what) {
					case 0:
						// A resCode other than "000", or a missing data key, dismisses the dialog
						// without changing any view.
						if (null != resMap.get("resCode") && resMap.get("resCode").equals("000")) {
							if(null != resMap.get("data")){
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
						showToast("数据获取失败！");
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
	     * An empty list shows the placeholder; otherwise each map becomes a spacer plus one row
	     * per entry. Rows follow the order the map's entrySet yields, and each element must be a
	     * HashMap or a subclass of it for the cast to succeed.
	     */
	    public void iniView(List list){   
	    	if(list.size() > 0){
	    		emptyIV.setVisibility(View.GONE);
	    		for(int i = 0; i < list.size(); i++){	
		    		
		    		LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
		    		itemsView.addView(blockLL);	
		    		
		    		Map<String, Object> map = (HashMap) list.get(i);
		    		// 每个键值对显示为一行
		    		for(Map.Entry<String,Object> entry : map.entrySet()){
		    			String itemName = "";
		    			String itemValue = "";
		    			itemName = StringHelper.convertToString(entry.getKey());
		    			itemValue = StringHelper.convertToString(entry.getValue());
		    			initItem(itemName,itemValue);
		    		}		    				
		    	}
	    	}else{
	    		emptyIV.setVisibility(View.VISIBLE);
	    	}
	    	
	    	Log.i(getClass().getName(),"--"+list.size());
	    }  
	    
	    /**
	     * Inflates one label/value row and appends it, plus a divider, to itemsView; the
	     * parameters are final so the click listener can capture the number.
	     */
	    private void initItem(final String itemName, final String itemValue) {
	    	LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.house_hold_row_style_5, null);
			
			TextView rowName = (TextView) blockLL.findViewById(R.id.row_name);
			TextView rowInfo = (TextView) blockLL.findViewById(R.id.row_info);
			rowName.setText(itemName);
			rowInfo.setText(itemValue);
			
			// Only the exact label "联系电话" makes a row clickable.
			if(itemName.equals("联系电话")){
				blockLL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDialog(itemValue);
					}
				});
			}

			LinearLayout line1 = (LinearLayout) inflater.inflate(R.layout.family_measure_view_line, null);
			itemsView.addView(blockLL);
			itemsView.addView(line1);			
		}
	    
		/**
		 * The dialog closes only through its two buttons. Confirming starts ACTION_CALL with a
		 * tel: URI, which Android allows only when the app holds the CALL_PHONE permission.
		 */
		public void showDialog(final String tel){
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(R.layout.dialog);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
			verDesc.setText("您确定拨打电话吗?");
			verDesc.setTextSize(16);
			Button update = (Button) dialog.findViewById(R.id.btn_ok);
			Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);
			
			update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + tel));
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

}
