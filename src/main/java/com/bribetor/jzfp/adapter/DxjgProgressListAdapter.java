/*
 * Renders one row per area with its name, a rank badge, two counts and a completion percentage,
 * which is shown both as text and as a colour-coded progress bar. getView reads each row's map by
 * fixed upper-case keys. It picks a medal background for ranks 1 to 3 and a generic icon
 * otherwise, then chooses red, orange or green styling from the percentage. No row state is kept
 * between calls, and each row is inflated anew.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DxjgProgressListAdapter extends BaseAdapter {

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Compared exactly against the trimmed RANK value, so "1" matches but "01" does not.
	 */
	private static final String RANK_FIRST = "1";
	private static final String RANK_SECOND = "2";
	private static final String RANK_THIRD = "3";
	
	public DxjgProgressListAdapter(Context context,
			List<Map<String, Object>> list) {
		super();
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Loaded once per adapter and applied to the rank, count and percentage text views.
		this.customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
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
		Map<String, Object> data = list.get(position);
		
		convertView = mInflater.inflate(
				R.layout.dxjg_quality_progress_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.mAreaName = (TextView) convertView
				.findViewById(R.id.area_name_tv);
		holder.mCollectRankTV = (TextView) convertView
				.findViewById(R.id.rank_num_tv);
		holder.mCollectRankTV.setTypeface(customFont);
		holder.mCollectNumTV = (TextView) convertView
				.findViewById(R.id.all_num_tv);
		holder.mCollectNumTV.setTypeface(customFont);
		holder.mCollectedNumTV = (TextView) convertView
				.findViewById(R.id.sub_num_tv);
		holder.mCollectedNumTV.setTypeface(customFont);
		holder.mCollectPB = (ProgressBar) convertView
				.findViewById(R.id.collect_progressbar);
		holder.mCollectProgressNumTV = (TextView) convertView
				.findViewById(R.id.collect_seekBar_value);
		holder.mCollectProgressNumTV.setTypeface(customFont);
		// A missing RANK becomes the empty string, which matches no medal and ends in the
		// generic-icon branch with blank text.
		String rank = data.get("RANK") == null ? "" : String.valueOf(
				data.get("RANK")).trim();// 排名
		// A missing JDZB defaults to "0"; any other value must parse as a float, because
		// Float.parseFloat throws NumberFormatException on non-numeric text and getView then fails
		// for this row.
		String progressNum = data.get("JDZB") == null ? "0" :String
				.valueOf(data.get("JDZB")).trim();
		Float collectProgress = (Float.parseFloat(progressNum));// 完成户数占比

		// The label uses the trimmed string as received, not the parsed number, so "66.70" shows
		// as 66.70%.
		holder.mCollectProgressNumTV.setText(progressNum + "%");

		holder.mAreaName.setText(data.get("CNAME") == null ? "" : String
				.valueOf(data.get("CNAME")));
		holder.mCollectNumTV.setText(data.get("YSHS") == null ? "" : String
				.valueOf(data.get("YSHS")));
		holder.mCollectedNumTV.setText(data.get("XGHS") == null ? ""
				: String.valueOf(data.get("XGHS")));
		// Ranks 1 to 3 clear the text and show only a medal drawable; any other rank is printed
		// over the generic rank icon.
		if (RANK_FIRST.equals(rank)) {
			holder.mCollectRankTV.setText("");
			holder.mCollectRankTV
					.setBackgroundResource(R.drawable.collect_rank_1);
		} else if (RANK_SECOND.equals(rank)) {
			holder.mCollectRankTV.setText("");
			holder.mCollectRankTV
					.setBackgroundResource(R.drawable.collect_rank_2);
		} else if (RANK_THIRD.equals(rank)) {
			holder.mCollectRankTV.setText("");
			holder.mCollectRankTV
					.setBackgroundResource(R.drawable.collect_rank_3);
		} else {
			holder.mCollectRankTV.setText(rank);
			holder.mCollectRankTV
					.setBackgroundResource(R.drawable.collect_rank_icon);
		}
		// Colour bands are below 50 red, from 50 up to but not including 80 orange, and 80 and
		// above green. With max 100 the bar takes the integer part, e.g. 79.9 sets progress 79 in
		// the orange band. A NaN value matches none of the branches and leaves the bar as
		// inflated.
		if (collectProgress < 50) {
			holder.mCollectPB.setMax(100);
			holder.mCollectPB.setProgress(new Float(collectProgress).intValue());
			Drawable res = context.getResources().getDrawable(
					R.drawable.collect_seekbar_red);
			holder.mCollectPB.setProgressDrawable(res);
			holder.mCollectProgressNumTV.setTextColor(context.getResources()
					.getColor(R.color.font_size_red));
		} else if (collectProgress >= 50 && collectProgress < 80) {
			holder.mCollectPB.setMax(100);
			holder.mCollectPB.setProgress(new Float(collectProgress).intValue());
			Drawable res = context.getResources().getDrawable(
					R.drawable.collect_seekbar_orange);
			holder.mCollectPB.setProgressDrawable(res);
			holder.mCollectProgressNumTV.setTextColor(context.getResources()
					.getColor(R.color.font_size_orange));
		} else if (collectProgress >= 80) {
			holder.mCollectPB.setMax(100);
			holder.mCollectPB.setProgress(new Float(collectProgress).intValue());
			Drawable res = context.getResources().getDrawable(
					R.drawable.collect_seekbar_green);
			holder.mCollectPB.setProgressDrawable(res);
			holder.mCollectProgressNumTV.setTextColor(context.getResources()
					.getColor(R.color.font_size_green));
		}
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		private TextView mAreaName;
		private TextView mCollectRankTV;
		private TextView mCollectNumTV;
		private TextView mCollectedNumTV;
		private TextView mCollectProgressNumTV;

		private ProgressBar mCollectPB;
	}

}
