/*
 * Builds list rows for households: each row shows the owner, address, an overall result with its
 * figure, and a foldable panel of per-indicator scores taken from the entry's items list. Entries
 * are maps passed to the constructor, and getView reads them by key and inflates one detail view
 * per item. Which row is unfolded is kept in the static isSelected map, which initState refills
 * with false for every position. The fold and unfold handlers reset that map, mark at most one
 * position and call notifyDataSetChanged, so every row is redrawn from it.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxIndexFamilyListAdapter extends BaseAdapter {
	private View openView = null;
	private ListView listView;

	private Map<String, View> viewMap = new HashMap<String, View>();

	private Context context;

	private List<Map<String, Object>> resInfoList;

	private Activity activity;
	private String proId;
	private String proName;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Because the map is static, every instance of this adapter shares it, and whichever instance
	 * called initState last decides its contents. Keys are list positions, and getView unboxes the
	 * value for its own position, so the map must hold an entry for every position in the current
	 * list.
	 */
	public static HashMap<Integer, Boolean> isSelected;// 用来记录用户选择

	/**
	 * The list is kept by reference. initState runs last because it needs the list size to fill
	 * isSelected.
	 */
	public FpcxIndexFamilyListAdapter(Context context, List<Map<String, Object>> ResInfoList) {

		this.context = context;

		this.resInfoList = ResInfoList;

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

	private LinearLayout index_detail_LL;

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each entry is read by the keys items (a list of indicator maps), otherItems (a map used
		// for the detail screen), familyOwner, familyAddress, familyFpcxIndex and
		// familyFpcxResult. The casts assume these value types.
		Map<String, Object> resInfo = (Map<String, Object>) this.getItem(position);
		final List<Map<String, Object>> itemList = (List<Map<String, Object>>) resInfo.get("items");
		final Map<String, Object> baseInfoMap = (Map<String, Object>) resInfo.get("otherItems");

		// A new row is inflated on every call and convertView is not reused, so the indicator
		// views added below always go into an empty container and never pile up across redraws.
		convertView = LayoutInflater.from(context).inflate(R.layout.family_fpcx_item, null);
		ViewHolder holder = new ViewHolder();
		holder.userName = (TextView) convertView.findViewById(R.id.user_name);
		holder.userAddress = (TextView) convertView.findViewById(R.id.user_address);
		holder.reachStadard = (TextView) convertView.findViewById(R.id.reach_standard);
		holder.reachStadardNum = (TextView) convertView.findViewById(R.id.index_standard_num);
		holder.familyIncomeNum = (TextView) convertView.findViewById(R.id.poor_family_income);
		holder.familyHouseNum = (TextView) convertView.findViewById(R.id.poor_family_house_num);
		holder.familyWaterNum = (TextView) convertView.findViewById(R.id.poor_family_water_num);
		holder.dropoutNum = (TextView) convertView.findViewById(R.id.poor_family_dropout_num);
		holder.trainPersonNum = (TextView) convertView.findViewById(R.id.train_person_num);
		holder.attendMedicalNum = (TextView) convertView.findViewById(R.id.attend_medical_num);
		holder.attendEndowmentInsuranceNum = (TextView) convertView
				.findViewById(R.id.attend_endowment_insurance_num);

		holder.basicInfoLL = (LinearLayout) convertView.findViewById(R.id.basic_info);
		holder.folderDetailLL = (LinearLayout) convertView.findViewById(R.id.content_fold);
		holder.unFolderDetailLL = (LinearLayout) convertView.findViewById(R.id.content_unfold);
		holder.indextDetailLL = (LinearLayout) convertView.findViewById(R.id.index_detail);

		// Folding resets every position to false, so after the redraw all rows are collapsed.
		holder.folderDetailLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initState();
				notifyDataSetChanged();

			}
		});
		// Unfolding clears every position and then marks only this one, so at most one row is
		// expanded at a time. position is final, so the handler keeps the row it was built for.
		holder.unFolderDetailLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initState();
				isSelected.put(position, true);
				notifyDataSetChanged();
			}
		});
		String userName = "";
		String userAddress = "";

		String reachStadardNum = "";
		String reachStadard = "";

		// Missing values become empty strings, so setText and the equals check below never receive
		// null.
		if (resInfo.get("familyOwner") == null) {
			userName = "";
		} else {
			userName = resInfo.get("familyOwner").toString();
		}
		if (resInfo.get("familyAddress") == null) {
			userAddress = "";
		} else {
			userAddress = resInfo.get("familyAddress").toString();
		}
		if (resInfo.get("familyFpcxIndex") == null) {
			reachStadardNum = "";
		} else {
			reachStadardNum = resInfo.get("familyFpcxIndex").toString();
		}
		if (resInfo.get("familyFpcxResult") == null) {
			reachStadard = "";
		} else {
			reachStadard = resInfo.get("familyFpcxResult").toString();
		}

		holder.userName.setText(userName);
		holder.userAddress.setText(userAddress);

		holder.reachStadard.setText(reachStadard);
		holder.reachStadardNum.setText(reachStadardNum);

		// Only the exact text 未达标 (not met) gets font_boder_color. Any other result, including an
		// empty one, colors both the result and its figure with integral_complete.
		if (reachStadard.equals("未达标")) {
			holder.reachStadard.setTextColor(context.getResources().getColor(R.color.font_boder_color));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(R.color.font_boder_color));
		} else {
			holder.reachStadard.setTextColor(context.getResources().getColor(R.color.integral_complete));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(R.color.integral_complete));
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		if (itemList != null && itemList.size() > 0) {
			// One detail view per item map is appended to indextDetailLL in list order. A null or
			// empty items list leaves the panel empty.
			for (Map<String, Object> map : itemList) {
				String key = StringHelper.convertToString(map.get("name"));

				// 名称格式为 "指标名-满分"
				String[] parts = key.split("-");
				// For the name Income-20, sname is Income and fullScore is 20. Each name needs at
				// least one dash, or reading parts[1] throws.
				String sname = parts[0];
				String fullScore = parts[1];

				String score = StringHelper.convertToString(map.get("score"));

				index_detail_LL = (LinearLayout) inflater.inflate(R.layout.family_fpcx_fold_item, null);
				TextView name = (TextView) index_detail_LL.findViewById(R.id.poor_family_tv_name);
				TextView value = (TextView) index_detail_LL.findViewById(R.id.poor_family_tv_value);

				// With score "15" and fullScore "20" the text is "15/20". Only the first
				// score.length() characters, "15", are enlarged twice, made bold and colored.
				Spannable rankSpan = new SpannableString(score + "/" + fullScore);

				rankSpan.setSpan(new RelativeSizeSpan(2), 0, score.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				rankSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, score.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// score must be integer text for parseInt. A score of 0 or less is colored
				// font_size_red, and a score above zero is colored integral_complete.
				if (Integer.parseInt(score) > 0) {
					rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(
							R.color.integral_complete)), 0, score.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(
							R.color.font_size_red)), 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				name.setText(sname);
				value.setText(rankSpan);
				holder.indextDetailLL.addView(index_detail_LL);
			}
		}

		holder.basicInfoLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ids are read from otherItems at tap time, and an empty string is passed as
				// the third argument.
				FSeachDetailActivity.scanInvoke(context, StringHelper.convertToString(baseInfoMap.get("PK_ID")),
						StringHelper.convertToString(baseInfoMap.get("DATA_YEAR")), "");

			}
		});

		convertView.setTag(holder);
		// The value is unboxed, so this position must be in isSelected. true shows the fold
		// control and the detail panel, while false hides both and shows the unfold control.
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
		// 姓名
		public TextView userName;
		// 地址
		public TextView userAddress;
		// 状态图
		public ImageView poolType;
		// 是否达标
		public TextView reachStadard;
		// 达标指标
		public TextView reachStadardNum;
		// 家庭收入
		public TextView familyIncomeNum;
		// 住房
		public TextView familyHouseNum;
		// 饮水
		public TextView familyWaterNum;
		// 辍学
		public TextView dropoutNum;
		// 技能培训
		public TextView trainPersonNum;
		// 医疗保险
		public TextView attendMedicalNum;
		// 养老保险
		public TextView attendEndowmentInsuranceNum;

		public LinearLayout basicInfoLL;
		public LinearLayout folderDetailLL;
		public LinearLayout unFolderDetailLL;

		public LinearLayout indextDetailLL;

	}

	/**
	 * 将返回的对象数据 转换成model
	 * 
	 * @param map
	 * @return
	 */
	private HouseHoldInfo changeMapToModel(Map<String, Object> map) {
		// Copies fields by key into a HouseHoldInfo. Some fields read a differently named key:
		// MAIN_REASON and REASON_TYPE both read REASON_TYPE, and WAY reads POOR_TYPE.
		HouseHoldInfo model = new HouseHoldInfo();

		model.ADDRESS = (String) map.get("ADDRESS");
		model.AREA_AME = (String) map.get("AREA_AME");
		model.BANK = (String) map.get("BANK");
		model.BANK_ACCOUNT = (String) map.get("BANK_ACCOUNT");
		model.CARD_ID = (String) map.get("CARD_ID");
		model.FAMILY_NO = (String) map.get("FAMILY_NO");
		model.MAIN_REASON = (String) map.get("REASON_TYPE");
		model.NATURE = (String) map.get("NATURE");
		model.NP_STATE = (String) map.get("NP_STATE");
		model.PERSON_NAME = (String) map.get("PERSON_NAME");
		model.PK_ID = (String) map.get("PK_ID");
		model.REASON_TYPE = (String) map.get("REASON_TYPE");
		model.STANDARD = (String) map.get("STANDARD");
		model.TEL = (String) map.get("TEL");
		model.OTHER_RESON = (String) map.get("OTHER_REASON");
		model.WAY = (String) map.get("POOR_TYPE");
		// Missing coordinates and a missing member count default to 0, and a missing location
		// address defaults to empty. Present values must be a Double and an Integer respectively,
		// or the cast throws.
		model.POSITIONX = map.get("POSTIONX") == null ? 0 : (Double) map.get("POSTIONX");
		model.POSITIONY = map.get("POSTIONY") == null ? 0 : (Double) map.get("POSTIONY");
		model.LOACTIONADDRESS = map.get("POSTIONADDRESS") == null ? "" : (String) map.get("POSTIONADDRESS");
		model.FAMILY_NUM = map.get("MEMBER_NUM") == null ? 0 : (Integer) map.get("MEMBER_NUM");
		// REPOOR_STATE must be present because toString is called on it. The text 0 maps to 否
		// (no), and any other value maps to 是 (yes).
		if (map.get("REPOOR_STATE").toString().equals("0")) {
			model.ISREPOOL = "否";
		} else {
			model.ISREPOOL = "是";
		}
		model.REPOOLDATE = map.get("REPOOR_TIME") == null ? "" : (String) map.get("REPOOR_TIME");
		return model;

	}

	public void initState() {
		// A new map is created instead of clearing the old one, holding false for positions 0 to
		// size minus 1. For an empty list it stays empty.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < resInfoList.size(); i++) {
			isSelected.put(i, false);
		}
	}

}
