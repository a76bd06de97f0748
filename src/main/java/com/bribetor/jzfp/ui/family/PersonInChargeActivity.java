/*
 * Lists a household's responsible persons from a typed reply. The HouseHoldInfo extra supplies
 * PK_ID and YEAR for familyPersonInCharge, which is fetched on a worker thread and handed to
 * getConditionHandler on the UI thread through the shared resMap. The data list holds groups, each
 * a list of item maps. Each group becomes a spacer followed by one row per item whose itemType is
 * "2", and tapping a row named "联系电话" asks for confirmation before dialling its value.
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
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 帮扶责任人（familyPersonInCharge 接口，按 itemType 显示） */

public class PersonInChargeActivity extends BaseActivity {

		private FamilyClient familyClient = new FamilyClient();
		private Map<String, Object> dataMap = new HashMap<String, Object>();
		private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		LayoutInflater inflater;
		private LinearLayout itemsView;
		private LinearLayout emptyIV;
		private HouseHoldInfo houseHoldInfo;

	   protected void onCreate(Bundle arg0) {
		    super.onCreate(arg0);
	        setContentView(R.layout.person_in_charge_activity);	
	        initTopPanel(R.id.topPanel, "帮扶责任人", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
	        inflater = this.getLayoutInflater();
	        itemsView = (LinearLayout) findViewById(R.id.items_ll);
		    emptyIV = (LinearLayout) findViewById(R.id.empty_iv);
		    // Set before getChargePerson, which shows the progress dialog on it.
		    activity = this;
		    // A missing extra leaves houseHoldInfo null. The worker's request then throws inside
		    // its try block and reports what 1, which only dismisses the dialog.
		    if(getIntent() != null){
		    	Serializable houseSerializable = getIntent().getSerializableExtra("HouseHoldInfo");
				if(houseSerializable != null){
					houseHoldInfo =  (HouseHoldInfo)houseSerializable;
				}
			}
		    getChargePerson();   		    
	    }
	   
	   private void getChargePerson() {
			progressDialog = CustomProgressDialog.show(activity, "","数据获取中,请稍候...", true);
			new Thread() {
				public void run() {
					// The message comes from the handler, so sendMessage delivers it there; resMap
					// is written before the send.
					Message msg = getConditionHandler.obtainMessage();
					try {						
						resMap = familyClient.familyPersonInCharge(houseHoldInfo.PK_ID,houseHoldInfo.YEAR);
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
						// Any other resCode, or a missing data key, leaves the views untouched.
						if (null != resMap.get("resCode") && resMap.get("resCode").equals("000")) {
							if(resMap.get("data") != null){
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
						// A failed call dismisses the dialog and leaves the screen as laid out,
						// with no message shown.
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
	     * Empty data shows the placeholder. Otherwise every element must itself be a list of item
	     * maps, or the cast throws and the handler's catch stops rendering.
	     */
	    public void iniView(List list){   
	    	
	    	if(list.size() > 0){
	    		emptyIV.setVisibility(View.GONE);
	    		for(int i = 0; i < list.size(); i++){		    		
		    		LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
		    		// The spacer is added at once; blockLL is then reused for each freshly
		    		// inflated row.
		    		itemsView.addView(blockLL);	
		    		List itemList = (List) list.get(i);	
		    		for(int j = 0; j < itemList.size(); j++){	
		    			blockLL = (LinearLayout) inflater.inflate(R.layout.house_hold_row_style_5, null);	 
			    		Map map = (Map) itemList.get(j);	    				
			    		initUIItem(blockLL,map);   
		    		}
		    		
		    	}
	    	}else{
	    		emptyIV.setVisibility(View.VISIBLE);
	    	}
	    	
	    	Log.i(getClass().getName(),"--"+list.size());
	    }  
	    
	    /**
	     * Only itemType "2" is drawn; rows inflated for other types are discarded. A null itemName
	     * or itemValue shows as empty text, while a null itemType throws.
	     */
	    public void initUIItem(LinearLayout blockLL,Map map){	
	    	if(map.get("itemType").toString().equals("2") ){
	    		TextView key = (TextView) blockLL.findViewById(R.id.row_name);		    		
	    		TextView value = (TextView) blockLL.findViewById(R.id.row_info);	
	    		key.setText(map.get("itemName") == null ? "" : String.valueOf(map.get("itemName")));
	    		value.setText(map.get("itemValue") == null ? "" : String.valueOf(map.get("itemValue")));
	    		// The comparison is against the raw object, so only a String itemName equal to
	    		// "联系电话" makes the row clickable.
	    		if("联系电话".equals(map.get("itemName")) ){
	    			// The number is read once while binding and captured by the listener; a null
	    			// value yields an empty number.
	    			final String tel = map.get("itemValue") == null ? "" : map.get("itemValue").toString();
	    			blockLL.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showDialog(tel);
						}
					});
	    		}
	    		LinearLayout line1 = (LinearLayout) inflater.inflate(R.layout.family_measure_view_line, null);
	    		itemsView.addView(blockLL);
	    		itemsView.addView(line1);
	    	}
	    }
	    
		/**
		 * Shows a non-cancelable confirmation dialog. OK starts an ACTION_CALL intent with a tel:
		 * URI, which needs the CALL_PHONE permission, and then closes the dialog; cancel only
		 * closes it.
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
