/*
 * Shows one household per row, with name, nature, reason, address and a status icon chosen from
 * NP_STATE. Tapping a row opens the household detail through FSeachDetailActivity.scanInvoke with
 * the row's PK_ID and YEAR. A private helper can also copy such a map into a HouseHoldInfo model,
 * filling in defaults for missing location, member and re-poverty fields.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

public class HouseHoldListAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private List<Map<String, Object>> resInfoList;
	private ListView listView;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public HouseHoldListAdapter(Context context,
			List<Map<String, Object>> ResInfoList) {
		this.context = context;
		this.resInfoList = ResInfoList;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return resInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return resInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		// A new row is inflated on every call and convertView is never reused, so no stale icon or
		// text can survive from another entry.
		final Map<String, Object> resInfo = (Map<String, Object>) getItem(arg0);
		View view = LayoutInflater.from(context).inflate(
				R.layout.house_hold_list_item, null);

		final ViewHolder h = new ViewHolder();
		h.nameView = (TextView) view.findViewById(R.id.row_name);
		h.typeView = (TextView) view.findViewById(R.id.row_type);
		h.infoView = (TextView) view.findViewById(R.id.row_info);
		h.poolType = (ImageView) view.findViewById(R.id.pool_type);
		h.familyAddress = (TextView) view.findViewById(R.id.family_address_tv);

		// PERSON_NAME, NATURE, REASON_TYPE, ADDRESS, YEAR and NP_STATE must all be present and
		// non-null, because toString is called on each of them.
		h.nameView.setText(resInfo.get("PERSON_NAME").toString());
		h.typeView.setText(resInfo.get("NATURE").toString());
		h.infoView.setText(resInfo.get("REASON_TYPE").toString());
		h.familyAddress.setText(resInfo.get("ADDRESS").toString());
		final String year = resInfo.get("YEAR").toString();
		String poolType = resInfo.get("NP_STATE").toString();
		// Only the three listed status strings set an icon. Any other value leaves the image view
		// as the layout defines it.
		if (poolType.equals("贫困")) {
			h.poolType.setImageDrawable(context.getResources().getDrawable(
					R.drawable.pool));
		} else if (poolType.equals("脱贫")) {
			h.poolType.setImageDrawable(context.getResources().getDrawable(
					R.drawable.unpool));
		} else if(poolType.equals("预脱贫")) {
			h.poolType.setImageDrawable(context.getResources().getDrawable(
					R.drawable.prepool));
		}
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The year was captured when the row was bound, so the click uses that row's own
				// YEAR value.
				FSeachDetailActivity.scanInvoke(context, StringHelper.convertToString(resInfo.get("PK_ID")), year, "");
			}
						
		});
		view.setTag(h);
		return view;
	}
	public class ViewHolder {
		public TextView nameView;
		public TextView typeView;
		public TextView infoView;
		public TextView familyAddress;
		public ImageView poolType;
	}
	
	/**
	 * Fields that are missing get defaults: 0.0 for the position keys, an empty string for the
	 * location and re-poverty date, and 0 for the member count. POSTIONX and POSTIONY must hold
	 * Doubles and MEMBER_NUM an Integer when present, or the casts throw. MAIN_REASON and
	 * REASON_TYPE are both filled from REASON_TYPE.
	 */
	private HouseHoldInfo changeMapToModel(Map<String, Object> map){
		HouseHoldInfo model = new HouseHoldInfo();
		model.ADDRESS = (String) map.get("ADDRESS");
		model.AREA_AME = (String) map.get("AREA_AME");
		model.BANK = (String) map.get("BANK");
		model.BANK_ACCOUNT = (String) map.get("BANK_ACCOUNT");
		model.CARD_ID = (String) map.get("CARD_ID");
		model.FAMILY_NO = (String) map.get("FAMILY_NO");
		model.MAIN_REASON = (String) map.get("REASON_TYPE");
		model.NATURE = (String) map.get("NATURE");
		model.NP_STATE = (String) map.get("NP_STATE");
		model.PERSON_NAME = (String) map.get("PERSON_NAME");
		model.PK_ID = (String) map.get("PK_ID");
		model.REASON_TYPE = (String) map.get("REASON_TYPE");
		model.STANDARD = (String) map.get("STANDARD");
		model.TEL = (String) map.get("TEL");
		model.OTHER_RESON = (String)map.get("OTHER_REASON");
		model.WAY = (String)map.get("POOR_TYPE");
		model.POSITIONX = map.get("POSTIONX") == null ? 0.0 : (Double)map.get("POSTIONX");
		model.POSITIONY = map.get("POSTIONY") == null ? 0.0 : (Double)map.get("POSTIONY");
		model.LOACTIONADDRESS = map.get("POSTIONADDRESS") == null ? "": (String)map.get("POSTIONADDRESS");
		model.FAMILY_NUM = map.get("MEMBER_NUM") == null ? 0 : (Integer)map.get("MEMBER_NUM");
		// A REPOOR_STATE of "0" becomes 否 and any other non-null value becomes 是. When the key is
		// absent, ISREPOOL is left unset.
		if (map.get("REPOOR_STATE") != null) {
			if (map.get("REPOOR_STATE").toString().equals("0")) {
				model.ISREPOOL = "否";
			} else {
				model.ISREPOOL = "是";
			}
		}
		model.REPOOLDATE = map.get("REPOOR_TIME") == null ? "" : (String)map.get("REPOOR_TIME");
		return model;
	}
}
