/*
 * Renders one row per yearly summary map. The header shows the year and the area name from
 * Cache.USER_AREA_CODE, and a total line shows households and people with both numbers enlarged.
 * Eight counts follow, all in the Reducto font loaded from assets. setCount applies that font and
 * the text to one counter view.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 扶贫对象按年度汇总（户/人），行布局与 FpdxListAdapter 相同；ISNEW 为 "0" 的年度不显示脱贫一栏
 */
public class FpdxGeneralListAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater;

	public FpdxGeneralListAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		// The font is loaded once per adapter and reused for every row instead of on each getView.
		customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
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
		// A fresh row is inflated on every call. The GONE visibility set below is never reset to
		// VISIBLE, so a reused row would keep its hidden block.
		View view = mInflater.inflate(R.layout.family_fpdx_list_item, null);
		TextView areaNameTV = (TextView) view.findViewById(R.id.area_name);
		TextView areaInfoTV = (TextView) view.findViewById(R.id.area_info_tv);
		areaNameTV.setTypeface(customFont);
		areaInfoTV.setTypeface(customFont);
		areaNameTV.setText(StringHelper.convertToString(map.get("YEAR")) + "年  "
				+ StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));

		String all_family = StringHelper.convertToString(map.get("ALL_FAMILY"));
		String all_member = StringHelper.convertToString(map.get("ALL_MEMBER"));
		String all_info_str = all_family + "户/" + all_member + "人";
		SpannableString span = new SpannableString(all_info_str);
		// The first span enlarges the household number, from index 0 to its length; for "12户/30人"
		// it covers indices 0 to 2, i.e. "12".
		span.setSpan(new RelativeSizeSpan(1.2f), 0, all_family.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The second span stops one short of the end, skipping "人", and starts member length plus
		// one before that. For "12户/30人" (length 7) it covers indices 4 to 6, i.e. "30".
		span.setSpan(new RelativeSizeSpan(1.2f), all_info_str.length() - all_member.length() - 1, all_info_str.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		areaInfoTV.setText(span);

		setCount(view, R.id.fpdx_un_hu, map.get("POOR_FAMILY"));
		setCount(view, R.id.fpdx_un_ren, map.get("POOR_MEMBER"));
		setCount(view, R.id.fpdx_do_hu, map.get("NO_FAMILY"));
		setCount(view, R.id.fpdx_do_ren, map.get("NO_POOR_MEMBER"));
		setCount(view, R.id.fpdx_done_hu, map.get("PRE_NO_POOR"));
		setCount(view, R.id.fpdx_done_ren, map.get("PRE_NO_MEMBER"));
		setCount(view, R.id.fpdx_repool_hu, map.get("FP_POOR"));
		setCount(view, R.id.fpdx_repool_ren, map.get("FP_POOR_MEMBER"));
		if ("0".equals(StringHelper.convertToString(map.get("ISNEW")))) {
			view.findViewById(R.id.fpdx_do_ll).setVisibility(View.GONE);
			view.findViewById(R.id.fpdx_do_view).setVisibility(View.GONE);
		}
		return view;
	}

	private void setCount(View view, int id, Object value) {
		TextView tv = (TextView) view.findViewById(id);
		tv.setTypeface(customFont);
		tv.setText(StringHelper.convertToString(value));
	}
}
