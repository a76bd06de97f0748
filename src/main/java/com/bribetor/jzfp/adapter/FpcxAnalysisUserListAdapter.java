/*
 * Backs a ListView with one card per map in resInfoList, showing a person's name, address, a
 * met/unmet flag and a total score, plus seven indicator rows that appear only when the card is
 * expanded. Indicator labels and weights come from scoreList, matched to the row's values by
 * FIELD_NAME. Expansion state lives in the static isSelected map keyed by position: initState
 * resets every entry to false, the unfold tap then marks one position true, and
 * notifyDataSetChanged makes getView reapply visibility. Tapping a card's basic-info area opens
 * FSeachDetailActivity with the row's CCODE.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxAnalysisUserListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, resolve colors and start the detail screen.
	 */
	private Context context;
	/**
	 * One map per list row, read by position; getCount, getItem and initState all size against it.
	 */
	private List<Map<String, Object>> resInfoList;
	/**
	 * Indicator definitions with WEIGHT, NAME and FIELD_NAME keys; it may be null or empty, in
	 * which case no indicator rows are filled.
	 */
	private List<Map<String, Object>> scoreList;
	private Map<String, View> viewMap = new HashMap<String, View>();
	private ListView listView;
	private Activity activity;

	/**
	 * initState must run after resInfoList is assigned because it sizes isSelected from it. Since
	 * isSelected is static, building an adapter also resets the expansion state seen by any other
	 * instance.
	 */
	public FpcxAnalysisUserListAdapter(Context context, List<Map<String, Object>> ResInfoList, List<Map<String, Object>> scoreList) {
		this.context = context;
		this.resInfoList = ResInfoList;
		this.scoreList = scoreList;
		initState();
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * getView unboxes isSelected.get(position), so every position below this count needs an entry.
	 * initState supplies those entries.
	 */
	@Override
	public int getCount() {
		return resInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return resInfoList.get(position);
	}

	/**
	 * The position doubles as the row id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A fresh view is inflated on every call and convertView is not used, so no per-row state
	 * carries over between calls. The deprecation warning it suppresses comes from
	 * Resources.getColor(int).
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Unchecked cast. Rows are expected to be String-keyed maps.
		final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
		View view = null;
		final ViewHolder holder = new ViewHolder();
		view = LayoutInflater.from(context).inflate(R.layout.family_fpcx_zhibiao_item, null);
		holder.userName = (TextView) view.findViewById(R.id.user_name);
		holder.userAddress = (TextView) view.findViewById(R.id.user_address);
		holder.reachStadard = (TextView) view.findViewById(R.id.reach_standard);
		holder.reachStadardNum = (TextView) view.findViewById(R.id.index_standard_num);

		holder.familyIncomeNum = (TextView) view.findViewById(R.id.poor_family_income);
		holder.familyHouseNum = (TextView) view.findViewById(R.id.poor_family_house_num);
		holder.familyWaterNum = (TextView) view.findViewById(R.id.poor_family_water_num);
		holder.dropoutNum = (TextView) view.findViewById(R.id.poor_family_dropout_num);
		holder.trainPersonNum = (TextView) view.findViewById(R.id.train_person_num);
		holder.attendMedicalNum = (TextView) view.findViewById(R.id.attend_medical_num);
		holder.attendEndowmentInsuranceNum = (TextView) view.findViewById(R.id.attend_endowment_insurance_num);

		holder.familyIncomeNumTv = (TextView) view.findViewById(R.id.poor_family_income_tv);
		holder.familyHouseNumTv = (TextView) view.findViewById(R.id.poor_family_house_num_tv);
		holder.familyWaterNumTv = (TextView) view.findViewById(R.id.poor_family_water_num_tv);
		holder.dropoutNumTv = (TextView) view.findViewById(R.id.poor_family_dropout_num_tv);
		holder.trainPersonNumTv = (TextView) view.findViewById(R.id.train_person_num_tv);
		holder.attendMedicalNumTv = (TextView) view.findViewById(R.id.attend_medical_num_tv);
		holder.attendEndowmentInsuranceNumTv = (TextView) view.findViewById(R.id.attend_endowment_insurance_num_tv);

		holder.basicInfoLL = (LinearLayout) view.findViewById(R.id.basic_info);
		holder.folderDetailLL = (LinearLayout) view.findViewById(R.id.content_fold);
		holder.unFolderDetailLL = (LinearLayout) view.findViewById(R.id.content_unfold);
		holder.indextDetailLL = (LinearLayout) view.findViewById(R.id.index_detail);
		//折叠
		holder.folderDetailLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting every entry to false collapses this card along with any other. The
				// list then redraws and the visibility block at the end of getView hides the
				// details.
				initState();
				notifyDataSetChanged();
			}
		});
		//展开
		holder.unFolderDetailLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing all entries and then marking only this position keeps at most one card
				// open. For example, with card 2 expanded, unfolding card 5 leaves only position 5
				// true.
				initState();
				isSelected.put(position, true);
				notifyDataSetChanged();
			}
		});
		String userName = StringHelper.convertToString(resInfo.get("CNAME"));// 姓名
		// The three parts are joined with no separator: county "A", town "B" and FNAME "C" display
		// as "ABC".
		String userAddress = StringHelper.convertToString(resInfo.get("COUNTY_NAME")) + StringHelper.convertToString(resInfo.get("TOWN_NAME")) + StringHelper.convertToString(resInfo.get("FNAME"));
		String reachStadardNum = StringHelper.convertToString(resInfo.get("ZHZBDF"));// 分数
		String reachStadard = StringHelper.convertToString(resInfo.get("IS_DB"));// 是否达标
		// Raw indicator values keyed by field code. Each one is displayed only if scoreList holds
		// an entry whose FIELD_NAME equals the same code.
		String fieldName_RJKZPSR = StringHelper.convertToString(resInfo.get("RJKZPSR"));
		String fieldName_YAQWDZF = StringHelper.convertToString(resInfo.get("YAQWDZF"));
		String fieldName_YAQYS = StringHelper.convertToString(resInfo.get("YAQYS"));
		String fieldName_WYPCXXS = StringHelper.convertToString(resInfo.get("WYPCXXS"));
		String fieldName_LDLJNPX = StringHelper.convertToString(resInfo.get("LDLJNPX"));
		String fieldName_CJNCHZYL = StringHelper.convertToString(resInfo.get("CJNCHZYL"));
		String fieldName_CJNCYLBX = StringHelper.convertToString(resInfo.get("CJNCYLBX"));
		holder.userName.setText(userName);
		holder.userAddress.setText(userAddress);
		// Only the exact string "0" gives the unmet label. Any other value shows the met label.
		holder.reachStadard.setText(reachStadard.equals("0") ? "未达标" : "已达标");
		holder.reachStadardNum.setText(reachStadardNum);

		// Uses the same "0" test to color both the label and the score.
		if (reachStadard.equals("0")) {
			holder.reachStadard.setTextColor(context.getResources().getColor(R.color.font_boder_color));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(R.color.font_boder_color));
		} else {
			holder.reachStadard.setTextColor(context.getResources().getColor(R.color.integral_complete));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(R.color.integral_complete));
		}
		if(scoreList != null && scoreList.size() > 0){
			// Entries are applied in list order, so a later entry with a duplicate FIELD_NAME
			// overwrites the earlier one's text. Codes not matched by any of the seven branches
			// are ignored.
			for (Map<String, Object> map : scoreList) {
				String score = StringHelper.convertToString(map.get("WEIGHT"));// 分值
				String name = StringHelper.convertToString(map.get("NAME"));// 名称
				String fieldName = StringHelper.convertToString(map.get("FIELD_NAME"));// 字段
				
				if (fieldName.equals("RJKZPSR")) {
					// The text reads value "/" weight, and the spans cover only the value part.
					// With value "8" and weight "10" this gives "8/10": the "8" is drawn
					// double-size, bold and colored, while "/10" keeps the default style.
					Spannable incomeSpan = new SpannableString(fieldName_RJKZPSR + "/" + score);
					incomeSpan.setSpan(new RelativeSizeSpan(2f), 0, fieldName_RJKZPSR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					incomeSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, fieldName_RJKZPSR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The color depends on the weight being positive, not on the value.
					// Integer.parseInt throws NumberFormatException if WEIGHT is not integer text,
					// and that aborts getView.
					if (Integer.parseInt(score) > 0) {
						incomeSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, fieldName_RJKZPSR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						incomeSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, fieldName_RJKZPSR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					holder.familyIncomeNum.setText(incomeSpan);
					// The label comes from the scoring entry, not from the layout.
					holder.familyIncomeNumTv.setText(name);
				} else if (fieldName.equals("YAQWDZF")) {

					// Same value/weight formatting and weight-based coloring as the RJKZPSR
					// branch, applied to the YAQWDZF views.
					Spannable houseSpan = new SpannableString(fieldName_YAQWDZF + "/" + score);
					houseSpan.setSpan(new RelativeSizeSpan(2f), 0, fieldName_YAQWDZF.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					houseSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, fieldName_YAQWDZF.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						houseSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, fieldName_YAQWDZF.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						houseSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, fieldName_YAQWDZF.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					holder.familyHouseNum.setText(houseSpan);
					holder.familyHouseNumTv.setText(name);
				} else if (fieldName.equals("YAQYS")) {
					// Same pattern for the YAQYS views.
					Spannable waterSpan = new SpannableString(fieldName_YAQYS + "/" + score);
					waterSpan.setSpan(new RelativeSizeSpan(2f), 0, fieldName_YAQYS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					waterSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, fieldName_YAQYS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						waterSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, fieldName_YAQYS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						waterSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, fieldName_YAQYS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.familyWaterNum.setText(waterSpan);
					holder.familyWaterNumTv.setText(name);
				} else if (fieldName.equals("WYPCXXS")) {
					
					// Same pattern for the WYPCXXS views.
					Spannable dropoutSpan = new SpannableString(fieldName_WYPCXXS + "/" + score);
					dropoutSpan.setSpan(new RelativeSizeSpan(2f), 0, fieldName_WYPCXXS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					dropoutSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, fieldName_WYPCXXS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						dropoutSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, fieldName_WYPCXXS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						dropoutSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, fieldName_WYPCXXS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					holder.dropoutNum.setText(dropoutSpan);
					holder.dropoutNumTv.setText(name);
				} else if (fieldName.equals("LDLJNPX")) {
					// Same pattern for the LDLJNPX views.
					Spannable trainSpan = new SpannableString(fieldName_LDLJNPX + "/" + score);
					trainSpan.setSpan(new RelativeSizeSpan(2f), 0, fieldName_LDLJNPX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					trainSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, fieldName_LDLJNPX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						trainSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, fieldName_LDLJNPX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						trainSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, fieldName_LDLJNPX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.trainPersonNum.setText(trainSpan);
					holder.trainPersonNumTv.setText(name);

				} else if (fieldName.equals("CJNCHZYL")) {
					// Same pattern for the CJNCHZYL views.
					Spannable medicalSpan = new SpannableString(fieldName_CJNCHZYL + "/" + score);
					medicalSpan.setSpan(new RelativeSizeSpan(2f), 0, fieldName_CJNCHZYL.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					medicalSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, fieldName_CJNCHZYL.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						medicalSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, fieldName_CJNCHZYL.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						medicalSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, fieldName_CJNCHZYL.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.attendMedicalNum.setText(medicalSpan);
					holder.attendMedicalNumTv.setText(name);
				} else if (fieldName.equals("CJNCYLBX")) {
					// Same pattern for the CJNCYLBX views, the last of the seven indicator codes
					// handled.
					Spannable endowmentSpan = new SpannableString(fieldName_CJNCYLBX + "/" + score);
					endowmentSpan.setSpan(new RelativeSizeSpan(2f), 0, fieldName_CJNCYLBX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					endowmentSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, fieldName_CJNCYLBX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						endowmentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, fieldName_CJNCYLBX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						endowmentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, fieldName_CJNCYLBX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.attendEndowmentInsuranceNum.setText(endowmentSpan);
					holder.attendEndowmentInsuranceNumTv.setText(name);

				}

			}
		}
		
		// CCODE is read from the captured row map when the tap happens. The two trailing arguments
		// are passed as empty strings.
		holder.basicInfoLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取CCODE字段的值打开详情
				FSeachDetailActivity.scanInvoke(context, StringHelper.convertToString(resInfo.get("CCODE")), "", "");
			}
		});
		// The holder is attached as the tag, though getView inflates fresh each time and never
		// reads it back.
		view.setTag(holder);
		// 根据isSelected设置展开或折叠状态
		if (isSelected.get(position)) {
			// Expanded state: the unfold control is hidden and the fold control plus indicator
			// details are shown. The else branch is the exact inverse.
			holder.unFolderDetailLL.setVisibility(View.GONE);
			holder.folderDetailLL.setVisibility(View.VISIBLE);
			holder.indextDetailLL.setVisibility(View.VISIBLE);
		} else {
			holder.unFolderDetailLL.setVisibility(View.VISIBLE);
			holder.folderDetailLL.setVisibility(View.GONE);
			holder.indextDetailLL.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Static, so the expansion state is shared by every adapter instance. It is replaced, not
	 * cleared, each time initState runs.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	/**
	 * Builds a new map with false for each position from 0 to size minus 1. An empty resInfoList
	 * yields an empty map.
	 */
	public void initState() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < resInfoList.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Holds references to the views of a single inflated row.
	 */
	public class ViewHolder {

		// 姓名
		public TextView userName;

		public TextView userAddress;
		// type
		public ImageView poolType;

		public TextView reachStadard;

		public TextView reachStadardNum;

		public TextView familyIncomeNum;

		public TextView attendMedicalNum;

		public LinearLayout basicInfoLL;

		public LinearLayout folderDetailLL;

		public LinearLayout unFolderDetailLL;

		public LinearLayout indextDetailLL;

		public TextView attendEndowmentInsuranceNum;

		public TextView familyHouseNum;

		public TextView familyWaterNum;

		public TextView dropoutNum;

		public TextView trainPersonNum;

		/**
		 * The Tv views receive each indicator's NAME, while the matching views without the suffix
		 * receive the value/weight span.
		 */
		public TextView familyIncomeNumTv;
		public TextView familyHouseNumTv;
		public TextView familyWaterNumTv;
		public TextView dropoutNumTv;
		public TextView trainPersonNumTv;
		public TextView attendMedicalNumTv;
		public TextView attendEndowmentInsuranceNumTv;

	}
}
