/*
 * Fills a grid with one text cell per map, showing the map's AAD001 value and marking at most one
 * cell as selected. setSeclection stores the chosen position, and getView compares each position
 * with it to choose the selected or normal background and text colour. The grid has to be redrawn
 * after setSeclection for the change to show. Cells are recycled through a holder kept in the
 * view's tag.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 贫困人口gridview的适配器
 */
public class PoorGridAdapter extends android.widget.BaseAdapter {

	private List<Map> poorList;
	private LayoutInflater mLayoutInflater;
	/**
	 * -1 matches no position, so no cell starts out selected.
	 */
	private int selectedPosition = -1;

	public void setSeclection(int position) {
		selectedPosition = position;
	}

	public PoorGridAdapter(Context context, List<Map> list) {
		poorList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return poorList == null ? 0 : poorList.size();
	}

	public Object getItem(int position) {
		return poorList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.grid_item_poor,
					parent, false);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.tv_poor);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (MyGridViewHolder) convertView.getTag();

		}
		// Both the background and the colour are set on every call, because a recycled cell may
		// still carry the other state's look.
		if (selectedPosition == position) {
			viewHolder.textView
					.setBackgroundResource(R.drawable.ic_poor_selected);
			viewHolder.textView.setTextColor(Color.parseColor("#1798f6"));

		} else {
			viewHolder.textView
					.setBackgroundResource(R.drawable.ic_poor_normal);
			viewHolder.textView.setTextColor(Color.parseColor("#000000"));
		}

		final Map map = poorList.get(position);
		viewHolder.textView.setText(StringHelper.convertToString(map.get("AAD001")));

		return convertView;
	}

	/**
	 * ViewHolder
	 */
	private static class MyGridViewHolder {
		TextView textView;
	}
}
