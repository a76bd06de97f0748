/*
 * Builds list rows for villages: each row shows the name, a region address, a met or not-met label
 * with the total score, a percentage figure, and a foldable panel with one score line per
 * indicator. The indicator definitions come from tpzbList, which every row shares. For each
 * definition, initItem looks up that indicator's score in the row's own map under the definition's
 * FIELD_NAME. Expansion state lives in the static isSelected map, which initState refills with
 * false; the fold and unfold handlers reset it and call notifyDataSetChanged. Tapping the
 * basic-info area opens VillageSeachDetailActivity with the village id, name and year.
 */
package com.bribetor.jzfp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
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

import com.bribetor.jzfp.ui.village.VillageSeachDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxIndexVillageViewAdapter extends BaseAdapter {

	/**
	 * This map is static and keyed by position. getView unboxes the entry for its position, so
	 * initState must have covered every position in the current list.
	 */
	public static HashMap<Integer, Boolean> isSelected; // 伸缩问题

	private List<Map<String, Object>> resInfoList;

	private List<Map<String, Object>> tpzbList;

	private LayoutInflater mInflater;

	private String mPkfsl;
	private String mScore;

	private Context context;

	/**
	 * Both lists are kept by reference. initState runs last because it reads the size of
	 * resInfoList.
	 */
	public FpcxIndexVillageViewAdapter(Context context, List<Map<String, Object>> ResInfoList,
			List<Map<String, Object>> tpzbList, String score, String pkfsl) {

		this.context = context;

		resInfoList = ResInfoList;

		this.tpzbList = tpzbList;

		this.mPkfsl = pkfsl;

		mScore = score;

		mInflater = LayoutInflater.from(context);

		customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");

		initState();

	}

	@Override
	public int getCount() {

		return resInfoList.size();

	}

	@Override
	public Object getItem(int position) {

		return resInfoList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Map<String, Object> resInfo = (Map<String, Object>) this.getItem(position);
		// A new row is inflated on every call and convertView is not reused, so initItem always
		// fills an empty indextDetailLL and detail lines are never repeated.
		convertView = LayoutInflater.from(context).inflate(R.layout.village_fpcx_zhibiao_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.villageName = (TextView) convertView.findViewById(R.id.village_name);
		holder.villageAddress = (TextView) convertView.findViewById(R.id.village_address);
		holder.reachStadard = (TextView) convertView.findViewById(R.id.reach_standard);
		holder.reachStadardNum = (TextView) convertView.findViewById(R.id.index_standard_num);
		holder.pkfslTV = (TextView) convertView.findViewById(R.id.village_pkfsl);

		holder.basicInfoLL = (LinearLayout) convertView.findViewById(R.id.basic_info);
		holder.folderDetailLL = (LinearLayout) convertView.findViewById(R.id.content_fold);
		holder.unFolderDetailLL = (LinearLayout) convertView.findViewById(R.id.content_unfold);
		holder.indextDetailLL = (LinearLayout)convertView.findViewById(R.id.index_detail);

		// Folding resets every position to false, so after the redraw all rows are collapsed.
		holder.folderDetailLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				initState();
				notifyDataSetChanged();

			}
		});
		// Unfolding clears all positions and then marks only this one, so at most one village is
		// expanded at a time.
		holder.unFolderDetailLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initState();
				isSelected.put(position, true);
				notifyDataSetChanged();
			}
		});

		// The entry map is stored as the tag and read back on click, so the handler uses the data
		// this row was built from. The ids reach the detail screen as strings under village_id,
		// village_name and year.
		holder.basicInfoLL.setTag(resInfo);
		holder.basicInfoLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> dataMap = (Map<String, Object>) v.getTag();
				Intent intent = new Intent(context, VillageSeachDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("village_id",
						StringHelper.convertToString(dataMap.get("VILLAGE_ID")));
				bundle.putString("village_name",
						StringHelper.convertToString(dataMap.get("CNAME")));
				bundle.putString("year",
						StringHelper.convertToString(dataMap.get("DATA_YEAR")));

				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		StringBuffer sb = new StringBuffer();

		String cityName = "";
		String countryName = "";
		String townName = "";
		String villageAddress = "";
		String villageName = "";
		String reachStadardNum = "";
		String reachStadard = "";

		String pkfsl = "";
		if (resInfo.get("CITY_REGION_NAME") == null) {
			cityName = "";
		} else {
			cityName = String.valueOf(resInfo.get("CITY_REGION_NAME"));
		}

		if (resInfo.get("COUNTY_REGION_NAME") == null) {
			countryName = "";
		} else {
			countryName = String.valueOf(resInfo.get("COUNTY_REGION_NAME"));
		}

		if (resInfo.get("FNAME") == null) {
			townName = "";
		} else {
			townName = String.valueOf(resInfo.get("FNAME"));
		}

		// The address is shown only when city, county and town are all non-blank, joined with no
		// separator, so A, B and C give ABC. If any part is blank, the field is cleared.
		if (StringHelper.isNotBlank(cityName) && StringHelper.isNotBlank(countryName)
				&& StringHelper.isNotBlank(townName)) {
			villageAddress = sb.append(cityName).append(countryName).append(townName).toString();

			holder.villageAddress.setText(villageAddress);
		} else {
			holder.villageAddress.setText("");
		}

		if (resInfo.get("CNAME") == null) {
			villageName = "";
		} else {
			villageName = String.valueOf(resInfo.get("CNAME"));
		}

		if (resInfo.get("TOTAL_SCORE") == null) {
			reachStadardNum = "";
		} else {
			reachStadardNum = String.valueOf(resInfo.get("TOTAL_SCORE"));
		}

		if (resInfo.get("IS_DB") == null) {
			reachStadard = "";
		} else {
			reachStadard = String.valueOf(resInfo.get("IS_DB"));
		}
		
		
		if(resInfo.get("PKCFSLDF") == null){
			pkfsl = "";
		}else{
			pkfsl = String.valueOf(resInfo.get("PKCFSLDF"));
		}
		
		// PKCFSLDF is a fraction that is shown as a percentage rounded half-up to two places. For
		// example, 0.1234 becomes 12.34, 0.12345 becomes 12.35, and 0.5 becomes 50.0 because
		// doubleValue drops trailing zeros. The value must parse as a decimal number.
		if(StringHelper.isNotBlank(pkfsl)){
			BigDecimal bd = new BigDecimal(pkfsl).multiply(new BigDecimal(100));
			pkfsl = String.valueOf(bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) ;
		}

		holder.villageName.setText(villageName);
		holder.reachStadardNum.setText(reachStadardNum);
		
		
		
		// When pkfsl is blank, the percentage view is left untouched and keeps the text the layout
		// gives it.
		if(StringHelper.isNotBlank(pkfsl)){
			holder.pkfslTV.setText(pkfsl + "%");
			holder.pkfslTV.setTextColor(context.getResources().getColor(
					R.color.analysis_fpcx_color));
		}

		// IS_DB 为 1 表示已达标
		if (reachStadard.equals("1")) {
			// Only the exact text 1 counts as met. Any other value, including a missing IS_DB,
			// takes the else branch, which shows 未达标 (not met) and colors the label and score with
			// font_boder_color.
			holder.reachStadard.setText("已达标");
			holder.reachStadard.setTextColor(context.getResources().getColor(R.color.integral_complete));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(R.color.integral_complete));
		}else{
			holder.reachStadard.setText("未达标");
			holder.reachStadard.setTextColor(context.getResources().getColor(R.color.font_boder_color));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(R.color.font_boder_color));
		}
		
		// Detail lines are built on every call, even for folded rows; the fold state below only
		// toggles the panel's visibility.
		initItem(holder.indextDetailLL,resInfo);

		convertView.setTag(holder);
		// true shows the fold control and the detail panel, while false hides both and shows the
		// unfold control.
		boolean state = isSelected.get(position);
		if (state) {
			holder.unFolderDetailLL.setVisibility(View.GONE);
			holder.folderDetailLL.setVisibility(View.VISIBLE);
			holder.indextDetailLL.setVisibility(View.VISIBLE);
		} else {
			holder.unFolderDetailLL.setVisibility(View.VISIBLE);
			holder.folderDetailLL.setVisibility(View.GONE);
			holder.indextDetailLL.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		// 村名称
		public TextView villageName;
		// 村地址
		public TextView villageAddress;
		// 是否达标
		public TextView reachStadard;
		// 达标指标
		public TextView reachStadardNum;

		public TextView pkfslTV;

		public LinearLayout basicInfoLL;
		public LinearLayout folderDetailLL;
		public LinearLayout unFolderDetailLL;

		public LinearLayout indextDetailLL;

	}

	public void initState() {
		// The map is replaced instead of cleared, with false for positions 0 to size minus 1.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < resInfoList.size(); i++) {
			isSelected.put(i, false);
		}
	}
	
	
	/**
	 * Appends one view per tpzbList entry to ll in list order. Nothing is added when tpzbList is
	 * null or empty.
	 */
	private void initItem(LinearLayout ll,Map<String, Object> itemMap){
		if (tpzbList != null && tpzbList.size() > 0) {
			for (int i = 0; i < tpzbList.size(); i++) {
				Map<String, Object> map = tpzbList.get(i);
				
				String itemName = "";
				String score = "";
				String fieldName = "";
				// The score stays 0 when the definition has no FIELD_NAME, and becomes empty when
				// the row map lacks that field.
				String itemScore = "0";
				
				if(map.get("NAME") == null){
					itemName = "";
				}else{
					itemName = String.valueOf(map.get("NAME"));
				}
				
				if(map.get("WEIGHT") == null){
					score = "";
				}else{
					score = String.valueOf(map.get("WEIGHT"));
				}
				
				if(map.get("FIELD_NAME") == null){
					fieldName = "";
				}else{
					fieldName = String.valueOf(map.get("FIELD_NAME"));
				}
				
				// Example: a definition with NAME Roads, WEIGHT 10 and FIELD_NAME R, read against
				// a row where R is " 8 ", gives itemScore 8 after trim and the text 8/10, with 8
				// doubled in size, bold and colored integral_complete.
				if(StringHelper.isNotBlank(fieldName)){
					if(itemMap.get(fieldName) == null){
						itemScore = "";
					}else{
						itemScore = String.valueOf(itemMap.get(fieldName)).trim();
					}
				}
				

				View view = LayoutInflater.from(context).inflate(R.layout.village_fpcx_zhibiao_item_ll, null);
				TextView itemNameTV = (TextView) view.findViewById(R.id.item_name);
				TextView itemValueTV = (TextView) view.findViewById(R.id.item_value);
				View itemView = view.findViewById(R.id.item_line);
				itemNameTV.setText(itemName);
				Spannable spanItem = new SpannableString(itemScore + "/" + score);
				
				spanItem.setSpan(new RelativeSizeSpan(2), 0, itemScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanItem.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
						itemScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// An empty or non-numeric score throws here and is caught, so the text gets no
				// color. The divider check below the try still runs for that row.
				try {
					
					// Parsing as a float accepts decimal scores such as 2.5. Zero or negative
					// scores get font_size_red.
					if(Float.parseFloat(itemScore) > 0){
						spanItem.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, itemScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						spanItem.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, itemScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The divider under the last indicator is hidden, so lines appear only between
				// indicators.
				if(i ==  (tpzbList.size() -1)){
					itemView.setVisibility(View.GONE);
				}
				itemValueTV.setText(spanItem);
				
				ll.addView(view);
				
				
			}
		}
		
	}

}
