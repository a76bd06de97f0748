/*
 * Lists records for one project id. Each row shows the record's year and batch, followed by one
 * label-value line per field setting. filedSetMap maps a project id to a list of field settings.
 * addListView turns the number of settings into record keys, and addItem finds the setting whose
 * listName matches a key. addItem then shows either the raw value or, for dictionary fields, the
 * codes turned into their display texts. Rows are recycled through a ViewHolder tag, so contentLL
 * is emptied before lines are added again. When proId is null, rows are left as inflated, or as
 * last drawn if recycled.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

public class PoolMaesuresSubListAdapter extends BaseAdapter {

	List<Map<String, Object>> list;

	private Map<String, Object> filedSetMap;
	private LayoutInflater mInflater;
	private Context context;
	private String proId;
	private List<Map<String, Object>> selectList;

	public PoolMaesuresSubListAdapter(Context context,
			List<Map<String, Object>> list, String proId,
			List<Map<String, Object>> selectList,
			Map<String, Object> filedSetMap) {
		this.list = list;
		this.context = context;
		this.proId = proId;
		this.selectList = selectList;
		mInflater = LayoutInflater.from(context);
		this.filedSetMap = filedSetMap;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Map<String, Object> dataMap = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pool_measures_sub_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.contentLL = (LinearLayout) convertView
					.findViewById(R.id.content_ll);
			viewHolder.topYearInfoTV = (TextView) convertView
					.findViewById(R.id.top_year_info_tv);
			viewHolder.topRightTV = (TextView) convertView
					.findViewById(R.id.top_right_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (proId != null) {
			// A missing dataYear or dataNum prints as the text null, because plain string
			// concatenation is used here rather than StringHelper.
			viewHolder.topYearInfoTV.setText("年份：" + dataMap.get("dataYear"));
			viewHolder.topRightTV.setText("上报批次：" + dataMap.get("dataNum"));
			viewHolder.topRightTV.setVisibility(View.VISIBLE);
			// Clears the lines left from the record this recycled view last showed; without this,
			// lines would pile up on every redraw.
			viewHolder.contentLL.removeAllViews();
			addListView(proId, dataMap, viewHolder.contentLL);
		}

		return convertView;
	}

	/**
	 * Builds the keys List001, List002 and so on, one per field setting; with 3 settings it tries
	 * List001 to List003. The number of settings decides how many keys are tried, and the settings
	 * list for proId must exist.
	 */
	private void addListView(String proId, Map<String, Object> dataMap,
			LinearLayout viewLL) {
		List<Map<String, Object>> filedSetItem = (List<Map<String, Object>>) filedSetMap
				.get(proId);
		for (int i = 0; i < filedSetItem.size(); i++) {
			String key = "List00" + (i + 1);
			addItem(proId, dataMap, viewLL, key);
		}
	}

	private void addItem(String proId, Map<String, Object> dataMap,
			LinearLayout viewLL, String filedKey) {
		List<Map<String, Object>> filedSetItem = (List<Map<String, Object>>) filedSetMap
				.get(proId);
		Map<String, Object> fiedMap = null;
		// Searches for the first setting whose listName equals the key. If none matches, no line
		// is added for that key.
		for (int i = 0; i < filedSetItem.size(); i++) {
			if (filedSetItem.get(i).get("listName") != null
					&& filedSetItem.get(i).get("listName").equals(filedKey)) {
				fiedMap = filedSetItem.get(i);
				break;
			}
		}

		if (fiedMap != null) {
			// A fieldIsDiction of "0" shows the stored value as it is, and "1" turns codes into
			// texts. Any other value, or no value, adds no line.
			if (fiedMap.get("fieldIsDiction") != null
					&& fiedMap.get("fieldIsDiction").equals("0")) {
				// 非字典
				RelativeLayout rl = (RelativeLayout) (LayoutInflater.from(
						this.context).inflate(
						R.layout.pool_measures_sub_item_add, null));
				TextView leftTV = (TextView) rl.findViewById(R.id.left_tv);
				TextView rightTV = (TextView) rl.findViewById(R.id.right_tv);
				leftTV.setText(StringHelper.convertToString(fiedMap
						.get("fieldMean")));
				rightTV.setText(StringHelper.convertToString(dataMap
						.get(filedKey)));
				viewLL.addView(rl);
			} else if (fiedMap.get("fieldIsDiction") != null
					&& fiedMap.get("fieldIsDiction").equals("1")) {
				// 字典
				// 列表多选
				String tempVal[] = StringHelper.convertToString(
						dataMap.get(filedKey)).split(",");
				StringBuffer fiedVal = new StringBuffer();
				String[] typeArr = StringHelper.convertToString(
						fiedMap.get("fieldDictionType")).split(",");
				String[] typeText = StringHelper
						.convertToString(fiedMap.get("fleldDictionText"))
						.split(",");
				if (typeArr != null && tempVal != null && tempVal.length > 0) {
					for (String s : tempVal) {
						for (int i = 0; i < typeArr.length; i++) {
							if (s.trim().equals(typeArr[i].trim())) {
								// typeText is indexed by the position of the match in typeArr, so
								// both lists must be in the same order and have the same length.
								fiedVal.append(typeText[i]).append(" ");
								break;
							}
						}
					}

				}

				RelativeLayout rl = (RelativeLayout) (LayoutInflater.from(
						this.context).inflate(
						R.layout.pool_measures_sub_item_add, null));
				TextView leftTV = (TextView) rl.findViewById(R.id.left_tv);
				TextView rightTV = (TextView) rl.findViewById(R.id.right_tv);
				leftTV.setText(StringHelper.convertToString(fiedMap
						.get("fieldMean")));
				rightTV.setText(fiedVal.toString());
				viewLL.addView(rl);
			}
		}
	}

	class ViewHolder {
		private LinearLayout contentLL;
		private TextView topYearInfoTV;
		private TextView topRightTV;
	}
}
