/*
 * Binds maps to cells that show a drawable icon and a name. The public constructor fixes the
 * fpcs_grid_item layout and the ICON_ID and PROJECT_NAME keys. Subclasses can pass their own
 * layout and keys, provided that layout has item_icon and item_name views.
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
 * 措施类别宫格：图标 ICON_ID（drawable）与名称 PROJECT_NAME
 */
public class FpcsGridViewAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	/**
	 * Set once at construction, so each adapter always reads the same layout and keys.
	 */
	private final int layout;
	private final String iconKey, nameKey;

	public FpcsGridViewAdapter(Context context, List<Map<String, Object>> list) {
		this(context, list, R.layout.fpcs_grid_item, "ICON_ID", "PROJECT_NAME");
	}

	/** 以行布局 layout 显示：图标取 iconKey（drawable），名称取 nameKey */
	protected FpcsGridViewAdapter(Context context, List<Map<String, Object>> list, int layout, String iconKey, String nameKey) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.iconKey = iconKey;
		this.nameKey = nameKey;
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
			convertView = inflater.inflate(layout, null);
		Map<String, Object> map = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
		// When the icon key is missing the image is cleared; otherwise a recycled cell would keep
		// the icon of the item it showed before.
		if (map.get(iconKey) != null)
			icon.setImageResource((Integer) map.get(iconKey));
		else
			icon.setImageDrawable(null);
		((TextView) convertView.findViewById(R.id.item_name)).setText(StringHelper.convertToString(map.get(nameKey)));
		return convertView;
	}
}
