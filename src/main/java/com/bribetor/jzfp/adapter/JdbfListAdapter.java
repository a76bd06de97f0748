/*
 * Shows one assistance unit per row, with the unit name, nature, level and address taken from
 * coded map keys. Tapping a row opens BfdwViewActivity with that unit's AAP110 value as bfdwId.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.jdbf.BfdwViewActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

public class JdbfListAdapter extends BaseAdapter {
	private Context context; 
	private LayoutInflater inflater;
	private List<Map<String, Object>> dataList;
	private Map<String, Object> map;
	
	public JdbfListAdapter(Context context,List<Map<String, Object>> dataList){
		this.context=context;
		this.inflater=LayoutInflater.from(this.context);
		this.dataList=dataList;
	}
	@Override
	public int getCount() {
		
		return dataList.size();
	}
	@Override
	public Object getItem(int arg0) {
		
		return dataList.get(arg0);
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		map=dataList.get(position);
		// Every call inflates a new row and discards the convertView passed in, so the holder set
		// as the tag is never read back.
		contentView=inflater.inflate(R.layout.jdbf_list_item, null);
		ViewHolder holder=new ViewHolder();
		
		holder.orgName=(TextView)contentView.findViewById(R.id.jdbf_name_tv);
		holder.orgNature=(TextView)contentView.findViewById(R.id.jdbf_nature_tv);
		holder.orgGrade=(TextView)contentView.findViewById(R.id.jdbf_grade_tv);
		holder.orgAddress=(TextView)contentView.findViewById(R.id.jdbf_address_tv);
		holder.line=(LinearLayout)contentView.findViewById(R.id.jdbf_list_item);
		
		contentView.setTag(holder);
		//单位名称
		holder.orgName.setText(StringHelper.convertToString(map.get("AAP001")));
		//单位性质
		holder.orgNature.setText(StringHelper.convertToString(map.get("AAP051")));
		//帮扶等级
		holder.orgGrade.setText(StringHelper.convertToString(map.get("AAP004")));
		//单位地址
		holder.orgAddress.setText(StringHelper.convertToString(map.get("AAR008")));
		
		// The tapped row's map travels with its view, because the map field is overwritten each
		// time a row is bound.
		holder.line.setTag(map);
		holder.line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					Map<String, Object> dataMap = (Map<String, Object>) view.getTag();
					Intent intent = new Intent(context,BfdwViewActivity.class);
			        Bundle bundle = new Bundle();
			        // The id goes in a Bundle as a String, so the receiving screen reads it under
			        // the key bfdwId.
			        bundle.putString("bfdwId", StringHelper.convertToString(dataMap.get("AAP110")));
			        intent.putExtras(bundle);
					context.startActivity(intent);
			}
		});
		
		return contentView;
	}
	class ViewHolder{
		private TextView orgName;
		private TextView orgNature;
		private TextView orgGrade;
		private TextView orgAddress;
		private LinearLayout line;
	}

}
