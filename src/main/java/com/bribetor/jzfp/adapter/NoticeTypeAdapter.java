/*
 * Lists categories, one row per map, each showing its categoryName next to an icon chosen by row
 * position. Rows are recycled through a ViewHolder stored as the view's tag, so every call sets
 * both the icon and the text again. The type given at construction picks the icon set: "policy"
 * uses the rule_ drawables, and any other value uses the pop_ drawables.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeTypeAdapter extends BaseAdapter {

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Compared with "policy" in setIcon. The constructor always overwrites this default, so the
	 * type passed in must not be null.
	 */
	private String mType = "";

	public NoticeTypeAdapter(Context context, List<Map<String, Object>> list,
			String type) {
		this.list = list;
		this.context = context;
		this.mType = type;
		mInflater = LayoutInflater.from(context);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = list.get(position);
		ViewHolder viewHolder;
		// Inflates the layout and looks up its children only when there is no view to recycle;
		// otherwise it reuses the holder saved in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_notice_type,
					null);
			viewHolder = new ViewHolder();
			viewHolder.typeName = (TextView) convertView
					.findViewById(R.id.notice_type_name);
			viewHolder.typeImage = (ImageView) convertView
					.findViewById(R.id.notice_type_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		setIcon(position, viewHolder.typeImage);
		viewHolder.typeName.setText(StringHelper.convertToString(map
				.get("categoryName")));
		return convertView;
	}

	/**
	 * Icons depend on position, not on the row's data. In the non-policy set, positions 0 to 2
	 * each have their own icon and positions from 3 on share pop_news. In the policy set,
	 * positions 0 to 4 each have their own icon and positions from 5 on use pop_news. For example,
	 * position 4 shows pop_news in a non-policy list and rule_folder in a policy list.
	 */
	private void setIcon(int pos, ImageView iv) {
		if (!mType.equals("policy")) {
			if (pos == 0) {
				iv.setBackgroundResource(R.drawable.pop_notice);
			} else if (pos == 1) {
				iv.setBackgroundResource(R.drawable.pop_updo);
			} else if (pos == 2) {
				iv.setBackgroundResource(R.drawable.pop_policy);
			} else {
				iv.setBackgroundResource(R.drawable.pop_news);
			}
		} else {
			if (pos == 0) {
				iv.setBackgroundResource(R.drawable.rule_plan);
			} else if (pos == 1) {
				iv.setBackgroundResource(R.drawable.rule_common);
			} else if (pos == 2) {
				iv.setBackgroundResource(R.drawable.rule_general);
			} else if (pos == 3) {
				iv.setBackgroundResource(R.drawable.rule_country);
			} else if (pos == 4) {
				iv.setBackgroundResource(R.drawable.rule_folder);
			} else {
				iv.setBackgroundResource(R.drawable.pop_news);
			}
		}
	}

	class ViewHolder {
		private TextView typeName;
		private ImageView typeImage;
	}
}
