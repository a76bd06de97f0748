/*
 * Shows one row per responsible person from a list of maps, with name, duty and household count.
 * Tapping a row opens JdbfHelpPeopleListActivity for that row's PERSON_ID. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.ui.jdbf.JdbfHelpPeopleListActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 帮扶单位的帮扶责任人列表，点击查看该责任人的结对帮扶户
 */
public class BfdwViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> dataList;
	private String bfdwType;

	public BfdwViewAdapter(Context context, List<Map<String, Object>> dataList, String bfdwType) {
		this.context = context;
		this.dataList = dataList;
		this.bfdwType = bfdwType;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list has none to recycle; the holder caches the three
		// TextViews so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bfdw_view_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.bfzrr_name_tv);
			holder.duty = (TextView) convertView.findViewById(R.id.bfzrr_duty_tv);
			holder.helpNum = (TextView) convertView.findViewById(R.id.bfzrr_help_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture this row's map.
		final Map<String, Object> map = dataList.get(position);
		holder.name.setText(StringHelper.convertToString(map.get("PERSON_NAME")));
		holder.duty.setText(StringHelper.convertToString(map.get("DUTY")));
		// A HELP_NUM of 3 is shown as "帮扶3户".
		holder.helpNum.setText("帮扶" + StringHelper.convertToString(map.get("HELP_NUM")) + "户");
		// A new listener replaces the old one on every bind, so a recycled row opens the person it
		// now shows, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, JdbfHelpPeopleListActivity.class);
				// PERSON_ID is turned into text and sent as the string extra "contentKey".
				intent.putExtra("contentKey", StringHelper.convertToString(map.get("PERSON_ID")));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView duty;
		private TextView helpNum;
	}
}
