/*
 * Lists AreaCode objects with one area name per row. It reuses the row view passed in and inflates
 * city_list_item only when none is given.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp_yn.R;

import java.util.List;

/**
 * 区域选择列表：每行显示区域名称
 */
public class CityListAdapter extends BaseAdapter {
	private List<AreaCode> list;
	private LayoutInflater inflater;

	public CityListAdapter(Context context, List<AreaCode> list) {
		this.context = context;
		this.list = list;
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
		// Recycled rows keep no holder, so item_name is looked up again on every bind.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.city_list_item, null);
		((TextView) convertView.findViewById(R.id.item_name)).setText(list.get(position).getAreaName());
		return convertView;
	}
}
