/*
 * Builds an expandable list of areas where each row shows an area name and the entries of its
 * type_list, each entry giving a name, two counts and a percentage. getView inflates every row
 * from scratch. It puts the first entry in a top container that is always visible and the
 * remaining entries in a middle container that the static isSelected map shows or hides. The fold
 * and unfold controls reset isSelected through initState and then call notifyDataSetChanged, so
 * every row is rebuilt with the new state and at most one row stays expanded.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DxjgListAdapter extends BaseAdapter {
	private Activity activity;
	private ListView listView;
	private String proId;
	private String proName;
	private View openView = null;
	private Map<String, View> viewMap = new HashMap<>();
	private Context context;
	private List<Map<String, Object>> resInfoList;

	/**
	 * Expansion flag per row position, keyed 0..size-1. Because the field is static, every
	 * instance of this class shares one map, and initState on any instance replaces it wholesale.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	/**
	 * Reassigned to the current row's type_list on each getView call, so it only holds the list of
	 * the row built last.
	 */
	private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();

	/**
	 * Hold the most recently inflated sub-views; each loop pass overwrites them after the previous
	 * view has been added to its container.
	 */
	private LinearLayout index_detail_LL;
	private LinearLayout index_detail_LL_two;
	private LinearLayout foldUnfoldLL;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public DxjgListAdapter(Context context,
			List<Map<String, Object>> ResInfoList) {
		super();
		this.context = context;
		this.resInfoList = ResInfoList;
		// Loaded once per adapter and applied to all four text views of every entry in getView.
		customFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Reducto.ttf");

		// initState must run before the put below because it creates a new map; the put then
		// leaves row 0 expanded at start, e.g. three areas give {0=true, 1=false, 2=false}.
		initState();
		isSelected.put(0, true);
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
		// A fresh row is inflated on every call instead of reusing convertView, so the addView
		// calls below always start from empty containers and never stack children left by an
		// earlier row.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.dxjg_list_item_new, null);
		final ViewHolder holder = new ViewHolder();
		holder.areaNameTV = (TextView) convertView
				.findViewById(R.id.area_name_tv);
		holder.index_detail_top = (LinearLayout) convertView
				.findViewById(R.id.index_detail_top);
		holder.index_detail_middle = (LinearLayout) convertView
				.findViewById(R.id.index_detail_middle);
		holder.index_detail_bottom = (LinearLayout) convertView
				.findViewById(R.id.index_detail_bottom);
		String areaCode = StringHelper.convertToString(resInfo.get("area_code"));
		String areaName = StringHelper
				.convertToString(resInfo.get("area_name"));
		holder.areaNameTV.setText(areaName);
		
		/*
		 * 初始化每个内容
		 */
		itemList = (List<Map<String, Object>>) resInfo.get("type_list");
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// When type_list is null or empty the row shows only the area name: there are no entries
		// and no fold control, and isSelected is not consulted.
		if (itemList != null && itemList.size() > 0) {
			for (int i = 0; i < itemList.size(); i++) {
				// Entry 0 uses the first-entry layout and goes into the top container, which stays
				// visible whether or not the row is folded.
				if (i == 0) {
					index_detail_LL = (LinearLayout) inflater.inflate(
							R.layout.dxjg_list_item_one, null);
					TextView dxjg_item_titleTV = (TextView) index_detail_LL
							.findViewById(R.id.dxjg_item_title);
					TextView dxjg_item_hushuTV = (TextView) index_detail_LL
							.findViewById(R.id.dxjg_item_hushu);
					TextView dxjg_item_renshuTV = (TextView) index_detail_LL
							.findViewById(R.id.dxjg_item_renshu);
					TextView dxjg_item_zhanbiTV = (TextView) index_detail_LL
							.findViewById(R.id.dxjg_item_zhanbi);
					dxjg_item_titleTV.setTypeface(customFont);
					dxjg_item_hushuTV.setTypeface(customFont);
					dxjg_item_renshuTV.setTypeface(customFont);
					dxjg_item_zhanbiTV.setTypeface(customFont);
					
					dxjg_item_titleTV.setText(StringHelper
							.convertToString(itemList.get(i).get("type_name")));
					dxjg_item_hushuTV.setText(StringHelper
							.convertToString(itemList.get(i).get("type_hs")));
					dxjg_item_renshuTV.setText(StringHelper
							.convertToString(itemList.get(i).get("type_rs")));
					// The percentage is the converted text plus a percent sign with no numeric
					// formatting, e.g. a type_zb of "12.5" displays as 12.5%.
					dxjg_item_zhanbiTV.setText(StringHelper
							.convertToString(itemList.get(i).get("type_zb"))
							+ "%");

					holder.index_detail_top.addView(index_detail_LL);
				} else {
					index_detail_LL_two = (LinearLayout) inflater.inflate(
							R.layout.dxjg_list_item_two, null);
					TextView dxjg_item_titleTV_two = (TextView) index_detail_LL_two
							.findViewById(R.id.dxjg_item_title_two);
					TextView dxjg_item_hushuTV_two = (TextView) index_detail_LL_two
							.findViewById(R.id.dxjg_item_hushu_two);
					TextView dxjg_item_renshuTV_two = (TextView) index_detail_LL_two
							.findViewById(R.id.dxjg_item_renshu_two);
					TextView dxjg_item_zhanbiTV_two = (TextView) index_detail_LL_two
							.findViewById(R.id.dxjg_item_zhanbi_two);
					dxjg_item_titleTV_two.setTypeface(customFont);
					dxjg_item_hushuTV_two.setTypeface(customFont);
					dxjg_item_renshuTV_two.setTypeface(customFont);
					dxjg_item_zhanbiTV_two.setTypeface(customFont);

					dxjg_item_titleTV_two.setText(StringHelper
							.convertToString(itemList.get(i).get("type_name")));
					dxjg_item_hushuTV_two.setText(StringHelper
							.convertToString(itemList.get(i).get("type_hs")));
					dxjg_item_renshuTV_two.setText(StringHelper
							.convertToString(itemList.get(i).get("type_rs")));
					dxjg_item_zhanbiTV_two.setText(StringHelper
							.convertToString(itemList.get(i).get("type_zb"))
							+ "%");
					index_detail_LL_two.setTag(position);

					holder.index_detail_middle.addView(index_detail_LL_two);
				}
			}

			// One fold/unfold control is added per row, and only for rows that have entries.
			foldUnfoldLL = (LinearLayout) inflater.inflate(
					R.layout.dxjg_list_item_fold_unfold, null);
			LinearLayout content_foldLL = (LinearLayout) foldUnfoldLL
					.findViewById(R.id.content_fold);
			LinearLayout content_unfoldLL = (LinearLayout) foldUnfoldLL
					.findViewById(R.id.content_unfold);
			content_foldLL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Folding resets every flag to false, so after the refresh no row is expanded.
					initState();
					notifyDataSetChanged();
				}

			});

			content_unfoldLL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unfolding clears all flags first and then sets this row's, giving accordion
					// behaviour: opening row 2 while row 0 is open leaves only row 2 expanded.
					// position is final, so the listener keeps the row it was built for.
					initState();
					isSelected.put(position, true);
					notifyDataSetChanged();
				}

			});
			holder.index_detail_bottom.addView(foldUnfoldLL);

			// Expanded rows show the fold control and the middle entries; collapsed rows show the
			// unfold control and hide them. The unboxing lookup relies on isSelected having a key
			// for this position, which initState supplies for 0..size-1.
			if (isSelected.get(position)) {
				content_foldLL.setVisibility(View.VISIBLE);
				content_unfoldLL.setVisibility(View.GONE);
				holder.index_detail_middle.setVisibility(View.VISIBLE);
			} else {
				content_foldLL.setVisibility(View.GONE);
				content_unfoldLL.setVisibility(View.VISIBLE);
				holder.index_detail_middle.setVisibility(View.GONE);
			}
		}
		
		convertView.setTag(holder);

		return convertView;
	}

	public class ViewHolder {
		private TextView areaNameTV;
		public LinearLayout index_detail_top;
		public LinearLayout index_detail_middle;
		public LinearLayout index_detail_bottom;

	}

	/**
	 * Replaces the shared map with one holding false for each current position of resInfoList;
	 * positions added to the list later have no key until this runs again.
	 */
	public void initState() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < resInfoList.size(); i++) {
			isSelected.put(i, false);
		}
	}

}
