/*
 * Renders each row of a village summary list for a single year, with one row per region. getView
 * inflates a fresh row, hides the year view and puts the region name from REGION_NAME into the
 * area field. It writes the all-village total with a "村" suffix and the five category counts with
 * a "个" suffix, then restyles them with getSpan. The year passed to the constructor, not any row
 * field, decides whether the natural-village label is shown.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpdxVillageListAdapter extends BaseAdapter {

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private LayoutInflater mInflater;
	/**
	 * The one year used for every row. It is compared with "2014" in getView to hide the
	 * natural-village label.
	 */
	private String year;
	private Context context;
	/**
	 * Gray applied by getSpan to the unit character after each count.
	 */
	private final String COLOR_GRAY = "#979797";

	public FpdxVillageListAdapter(Context context, List<Map<String, Object>> list,String year) {
		this.list = list;
		this.context = context;
		this.year = year;
		mInflater = LayoutInflater.from(context);
		// customFont is inherited from BaseAdapter; it is loaded once per adapter and set on every
		// number view.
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
		ViewHolder holder = new ViewHolder();
        View view = mInflater.inflate(R.layout.fpdx_village_list_item_new, null);
        holder.itemLL = (LinearLayout) view.findViewById(R.id.item_ll);
        holder.yearTV = (TextView) view.findViewById(R.id.year_tv);
        // The year view is removed from the layout with GONE. Its text is still set and styled
        // further down.
        holder.yearTV.setVisibility(View.GONE);
        holder.yearTV.setTypeface(customFont);
        // The row map is stored as the tag of item_ll, so code holding that view can read the row
        // data back.
        holder.itemLL.setTag(map);
        holder.row_qbhhrk = (TextView) view.findViewById(R.id.row_qbhhr);
        holder.row_qbhhrk.setTypeface(customFont);
        holder.xzqh = (TextView) view.findViewById(R.id.xzqh);
        
        //贫困村
        holder.pool_villageTv = (TextView) view.findViewById(R.id.pool_village_tv);
        holder.pool_villageTv.setTypeface(customFont);
        //非贫困村
        holder.prepool_villageTv = (TextView) view.findViewById(R.id.prepool_village_tv);
        holder.prepool_villageTv.setTypeface(customFont);
        //已退贫村
        holder.pooled_villageTv = (TextView) view.findViewById(R.id.pooled_village_tv);
        holder.pooled_villageTv.setTypeface(customFont);
        //整村推进村
        holder.village_promoteTv = (TextView) view.findViewById(R.id.village_promote_tv);
        holder.village_promoteTv.setTypeface(customFont);
        
        holder.nature_villageTv = (TextView) view.findViewById(R.id.nature_village_tv);
        holder.nature_villageTv.setTypeface(customFont);
        
        // There is no default for an absent value here: string concatenation of null gives
        // "全部null村". With 8 villages the text is "全部8村", and the spans from 2 to length-1 cover
        // only "8".
        String tempVillage = "全部" + map.get("VILLAGE_ALL") + "村"; 
        SpannableString spanString = new SpannableString(tempVillage);
        spanString.setSpan(new RelativeSizeSpan(1.5f), 2, tempVillage.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 2, tempVillage.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.row_qbhhrk.setText(spanString);
        
        // Each row shows its own region name, read from the row map.
        holder.xzqh.setText(StringHelper.convertToString(map.get("REGION_NAME")));
        holder.yearTV.setText(StringHelper.convertToString(map.get("YEAR")) + "年");
        getSpan(context, holder.yearTV, "年", 0.7f, COLOR_GRAY);
        // Counts are concatenated directly, so an absent key shows as "null个". getSpan then bolds
        // everything before "个" and makes "个" smaller and gray.
        holder.pool_villageTv.setText(map.get("VILLAGE_PKC") + "个");
        getSpan(context, holder.pool_villageTv, "个", 0.7f, COLOR_GRAY);
        holder.prepool_villageTv.setText(map.get("VILLAGE_FPKC") + "个");
        getSpan(context, holder.prepool_villageTv, "个", 0.7f, COLOR_GRAY);
        holder.pooled_villageTv.setText(map.get("VILLAGE_YTPC") + "个");
        getSpan(context, holder.pooled_villageTv, "个", 0.7f, COLOR_GRAY);
        holder.village_promoteTv.setText(map.get("VILLAGE_ZCTJ") + "个");
        getSpan(context, holder.village_promoteTv, "个", 0.7f, COLOR_GRAY);
        holder.nature_villageTv.setText(map.get("GROUP_NUM") + "个");
        getSpan(context, holder.nature_villageTv, "个", 0.7f, COLOR_GRAY);
        // The null check on year comes first, so a null year takes the else branch. In both
        // branches the nature_village_iv icon is set to INVISIBLE.
        if (year != null && year.equals("2014")) {
        	view.findViewById(R.id.village_nature).setVisibility(View.INVISIBLE);
        	view.findViewById(R.id.nature_village_iv).setVisibility(View.INVISIBLE);
        } else {
        	view.findViewById(R.id.village_nature).setVisibility(View.VISIBLE);
        	view.findViewById(R.id.nature_village_iv).setVisibility(View.INVISIBLE);
        }
        return view;
	}

	/**
	 * Finds the first key character in the view's current text and works out three spans from its
	 * index. For "5个", end is 1: "5" (0..1) becomes bold, and "个" (1..2) is scaled to relativeSize
	 * and colored. The context argument is not read.
	 */
	public void getSpan(Context context, TextView textTV, String key, float relativeSize, String color) {
		String textStr = textTV.getText().toString();
		int end = textStr.indexOf(key);
		SpannableString spannableStringB = new SpannableString(textStr);
		spannableStringB.setSpan(new RelativeSizeSpan(relativeSize), end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringB.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringB.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textTV.setText(spannableStringB);
	}
	/**
	 * Groups the looked-up views of one row, matching the ids of fpdx_village_list_item_new.
	 */
	class ViewHolder {
		// 父级行布局
		private LinearLayout itemLL;
		// 年度
		private TextView yearTV;
		// 全部行名称
		private TextView row_qbhhrk;
		// 行政区名称
		private TextView xzqh;
		//贫困村
		private TextView pool_villageTv;
		//预脱贫村
		private TextView prepool_villageTv;
		//已脱贫村
		private TextView pooled_villageTv;
		//整村推进村
		private TextView village_promoteTv;
		//自然村数
		private TextView nature_villageTv;
	
	}
}
