/*
 * Lists village groups from maps, one GROUP_NAME per row. It inflates jdbf_group_list_item only
 * when no recycled row is supplied, and otherwise rebinds the row it was given.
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
 * 村分组选择列表（GROUP_NAME）
 */
public class FPUserGroupTypeListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> dataList;
	private String type;

	public FPUserGroupTypeListAdapter(Context context, List<Map<String, Object>> dataList, String type) {
		this.context = context;
		this.dataList = dataList;
		this.type = type;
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
		if (convertView == null) {
			// With a null parent the layout's root layout_* attributes are not applied when
			// inflating.
			convertView = LayoutInflater.from(context).inflate(R.layout.jdbf_group_list_item, null);
		}
		// No holder is kept on the row, so the TextView is found again on every bind.
		TextView name = (TextView) convertView.findViewById(R.id.group_name_tv);
		name.setText(StringHelper.convertToString(dataList.get(position).get("GROUP_NAME")));
		return convertView;
	}
}
