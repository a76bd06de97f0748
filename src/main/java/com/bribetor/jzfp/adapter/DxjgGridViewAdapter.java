/*
 * Fills a grid of monitoring indicators from maps. Each cell shows a drawable icon, a title tinted
 * from a color resource and a household count followed by "户".
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 对象监管指标格子：图标 ICON_ID、名称 TITLE_NAME（颜色 TITLE_COLOR）、户数 DXJG_COUNT
 */
public class DxjgGridViewAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater;

	public DxjgGridViewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = list.get(position);
		// A new cell is inflated on every call and convertView is ignored, so nothing from an
		// earlier binding carries over.
		View view = mInflater.inflate(R.layout.dxjg_grid_item, null);
		ImageView iconIV = (ImageView) view.findViewById(R.id.dxjg_icon_iv);
		TextView titleTV = (TextView) view.findViewById(R.id.dxjg_title_tv);
		TextView countTV = (TextView) view.findViewById(R.id.dxjg_count_tv);
		// ICON_ID must hold a drawable resource id as an Integer; a missing key makes the unboxing
		// throw NullPointerException.
		iconIV.setImageResource((Integer) map.get("ICON_ID"));
		titleTV.setText(StringHelper.convertToString(map.get("TITLE_NAME")));
		// TITLE_COLOR is a color resource id, not an ARGB value, so it is resolved through the
		// resources before use.
		titleTV.setTextColor(context.getResources().getColor((Integer) map.get("TITLE_COLOR")));
		countTV.setText(StringHelper.convertToString(map.get("DXJG_COUNT")) + "户");
		return view;
	}
}
