/*
 * Lists the households helped under one assistance record, using the same row layout and status
 * icons as the household list but reading coded keys (AAD001, AAD107, AAE960, ADRESS, AAH009).
 * Tapping a row opens the household detail for AAA001, and the year is supplied by the hosting
 * screen through a JdbfHelpInterface.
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

import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.jdbf.JdbfHelpPeopleListActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

public class JdbfHelpPeopleListAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private List<Map<String, Object>> resInfoList;
	private ListView listView;
	/**
	 * Asked for the year when a row is tapped, not when it is bound, so a year changed after the
	 * list was drawn still applies.
	 */
	private JdbfHelpPeopleListActivity.JdbfHelpInterface jdbfHelpInterface;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public JdbfHelpPeopleListAdapter(Context context,
			List<Map<String, Object>> ResInfoList,JdbfHelpPeopleListActivity.JdbfHelpInterface jdbfHelpInterface) {
		this.context = context;
		this.resInfoList = ResInfoList;
		this.jdbfHelpInterface = jdbfHelpInterface;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return resInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return resInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		final Map<String, Object> resInfo = (Map<String, Object>) getItem(arg0);
		View view = LayoutInflater.from(context).inflate(
				R.layout.house_hold_list_item, null);

		final ViewHolder h = new ViewHolder();
		h.nameView = (TextView) view.findViewById(R.id.row_name);
		h.typeView = (TextView) view.findViewById(R.id.row_type);
		h.infoView = (TextView) view.findViewById(R.id.row_info);
		h.poolType = (ImageView) view.findViewById(R.id.pool_type);
		h.familyAddress = (TextView) view.findViewById(R.id.family_address_tv);
		//名字
		h.nameView.setText(StringHelper.convertToString(resInfo.get("AAD001")));
		//户籍
		h.typeView.setText(StringHelper.convertToString(resInfo.get("AAD107")));
		//贫困原因
		h.infoView.setText(StringHelper.convertToString(resInfo.get("AAE960")));
		//家庭地址
		h.familyAddress.setText(StringHelper.convertToString(resInfo.get("ADRESS")));
		// The status string chooses the icon, and a value other than the three listed leaves the
		// layout's default image.
		String poolType = StringHelper.convertToString(resInfo.get("AAH009"));
		if (poolType.equals("贫困")) {
			h.poolType.setImageDrawable(context.getResources().getDrawable(
					R.drawable.pool));
		} else if (poolType.equals("脱贫")) {
			h.poolType.setImageDrawable(context.getResources().getDrawable(
					R.drawable.unpool));
		} else if(poolType.equals("预脱贫")) {
			h.poolType.setImageDrawable(context.getResources().getDrawable(
					R.drawable.prepool));
		}
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The year comes from the callback at click time, unlike the household list, which
				// stores a per-row YEAR value.
				FSeachDetailActivity.scanInvoke(context, 
						StringHelper.convertToString(resInfo.get("AAA001")),
						jdbfHelpInterface.getYear(),
						"");
			}
						
		});
		return view;
	}
	public class ViewHolder {
		public TextView nameView;
		public TextView typeView;
		public TextView infoView;
		public TextView familyAddress;
		public ImageView poolType;
	}
	
}
