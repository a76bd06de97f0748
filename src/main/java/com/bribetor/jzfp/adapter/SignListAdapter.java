/*
 * Lists sign-in records from raw maps, one row each with familyName, address and signTime. Rows
 * are recycled through a static ViewHolder kept in the view's tag.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 签到记录：户主、地址、时间
 */
public class SignListAdapter extends android.widget.BaseAdapter {
	private Context mContext;
	private List<Map> mList;

	public SignListAdapter(Context context, List<Map> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows rather than throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching it applies the row layout's own width
			// and height; the list adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_sign, parent, false);
			holder = new ViewHolder();
			holder.familyView = (TextView) convertView.findViewById(R.id.tv_sign_family);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_sign_address);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_sign_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map map = mList.get(position);
		holder.familyView.setText(StringHelper.convertToString(map.get("familyName")));
		holder.addressView.setText(StringHelper.convertToString(map.get("address")));
		holder.timeView.setText(StringHelper.convertToString(map.get("signTime")));
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; each holder caches the three
	 * TextViews of one row.
	 */
	static class ViewHolder {
		TextView familyView;
		TextView addressView;
		TextView timeView;
	}
}
