/*
 * Shows one row per map: the person's name, nature and reason type, taken from the keys
 * PERSON_NAME, NATURE and REASON_TYPE. Each getView call inflates a fresh measure_confirm_item
 * view, so recycled views are not reused.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * @Description: 预脱贫管理确认列表适配器
 */
public class MeasureConfirmAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> resInfoList;
	private ListView listView;
	private Activity activity;

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	public MeasureConfirmAdapter(Context context,
			List<Map<String, Object>> ResInfoList) {
		this.context = context;
		resInfoList = ResInfoList;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, because size() is called on it
		// directly.
		return resInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return resInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	} 

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
		
		// convertView is replaced unconditionally, so every call pays for inflation and the view
		// lookups.
		convertView = LayoutInflater.from(context).inflate(R.layout.measure_confirm_item, null);
		ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) convertView.findViewById(R.id.row_name); // 姓名
		holder.typeView = (TextView) convertView.findViewById(R.id.row_type); // 类型
		holder.infoView = (TextView) convertView.findViewById(R.id.row_info); // 低保信息
		holder.poolType = (ImageView) convertView.findViewById(R.id.pool_type); // 池子信息

		// toString() requires each of the three keys to hold a non-null value; a missing key
		// throws a NullPointerException.
		holder.nameView.setText(resInfo.get("PERSON_NAME").toString()); // 姓名
		holder.typeView.setText(resInfo.get("NATURE").toString()); // 类型
		holder.infoView.setText(resInfo.get("REASON_TYPE").toString()); // 低保信息
		
		return convertView;
	}

	public class ViewHolder {
		public TextView nameView;
		public TextView typeView;
		public TextView infoView;
		public ImageView poolType;
	}
	
}
