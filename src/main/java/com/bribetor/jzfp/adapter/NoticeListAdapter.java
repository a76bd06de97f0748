/*
 * Shows a list of notices, one row per map, and opens the notice detail screen when a row is
 * tapped. Each row is built fresh from the list_item_notice layout. The noticeID given at
 * construction picks one style for every row: when it is empty, rows show the category name if
 * there is one and the right-hand block sits at the parent's right; otherwise the block sits at
 * the left and the time is left-aligned. The tapped row's ccontentKey is sent to
 * NoticeViewActivity as the contentKey extra.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.notice.NoticeViewActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeListAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the caller's list in the constructor, and getCount and
	 * getView read that list directly.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Chooses the row style in getView: an empty string selects the style with category labels,
	 * and any other value selects the other style. It must not be null, because equals is called
	 * on it.
	 */
	private String noticeID;

	public NoticeListAdapter(Context context, List<Map<String, Object>> list,
			String noticeID) {
		this.list = list;
		this.context = context;
		this.noticeID = noticeID;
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
		// Declared final so the click listener below can still read this row's map after getView
		// returns.
		final Map map = list.get(position);
		// convertView is not reused; a new row is inflated on every call, so each row gets its own
		// holder, params and listener.
		convertView = mInflater.inflate(R.layout.list_item_notice, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.noticeCateTitle = (TextView) convertView
				.findViewById(R.id.notice_item_title);
		viewHolder.noticeTitle = (TextView) convertView
				.findViewById(R.id.notice_item_btitle);
		viewHolder.noticeTime = (TextView) convertView
				.findViewById(R.id.notice_item_time);
		viewHolder.icon = (ImageView) convertView
				.findViewById(R.id.notice_image);
		viewHolder.rl_rightRL = (RelativeLayout) convertView
				.findViewById(R.id.rl_right);
		convertView.setTag(viewHolder);

		if (noticeID.equals("")) {
			viewHolder.icon.setVisibility(View.VISIBLE);
			// The category label is left as inflated unless categoryName is non-null and
			// non-empty.
			if (map.get("categoryName") != null
					&& !"".equals(map.get("categoryName"))) {
				viewHolder.noticeCateTitle.setVisibility(View.VISIBLE);
				viewHolder.noticeCateTitle.setText(StringHelper.convertToString(map.get("categoryName")));
			}
			viewHolder.noticeTitle.setText(StringHelper.convertToString(map.get("ccontentTitle")));
			viewHolder.noticeTime.setText(StringHelper.convertToString(map.get("createTime")));
			
			// 居中显示
			android.widget.RelativeLayout.LayoutParams relLayoutParams =
			new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// Together with CENTER_IN_PARENT, these params replace whatever params rl_right had in
			// the inflated layout.
			relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.rl_rightRL.setLayoutParams(relLayoutParams);
			
		} else {
			android.widget.RelativeLayout.LayoutParams relLayoutParams =
			new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.rl_rightRL.setLayoutParams(relLayoutParams);
			
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.noticeTitle.setText(StringHelper.convertToString(map
					.get("ccontentTitle")));
			viewHolder.noticeTime.setText(StringHelper.convertToString(map
					.get("createTime")));
			// Only this branch changes the time's gravity; because rows are never reused, the
			// other branch needs no reset.
			viewHolder.noticeTime.setGravity(Gravity.LEFT);
		}

		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The key is read when the row is tapped, from the map captured for this position.
				String contentKey = StringHelper.convertToString(map.get("ccontentKey"));
				Intent intent = new Intent(context, NoticeViewActivity.class);
				intent.putExtra("contentKey",contentKey);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView noticeCateTitle;
		private TextView noticeTitle;
		private TextView noticeTime;
		private ImageView icon;
		private RelativeLayout rl_rightRL;
	}
}
