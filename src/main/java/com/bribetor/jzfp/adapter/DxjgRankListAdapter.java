/*
 * Shows a ranked list of areas; each row carries a rank badge, three score figures and a foldable
 * detail panel. initItem builds the detail panel from every entry of the row's map whose key has a
 * non-blank display name in itemNames, so itemNames both selects and labels the shown fields. Fold
 * state lives in the static isSelected map: initState clears it, and the row's fold and unfold
 * controls rebuild the list through notifyDataSetChanged.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DxjgRankListAdapter extends BaseAdapter {
	private Activity activity;
	private ListView listView;
	private String proId;
	private String proName;
	private View openView = null;
	private Map<String, View> viewMap = new HashMap<String, View>();
	private Context context;
	private List<Map<String, Object>> resInfoList;
	private Map<String,Object> itemNames;
	private LayoutInflater inflater;
	/**
	 * Per-position expansion flags, shared by every instance because the field is static;
	 * initState replaces the whole map.
	 */
	public static HashMap<Integer, Boolean> isSelected;
	private String mYear;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public DxjgRankListAdapter(Context context,
			List<Map<String, Object>> ResInfoList,Map<String,Object> itemNames,String year) {
		super();
		this.context = context;
		this.resInfoList = ResInfoList;
		this.itemNames = itemNames;
		this.mYear = year;

		this.inflater = LayoutInflater.from(context);
		// Every position starts false, so all rows open folded.
		initState();
	}

	public int getCount() {
		return resInfoList.size();
	}

	public Object getItem(int position) {
		return resInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
		// A new row is inflated on every call; because initItem appends views to the detail panel,
		// reusing convertView would repeat the detail lines.
		convertView = inflater.inflate(R.layout.family_dxjg_list, null);
		final ViewHolder holder = new ViewHolder();
		holder.rank = (TextView) convertView
				.findViewById(R.id.area_name_iv);
		holder.areaName = (TextView) convertView
							.findViewById(R.id.area_name_tv);
		holder.qualityIndex = (TextView) convertView
					.findViewById(R.id.quality_percent);
		holder.poorPercent = (TextView) convertView
					.findViewById(R.id.poor_people_percent);
		holder.finalScore = (TextView) convertView
					.findViewById(R.id.final_scroce);

		holder.basicInfoLL = (LinearLayout) convertView
				.findViewById(R.id.basic_info);
		holder.folderDetailLL = (LinearLayout) convertView
				.findViewById(R.id.content_fold);
		holder.unFolderDetailLL = (LinearLayout) convertView
				.findViewById(R.id.content_unfold);
		holder.indextDetailLL = (LinearLayout) convertView
				.findViewById(R.id.index_detail);

		// Folding clears every flag, which collapses all rows on refresh.
		holder.folderDetailLL.setOnClickListener(new View.OnClickListener() {
			//折叠
			public void onClick(View view) {
				initState();
				notifyDataSetChanged();
			}
		});
		// Unfolding clears every flag and sets only this row's, so opening one row closes any
		// other open row.
		holder.unFolderDetailLL.setOnClickListener(new View.OnClickListener() {
			//展开
			public void onClick(View view) {
				initState();
				isSelected.put(position, true);
				notifyDataSetChanged();
			}
		});
		// The row's full map is attached to the basic-info area as its tag.
		holder.basicInfoLL.setTag(resInfo);
		String areaName = resInfo.get("CNAME") == null ? "" :resInfo.get("CNAME").toString(); 
		// COL00, COL10 and COL11 fill the quality, poor-percentage and final-score fields; absent
		// keys give empty text, so a missing COL10 still displays as a lone %.
		String qualityIndex = resInfo.get("COL00") == null ? "" : resInfo.get("COL00").toString();
		String poorPercent= resInfo.get("COL10") == null ? "" : resInfo.get("COL10").toString();
		String finalScore=resInfo.get("COL11") == null ? "" : resInfo.get("COL11").toString();
		String rank=resInfo.get("RANK") == null ? "" : resInfo.get("RANK").toString();

		holder.areaName.setText(areaName);	
		holder.qualityIndex.setText(qualityIndex);
		holder.poorPercent.setText(poorPercent+"%");
		holder.finalScore.setText(finalScore);
		
		// initItem runs for every row, folded or not; the visibility settings below only hide the
		// panel.
		initItem(holder.indextDetailLL,resInfo);
		
		// Ranks "1" to "3" get a medal background; any other rank, including an empty one, is
		// written as text.
		if(rank.equals("1")){
			holder.rank.setBackgroundResource(R.drawable.benefit1);
		}else if(rank.equals("2")){
			holder.rank.setBackgroundResource(R.drawable.benefit2);
		}else if(rank.equals("3")){
			holder.rank.setBackgroundResource(R.drawable.benefit3);
		}else{
			holder.rank.setText(rank);
		}
		
		convertView.setTag(holder);

		// 折叠和展开按钮状态设置正确.

		boolean state = isSelected.get(position);

		// Unboxing the flag needs a key for this position, which initState supplies for 0..size-1.
		// An expanded row shows the fold control and the detail panel; a folded one shows only the
		// unfold control.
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
		public TextView rank;
		public TextView areaName;
		public TextView qualityIndex;
		public TextView poorPercent;
		public TextView finalScore;
		public LinearLayout basicInfoLL;
		public LinearLayout folderDetailLL;
		public LinearLayout unFolderDetailLL;
		public LinearLayout indextDetailLL;
		
	}

	/**
	 * Rebuilds the shared map with false for each position of resInfoList at call time.
	 */
	public void initState() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < resInfoList.size(); i++) {
			isSelected.put(i, false);
		}
	}

	
	//初始化展开项
	private void initItem(LinearLayout itemParentLL,Map<String,Object> resInfo){
		// The typeface is reloaded from assets on each call, which means once per row built.
		customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
		// Entries appear in resInfo's own iteration order. Keys without a non-blank name in
		// itemNames are skipped, e.g. RANK or CNAME unless itemNames names them.
		Iterator<Map.Entry<String, Object>> it = resInfo.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String key = StringHelper.convertToString(entry.getKey());
			String value = StringHelper.convertToString(entry.getValue());
			String itemName = StringHelper.convertToString(itemNames.get(key));
			
		
			if(StringHelper.isNotBlank(itemName)){//有值才加入显示
				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.family_dxjg_item_ll, null);

				TextView itemNameTV = (TextView) view.findViewById(R.id.item_name);
				// Only the exact string "0" is shown as is; any other value gets a leading minus,
				// so "3" shows as -3 and "0.0" as -0.0.
				if(value.equals("0"))
				{
					TextView itemValueTV = (TextView) view.findViewById(R.id.item_value);
					itemValueTV.setText(value);
					itemValueTV.setTypeface(customFont);

				}else{
					TextView itemValueTV = (TextView) view.findViewById(R.id.item_value);
					itemValueTV.setText("-"+value);
					itemValueTV.setTypeface(customFont);

				}
				itemNameTV.setText(itemName);
				itemParentLL.addView(view);
			}
		}
	}
	
	/**
	 * 条目点击回调
	 */
	public OnAddClickListener onItemAddClick;

	/**
	 * Callback that takes a row position; setOnAddClickListener stores it in the public
	 * onItemAddClick field.
	 */
	public interface OnAddClickListener {
		public void onItemClick(int pos);
	}

	public void setOnAddClickListener(OnAddClickListener onItemAddClick) {
		this.onItemAddClick = onItemAddClick;
	}
	
	
}
