/*
 * Renders each row of an area list of poverty-assistance households. A row shows the area name,
 * its total households and people, and household and person counts for four groups: poor,
 * not-poor, pre-exit and returned-to-poverty. getView inflates a fresh row, applies the inherited
 * customFont to every text view and fills them from the row map. The isNew flag, fixed in the
 * constructor, decides whether the not-poor block is hidden.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpdxListAdapter extends BaseAdapter {
	// 数据源
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * When this equals "0", getView hides fpdx_do_ll and fpdx_do_view in every row. Any other
	 * value, or null, leaves them as the layout sets them.
	 */
	private String isNew;

	public FpdxListAdapter(Context context, List<Map<String, Object>> list,String isNew) {
		this.list = list;
		this.context = context;
		this.isNew = isNew;
		mInflater = LayoutInflater.from(context);
		//统一字体
		customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
	}

	/**
	 * 获取数据的个数，固定写法
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取对应Item的内容
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获取对应Item的id。
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取view，显示数据
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> map = list.get(position);
		// A new view is inflated for every position, so convertView is not used and the holder is
		// never read back from a recycled row.
		View view = mInflater.inflate(R.layout.family_fpdx_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.mAreaNameTV = (TextView) view.findViewById(R.id.area_name);
		holder.mAreaInfoTV = (TextView) view.findViewById(R.id.area_info_tv);

		holder.mPoorHuTV = (TextView) view.findViewById(R.id.fpdx_un_hu);
		holder.mPoorRenTV = (TextView) view.findViewById(R.id.fpdx_un_ren);

		holder.mDoPoorHuTV = (TextView) view.findViewById(R.id.fpdx_do_hu);
		holder.mDoPoorRenTV = (TextView) view.findViewById(R.id.fpdx_do_ren);

		holder.mDoneHuTV = (TextView) view.findViewById(R.id.fpdx_done_hu);
		holder.mDoneRenTV = (TextView) view.findViewById(R.id.fpdx_done_ren);

		holder.fpdxRepoolHuTV = (TextView) view.findViewById(R.id.fpdx_repool_hu);
		holder.fpdxRepoolRenTV = (TextView) view.findViewById(R.id.fpdx_repool_ren);

		holder.mAreaNameTV.setTypeface(customFont);
		holder.mAreaInfoTV.setTypeface(customFont);
		holder.mPoorHuTV.setTypeface(customFont);
		holder.mPoorRenTV.setTypeface(customFont);
		holder.mDoPoorHuTV.setTypeface(customFont);
		holder.mDoPoorRenTV.setTypeface(customFont);
		holder.mDoneHuTV.setTypeface(customFont);
		holder.mDoneRenTV.setTypeface(customFont);
		holder.fpdxRepoolHuTV.setTypeface(customFont);
		holder.fpdxRepoolRenTV.setTypeface(customFont);
		
		// The holder is stored as the view's tag, so code with the row view can get its text views
		// without looking them up again.
		view.setTag(holder);

		String all_family = StringHelper.convertToString(map.get("ALL_FAMILY"));
		String all_member = StringHelper.convertToString(map.get("ALL_MEMBER"));
		StringBuffer sb = new StringBuffer();
		//行政名称下方综合信息
		sb.append(all_family).append("户/").append(all_member).append("人");
		// All_info_str is built as "<households>户/<people>人". With 35 and 120 it is "35户/120人",
		// which has length 9.
		String all_info_str = sb.toString();
		SpannableString spannableStringB = new SpannableString(all_info_str);
		// The first span enlarges the household number: for "35户/120人" it covers indices 0 to 2,
		// "35".
		spannableStringB.setSpan(new RelativeSizeSpan(1.2f), 0, all_family.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The second span ends one before the trailing "人" and starts at length - member length -
		// 1. For the example that is 9-3-1 = 5 up to 8, so "120" is enlarged by 1.2.
		spannableStringB.setSpan(new RelativeSizeSpan(1.2f), all_info_str.length() - all_member.length() - 1, all_info_str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.mAreaInfoTV.setText(spannableStringB);

		holder.mAreaNameTV.setText(StringHelper.convertToString(map.get("AREA_NAME")));
		//贫困
		holder.mPoorHuTV.setText(StringHelper.convertToString(map.get("POOR_FAMILY")));
		holder.mPoorRenTV.setText(StringHelper.convertToString(map.get("POOR_MEMBER")));
		//未贫困
		holder.mDoPoorHuTV.setText(StringHelper.convertToString(map.get("NO_FAMILY")));
		holder.mDoPoorRenTV.setText(StringHelper.convertToString(map.get("NO_POOR_MEMBER")));

		//预脱贫
		holder.mDoneHuTV.setText(StringHelper.convertToString(map.get("PRE_NO_POOR")));
		holder.mDoneRenTV.setText(StringHelper.convertToString(map.get("PRE_NO_MEMBER")));

		//返贫
		holder.fpdxRepoolHuTV.setText(StringHelper.convertToString(map.get("FP_POOR")));
		holder.fpdxRepoolRenTV.setText(StringHelper.convertToString(map.get("FP_POOR_MEMBER")));

		// The null check comes first, so a null flag skips the branch instead of throwing.
		if (isNew != null && isNew.equals("0")) {
			// These two views are looked up only inside this branch, so in the holder they stay
			// null whenever the branch is not taken.
			holder.fpdxDoLL = (LinearLayout) view.findViewById(R.id.fpdx_do_ll);
			holder.fpdxDoView = view.findViewById(R.id.fpdx_do_view);

			holder.fpdxDoLL.setVisibility(View.GONE);
			holder.fpdxDoView.setVisibility(View.GONE);
			
		}
		return view;
	}
	class ViewHolder {

		//行政名称
		private TextView mAreaNameTV;
		//行政名称下方综合信息（户数人数）
		private TextView mAreaInfoTV;
		//贫困-户数
		private TextView mPoorHuTV;
		//贫困-人数
		private TextView mPoorRenTV;
		// 未扶贫-户数
		private TextView mDoPoorHuTV;
		// 未扶贫-人数
		private TextView mDoPoorRenTV;
		//预脱贫-户数
		private TextView mDoneHuTV;
		//预脱贫-人数
		private TextView  mDoneRenTV;
		//返贫-户数
		private TextView fpdxRepoolHuTV;
		//返贫-人数
		private TextView  fpdxRepoolRenTV;
		
		// 未脱贫户
		private LinearLayout fpdxDoLL;
		private View fpdxDoView;

	}

}
