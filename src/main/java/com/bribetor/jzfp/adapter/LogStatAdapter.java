/*
 * Renders ranked statistic rows from maps keyed NAME, ID, COUNT and PERCENT through
 * CommonAdapter's convert callback. The level field decides how the rank badge looks and whether
 * the percent column shows. refresh changes the level and rebinds every row.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ViewHolder;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 帮扶日志统计
 */
public class LogStatAdapter extends CommonAdapter<Map<String, Object>> {
	public int level;
	private Typeface customFont;

	public LogStatAdapter(Context mContext, List<Map<String, Object>> mDatas,int itemLayoutId,int level,Typeface customFont) {
		super(mContext, mDatas, itemLayoutId);
		this.level = level;
		this.customFont = customFont;
	}

	@Override
	public void convert(ViewHolder helper, Map<String, Object> item) {
		
		final int position = helper.getPosition();
		// At level 12 the percent column is hidden and every rank shows as a number; positions 0
		// to 2 get log_stat_family_bg behind it.
		if(level == 12){
			helper.hideView(R.id.log_stat_percent);
			if(position <= 2){
				helper.setBackgroundRes(R.id.log_stat_order, R.drawable.log_stat_family_bg);
			}else{
				helper.setBackgroundRes(R.id.log_stat_order, R.drawable.log_stat_order_bg);
			}
			helper.setText(R.id.log_stat_order, StringHelper.convertToString(position+1));
		}else{
			helper.showView(R.id.log_stat_percent);
			// At other levels, positions 0 to 2 get the first, second and third badge backgrounds
			// with no text. From position 3 on, the text is position+1, e.g. 4.
			switch(position){
				case 0:{
					helper.setBackgroundRes(R.id.log_stat_order, R.drawable.log_stat_first);
					helper.setText(R.id.log_stat_order, "");
					break;
				}
				case 1:{
					helper.setBackgroundRes(R.id.log_stat_order, R.drawable.log_stat_second);
					helper.setText(R.id.log_stat_order, "");
					break;
				}
				case 2:{
					helper.setBackgroundRes(R.id.log_stat_order, R.drawable.log_stat_third);
					helper.setText(R.id.log_stat_order, "");
					break;
				}
				default:{
					helper.setBackgroundRes(R.id.log_stat_order, R.drawable.log_stat_order_bg);
					helper.setText(R.id.log_stat_order, StringHelper.convertToString(position+1));
				}				
			}
			String percent = StringHelper.convertToString(item.get("PERCENT"));
			SpannableString percentSS = new SpannableString(percent);				
			
			// The span covers every character but the last, e.g. in "45%" it enlarges and bolds
			// "45"; for an empty string both ends clamp to 0.
			percentSS.setSpan(new RelativeSizeSpan(2f),0,percent.length()-1<0?0:percent.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			percentSS.setSpan(new StyleSpan(Typeface.BOLD),0,percent.length()-1<0?0:percent.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) helper.getView(R.id.log_stat_percent)).setText(percentSS);
		}
		
		helper.setText(R.id.log_stat_name, StringHelper.convertToString(item.get("NAME")));
		// The item's ID is stored as the name view's tag.
		helper.setTag(R.id.log_stat_name, StringHelper.convertToString(item.get("ID")));
		helper.setTypeface(R.id.log_stat_count, customFont);
		helper.setTypeface(R.id.log_stat_percent, customFont);
		String count = StringHelper.convertToString(item.get("COUNT"));
		int h_start = 0;
		// This uses the same all-but-last range as the percent, e.g. "128" gives the span 0 to 2,
		// covering "12".
		int h_end = count.length()-1<0?0:count.length()-1;
		SpannableString ss = new SpannableString(count); //前面的数据
		ss.setSpan(new RelativeSizeSpan(2f),h_start,h_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		ss.setSpan(new StyleSpan(Typeface.BOLD),h_start,h_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Concatenating the SpannableString with "次" produces a plain String, so the view receives
		// the count text followed by 次.
		helper.setText(R.id.log_stat_count, ss+"次");
		helper.setSpanColor(R.id.log_stat_count, "次", 0.5f);
	}

	/**
	 * Changes the mode for all rows at once; notifyDataSetChanged makes the list rebind, so
	 * convert runs again with the new level.
	 */
	public void refresh(int level) {
		this.level = level;
		this.notifyDataSetChanged();
	}
	
}
