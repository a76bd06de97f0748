/*
 * Binds option maps into single-line rows using city_list_item, the same row layout as the area
 * picker. getItem hands back the whole map.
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
 * 选项列表：每行显示 "text"（无 "text" 时显示 "name"）
 */
public class FPUserTypeListAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private String type;
	private LayoutInflater inflater;

	public FPUserTypeListAdapter(Context context, List<Map<String, Object>> list, String type) {
		this.context = context;
		this.list = list;
		this.type = type;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.city_list_item, null);
		Map<String, Object> map = list.get(position);
		// containsKey, not a null check, picks the label. A map holding "text" mapped to null
		// keeps that null and never falls back to "name". A map with only {"name": "A"} shows A.
		Object text = map.containsKey("text") ? map.get("text") : map.get("name");
		((TextView) convertView.findViewById(R.id.item_name)).setText(StringHelper.convertToString(text));
		return convertView;
	}
}
