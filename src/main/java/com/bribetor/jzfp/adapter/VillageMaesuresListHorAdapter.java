/*
 * Reuses FpcsGridViewAdapter's icon-and-name binding with village_measures_list_item and the
 * iconId and proName keys. It then shows the fpxmCnt count in item_num.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 村帮扶措施类别列表：图标 iconId、措施名称 proName、记录数 fpxmCnt
 */
public class VillageMaesuresListHorAdapter extends FpcsGridViewAdapter {

	public VillageMaesuresListHorAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.village_measures_list_item, "iconId", "proName");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent inflates or reuses the row and binds icon and name first, so this layout must
		// also contain item_icon and item_name.
		convertView = super.getView(position, convertView, parent);
		((TextView) convertView.findViewById(R.id.item_num)).setText(StringHelper.convertToString(((Map<?, ?>) getItem(position)).get("fpxmCnt")));
		return convertView;
	}
}
