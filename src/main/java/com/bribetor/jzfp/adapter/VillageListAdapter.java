/*
 * Lists villages from maps, one row each with VILLAGE_NAME and AREA_NAME. Rows are recycled
 * through a ViewHolder in each view's tag, so the two TextViews are looked up only when a row is
 * first inflated.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 帮扶单位结对帮扶的村
 */
public class VillageListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> dataList;

	public VillageListAdapter(Context context, List<Map<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a null convertView leads to inflation. Any other view passed back is one built here
		// and carries the holder, so the cast on getTag holds.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bfdw_village_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.village_name_tv);
			holder.area = (TextView) convertView.findViewById(R.id.village_area_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = dataList.get(position);
		holder.name.setText(StringHelper.convertToString(map.get("VILLAGE_NAME")));
		holder.area.setText(StringHelper.convertToString(map.get("AREA_NAME")));
		return convertView;
	}

	/**
	 * Inner class; each instance holds the two TextViews of one row.
	 */
	class ViewHolder {
		private TextView name;
		private TextView area;
	}
}
