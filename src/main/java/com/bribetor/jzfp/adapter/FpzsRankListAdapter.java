/*
 * Binds a list of maps to the rows of a ranking list, where each row shows the CNAME, RANK and ZS
 * values of one entry and draws the rank and score in a font loaded from assets. Rows are recycled
 * through a ViewHolder kept in each row's tag. Tapping a row opens FpzsphDetailActivity for that
 * entry's CCODE and CNAME.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.fpzs.FpzsphDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

public class FpzsRankListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> dataList;
	/**
	 * Holds the entry bound most recently, and every getView call overwrites it, so nothing that
	 * runs later (such as a click) can rely on it.
	 */
	private Map<String, Object> map;
	
	/**
	 * The list is stored by reference, so changes the caller makes to it show up only after the
	 * adapter is told to refresh. customFont is not declared in this class, so it is a field of
	 * the BaseAdapter superclass. It is created once per adapter here rather than once per row.
	 */
	public FpzsRankListAdapter(Context context,List<Map<String, Object>> dataList) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.dataList = dataList;
		//从项目的资源中获得字体  这里我把字体copy到 assets
        this.customFont = Typeface.createFromAsset(context.getAssets(),
                        "fonts/Reducto.ttf");
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		this.map = this.dataList.get(position);
		ViewHolder viewHolder = null;
		// Only a newly inflated row looks up its child views. A recycled row reuses the holder
		// stored in its tag, so every field below must be set again on each call, or the row would
		// keep the previous entry's text.
		if(contentView == null){
			contentView = inflater.inflate(R.layout.fpcx_rank_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rankListItem = (LinearLayout) contentView.findViewById(R.id.rank_list_item);
			viewHolder.scoreText = (TextView) contentView.findViewById(R.id.scoreText);
			viewHolder.areaName = (TextView) contentView.findViewById(R.id.area_name);
			viewHolder.rank = (TextView) contentView.findViewById(R.id.rank);
			viewHolder.score = (TextView) contentView.findViewById(R.id.score);
			contentView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) contentView.getTag();
		}
		//设置精准指数
		viewHolder.scoreText.setText("精准指数");
		//设置显示指数点击事件获取当前listItem对象
		viewHolder.rankListItem.setTag(map);
		//设置界面各项内容
		viewHolder.areaName.setText(StringHelper.convertToString(map.get("CNAME")));
		viewHolder.rank.setText(StringHelper.convertToString(map.get("RANK")));
		viewHolder.score.setText(StringHelper.convertToString(map.get("ZS")));
		viewHolder.rank.setTypeface(customFont);
		viewHolder.score.setTypeface(customFont);
		// The listener reads the entry back from the clicked view's tag, not from the map field,
		// because by the time of the click that field holds whichever row was bound last.
		viewHolder.rankListItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					Map<String, Object> map = (Map<String, Object>) view.getTag();
					Intent intent = new Intent(context,FpzsphDetailActivity.class);
					// This list always sends type "1", together with the tapped entry's area code
					// and name.
					intent.putExtra("type", "1");
					intent.putExtra("areaCode", StringHelper.convertToString(map.get("CCODE")));
					intent.putExtra("areaName", StringHelper.convertToString(map.get("CNAME")));
					context.startActivity(intent);
			}
		});
		
		return contentView;
	}
	class ViewHolder{
		private LinearLayout rankListItem;
		private TextView scoreText;
		private TextView areaName;
		private TextView rank;
		private TextView score;
	}
}
