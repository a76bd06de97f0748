/*
 * Renders the household list shown next to a map. Each row gives the household head's name, the
 * household nature, the poverty reason, the address, a distance value and a status icon. The rows
 * come from the map list passed to the constructor, and the getView text always follows the
 * current contents of that list. changeMapToModel turns one row map into a HouseHoldInfo, copying
 * fields by key and converting numbers and the returned-to-poverty flag.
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
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

public class FpdxUserMapListAdapter extends BaseAdapter{
	
	private Context context;
	private List<Map<String,Object>> resInfoList;
	private  ListView listView;
	private Activity activity;
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public FpdxUserMapListAdapter(Context context, List<Map<String,Object>> resInfoList) {
		this.context = context;
		this.resInfoList = resInfoList;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return resInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return resInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because getItem returns the element of the map list at that position.
		final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
		View view;
		ViewHolder holder = null;
		// A new row is inflated for each call from the stored context, so convertView is not used.
		view = LayoutInflater.from(context).inflate(R.layout.fpdx_map_list_item,
				null);
		holder = new ViewHolder();
		holder.nameView = ((TextView) view.findViewById(R.id.row_name));
		
		holder.typeView = ((TextView) view.findViewById(R.id.row_type));
		
		holder.infoView = ((TextView) view.findViewById(R.id.row_info));
		
		holder.poolType = (ImageView) view.findViewById(R.id.pool_type);
		
		holder.familyAddress = (TextView) view.findViewById(R.id.family_location_tv);
		
		holder.familyDistant = (TextView) view.findViewById(R.id.family_distant_tv);
		
		
		holder.nameView.setText(StringHelper.convertToString(resInfo.get("PERSON_NAME")));
		holder.typeView.setText(StringHelper.convertToString(resInfo.get("NATURE")));
		holder.infoView.setText(StringHelper.convertToString(resInfo.get("REASON_TYPE")));
		// The distance comes from the lowercase key "radius", unlike the upper-case keys of the
		// other fields, and is shown as the text of that value.
		holder.familyDistant.setText(StringHelper.convertToString(resInfo.get("radius")));
		holder.familyAddress.setText(StringHelper.convertToString(resInfo.get("ADDRESS")));
		
		// The NP_STATE text chooses the icon: "贫困" uses pool, "脱贫" uses unpool and "预脱贫" uses
		// prepool. Any other value, including an empty one, leaves the icon set by the layout.
		String poolTypeStr = StringHelper.convertToString(resInfo.get("NP_STATE"));
		if(poolTypeStr.equals("贫困")) {
			holder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.pool));
		} else if(poolTypeStr.equals("脱贫")) {
			holder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.unpool));
		} else if(poolTypeStr.equals("预脱贫")) {
			holder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.prepool));
		}
		view.setTag(holder);
		return view;
	}
	
	/**
	 * Copies string fields by key with direct casts, so a value of another type under those keys
	 * throws ClassCastException. MAIN_REASON and REASON_TYPE both take REASON_TYPE, and WAY takes
	 * POOR_TYPE.
	 */
	private HouseHoldInfo changeMapToModel(Map<String,Object> resInfo) {
		HouseHoldInfo model = new HouseHoldInfo();
		model.ADDRESS = (String) resInfo.get("ADDRESS");
		model.AREA_AME = (String) resInfo.get("AREA_AME");
		model.BANK = (String) resInfo.get("BANK");
		model.BANK_ACCOUNT = (String) resInfo.get("BANK_ACCOUNT");
		model.CARD_ID = (String) resInfo.get("CARD_ID");
		model.FAMILY_NO = (String) resInfo.get("FAMILY_NO");
		model.MAIN_REASON = (String) resInfo.get("REASON_TYPE");
		model.NATURE = (String) resInfo.get("NATURE");
		model.NP_STATE = (String) resInfo.get("NP_STATE");
		model.PERSON_NAME = (String) resInfo.get("PERSON_NAME");
		model.PK_ID = (String) resInfo.get("PK_ID");
		model.REASON_TYPE = (String) resInfo.get("REASON_TYPE");
		model.STANDARD = (String) resInfo.get("STANDARD");
		model.TEL = (String) resInfo.get("TEL");
		model.OTHER_RESON = (String) resInfo.get("OTHER_REASON");
		model.WAY = (String) resInfo.get("POOR_TYPE");
		// The position keys are read as spelled (POSTIONX, POSTIONY, POSTIONADDRESS). An absent
		// value becomes 0 or an empty string, and a present value must already be a Double or
		// String.
		model.POSITIONX = (resInfo.get("POSTIONX") == null ? 0 : (Double) resInfo.get("POSTIONX"));
		model.POSITIONY = (resInfo.get("POSTIONY") == null ? 0 : (Double) resInfo.get("POSTIONY"));
		model.LOACTIONADDRESS = (resInfo.get("POSTIONADDRESS") == null ? "" : (String) resInfo.get("POSTIONADDRESS"));
		// The household size comes from MEMBER_NUM, which must be an Integer when present. When it
		// is absent the size is 0.
		model.FAMILY_NUM = (resInfo.get("MEMBER_NUM") == null ? 0 : (Integer) resInfo.get("MEMBER_NUM"));
		
		// The flag is written only when REPOOR_STATE is present: "0" maps to "否" and any other
		// value maps to "是". When the key is absent, ISREPOOL keeps the value HouseHoldInfo gives
		// it.
		if(resInfo.get("REPOOR_STATE") != null) {
			if(StringHelper.convertToString(resInfo.get("REPOOR_STATE")).equals("0")) {
				model.ISREPOOL = "否";
			} else {
				model.ISREPOOL = "是";
			}
		}
		model.REPOOLDATE = resInfo.get("REPOOR_TIME") == null ? "" : (String) resInfo.get("REPOOR_TIME");
		return model;
	}

	public class ViewHolder {
		// 户主
		public TextView nameView;
		//属性
		public TextView typeView;
		//贫困原因
		public TextView infoView;

		public ImageView poolType;
		// 家庭住址
		public TextView familyAddress;
		// 当前位置距离
		public TextView familyDistant;
	}
}
