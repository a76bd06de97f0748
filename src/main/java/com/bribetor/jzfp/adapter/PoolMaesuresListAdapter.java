/*
 * Shows list entries two to a row and opens PoolMeasuresSubListActivity for the tapped cell. Each
 * entry is a map with a required leftItem map and an optional rightItem map, and each of these
 * carries fpxmCnt and proName. Rows with no rightItem hide the right cell but keep its space. Row
 * colours alternate between blue and orange by position. A tap passes the household info, the
 * tapped item's map and the field-settings map to the next screen, with both maps wrapped as
 * SerializableMap.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.fpcs.family.PoolMeasuresSubListActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoolMaesuresListAdapter extends BaseAdapter {

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Not read while rows are drawn; it is only passed on to the next screen in returnActivity.
	 */
	private Map<String, Object> filedSetMap;
	private LayoutInflater mInflater;
	private Context context;
	private HouseHoldInfo houseHoldInfo;

	public PoolMaesuresListAdapter(Context context,
			List<Map<String, Object>> list, HouseHoldInfo houseHoldInfo,
			Map<String, Object> filedSetMap) {
		this.list = list;
		this.context = context;
		this.houseHoldInfo = houseHoldInfo;
		mInflater = LayoutInflater.from(context);
		this.filedSetMap = filedSetMap;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> dataMap = list.get(position);
		// A new row is inflated on every call, so the visibility, tags and colours set below never
		// carry over from another position.
		convertView = mInflater.inflate(R.layout.pool_measures_list_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.leftLL = (LinearLayout) convertView.findViewById(R.id.left_ll);
		viewHolder.numLeftTV = (TextView) convertView.findViewById(R.id.num_left_tv);
		viewHolder.titleLeftTV = (TextView) convertView.findViewById(R.id.title_left_tv);
		viewHolder.rightLL = (LinearLayout) convertView.findViewById(R.id.right_ll);
		viewHolder.numRightTV = (TextView) convertView.findViewById(R.id.num_right_tv);
		viewHolder.titleRightTV = (TextView) convertView.findViewById(R.id.title_right_tv);
		convertView.setTag(viewHolder);

		// The cell's tag holds the whole entry map. The click listener takes leftItem from that
		// tag, so the listener does not need to capture the position.
		viewHolder.leftLL.setTag(dataMap);
		// leftItem must be present, because its value is cast to a map and read without a null
		// check.
		viewHolder.numLeftTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap
				.get("leftItem")).get("fpxmCnt")));
		viewHolder.titleLeftTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap
				.get("leftItem")).get("proName")));
		if (dataMap.get("rightItem") != null) {
			viewHolder.rightLL.setVisibility(View.VISIBLE);
			viewHolder.rightLL.setTag(dataMap);
			viewHolder.numRightTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap
					.get("rightItem")).get("fpxmCnt")));
			viewHolder.titleRightTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap
					.get("rightItem")).get("proName")));
		} else {
			// INVISIBLE, unlike GONE, keeps the empty cell's space in the row.
			viewHolder.rightLL.setVisibility(View.INVISIBLE);
		}

		// Even positions are blue and odd positions are orange; for example, position 3 gives 3 %
		// 2 == 1, so it is orange. Adapter positions are never negative, so one of the two
		// branches always runs.
		if (position % 2 == 0) {
			viewHolder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
			viewHolder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_blue);
			viewHolder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
			viewHolder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_blue);
		} else if (position % 2 == 1) {
			viewHolder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
			viewHolder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_orange);
			viewHolder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
			viewHolder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_orange);
		}

		viewHolder.leftLL.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) v
						.getTag()).get("leftItem");
				returnActivity(tempMap);
			}
		});

		// This listener is set even when the right cell is invisible. An invisible view receives
		// no touches, so rightItem is read only when it was present.
		viewHolder.rightLL.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) v
						.getTag()).get("rightItem");
				returnActivity(tempMap);
			}
		});

		return convertView;
	}

	/**
	 * Wraps both maps in SerializableMap so they can go into the Bundle. HouseHoldInfo, dataMap
	 * and filedSetMap are the keys the extras are stored under.
	 */
	private void returnActivity(Map<String, Object> dataMap) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
		SerializableMap tmpMap = new SerializableMap();
		tmpMap.setMap(dataMap);
		bundle.putSerializable("dataMap", tmpMap);
		SerializableMap tmpSetMap = new SerializableMap();
		tmpSetMap.setMap(filedSetMap);
		bundle.putSerializable("filedSetMap", tmpSetMap);
		intent.putExtras(bundle);
		intent.setClass(context, PoolMeasuresSubListActivity.class);
		context.startActivity(intent);
	}

	class ViewHolder {
		private LinearLayout leftLL;
		private TextView numLeftTV;
		private TextView titleLeftTV;
		private LinearLayout rightLL;
		private TextView numRightTV;
		private TextView titleRightTV;
	}
}
