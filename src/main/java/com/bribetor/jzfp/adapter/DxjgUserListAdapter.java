/*
 * Lists households, one row each with name, PKSX, ZPYY and area name, and opens a household detail
 * screen when a row is tapped. The year given at construction is passed to that screen together
 * with the row's POOR_ID. Rows are inflated anew on each getView call and keep no state.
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

import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

public class DxjgUserListAdapter extends BaseAdapter {
	private Activity activity;
	private ListView listView;
	private Context context;
	private List<Map<String, Object>> resInfoList;
	/**
	 * Year forwarded to the detail screen on every row tap.
	 */
	private String mYear;
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public DxjgUserListAdapter(Context context,
			List<Map<String, Object>> resInfoList,String year) {
		super();
		this.context = context;
		this.resInfoList = resInfoList;
		this.mYear = year;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return resInfoList.size();
	}

	public Object getItem(int position) {
		return resInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
		convertView = LayoutInflater.from(context).inflate(
				R.layout.house_hold_list_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) convertView.findViewById(R.id.row_name);
		holder.typeView = (TextView) convertView.findViewById(R.id.row_type);
		holder.infoView = (TextView) convertView.findViewById(R.id.row_info);	
		holder.poolType = (ImageView) convertView.findViewById(R.id.pool_type);
		holder.poolTypeTv = (TextView) convertView.findViewById(R.id.pool_type_tv);
		holder.familyAddress = (TextView) convertView.findViewById(R.id.family_address_tv);
		holder.nameView.setText(StringHelper.convertToString(resInfo.get("POOR_NAME")));
		holder.typeView.setText(StringHelper.convertToString(resInfo.get("PKSX")));
		// This list always hides the pool-type icon and label of the household row layout.
		holder.poolType.setVisibility(View.GONE);
		holder.poolTypeTv.setVisibility(View.GONE);
		holder.infoView.setText(StringHelper.convertToString(resInfo.get("ZPYY")));
		holder.familyAddress.setText(StringHelper.convertToString(resInfo.get("AREA_NAME")));
		// The listener captures this row's final resInfo, so a tap always opens the household the
		// row was built for; an empty string fills the last argument to scanInvoke.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				FSeachDetailActivity.scanInvoke(context,
						StringHelper.convertToString(resInfo.get("POOR_ID")),
						mYear, "");				
			}

		});
		convertView.setTag(holder);

		return convertView;
	}

	public class ViewHolder {
		public TextView nameView;
		public TextView typeView;
		public TextView infoView;
		public TextView familyAddress;
		public ImageView poolType;
		public TextView poolTypeTv;
	}

}
