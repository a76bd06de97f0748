/*
 * Binds a list of item maps to expandable list rows, and rebuilds each row's inner lines from the
 * map's childItems list through addListView. Tapping a row opens one of two screens, chosen by
 * Cache.USER_ORG_TYPE, and passes along the item code and name and the poorType given to the
 * constructor. The row container is recycled through a ViewHolder, so its children are cleared and
 * rebuilt on every bind.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.fpcs.family.FpcsAreaActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsFamilyListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

public class HcsListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> dataList;
	private Map<String, Object> map;
	/**
	 * Forwarded unchanged as the pkzt extra on every click, whichever screen is opened.
	 */
	private String poorType;
	
	public HcsListAdapter(Context context,List<Map<String, Object>> dataList,String poorType){
		this.context=context;
		this.inflater=LayoutInflater.from(this.context);
		this.dataList=dataList;
		this.poorType=poorType;
		//从项目的资源中获得字体 
		this.customFont = Typeface.createFromAsset(context.getAssets(),"fonts/Reducto.ttf");
	}
	@Override
	public int getCount() {
		return dataList.size();
	}
	//得到一个数据
	@Override
	public Object getItem(int arg0) {
		
		return dataList.get(arg0);
	}
	//得到一个项的ID
	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		map=dataList.get(position);
		ViewHolder viewHolder=null;
		if(contentView==null){
			contentView = inflater.inflate(R.layout.eleven_fpcs_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.listItemLayout = (LinearLayout) contentView.findViewById(R.id.itemLayout);
			contentView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) contentView.getTag();
		}
		//设置显示指数点击事件获取当前listItem对象
		viewHolder.listItemLayout.setTag(map);
		// The holder caches only the container, not its child lines, so the children are
		// regenerated for this entry on every bind.
		addListView(map, viewHolder.listItemLayout);
		
		viewHolder.listItemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					Map<String, Object> map = (Map<String, Object>) view.getTag();
					// When the org type is "4", the family list opens with the area from
					// Cache.USER_AREA_CODE, the item as proId/proName and the source flag from =
					// "1". Any other type opens the area screen with itemCode/itemName instead.
					// Cache.USER_ORG_TYPE must be non-null here, because equals is called on it.
					if(Cache.USER_ORG_TYPE.equals("4")){
						Intent	 intent = new Intent(context,FpcsFamilyListActivity.class);
						//地区名和地区code
						intent.putExtra("areaCode", StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
						intent.putExtra("areaName",StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
						//项目的名称和项目code
						intent.putExtra("proId", StringHelper.convertToString(map.get("itemCode")));
						intent.putExtra("proName", StringHelper.convertToString(map.get("itemName")));
						//贫困状态
						intent.putExtra("pkzt", poorType);
						
						//来源标志位
						intent.putExtra("from", "1");
						context.startActivity(intent);
					}else{
						// This branch sends the area code but no area name, and no from flag.
						Intent intent = new Intent(context,FpcsAreaActivity.class);
						//地区名和地区code
						intent.putExtra("areaCode", StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
						intent.putExtra("itemCode",StringHelper.convertToString(map.get("itemCode")));
						intent.putExtra("itemName", StringHelper.convertToString(map.get("itemName")));
						//贫困状态
						intent.putExtra("pkzt", poorType);
						context.startActivity(intent);
					}
			}
		});
		
		return contentView;
	}
	/**
	 * Expects dataMap to hold a non-null childItems list. Each child must carry an itemValues list
	 * with at least two strings, or get(1) throws. An empty childItems list leaves the row with no
	 * content, but it can still be clicked.
	 */
	private void addListView(Map<String, Object> dataMap,LinearLayout viewLL){
		List<Map<String, Object>> listMap = (List<Map<String, Object>>) dataMap.get("childItems");
		//这里清理一下需加载的东西
		String csName = StringHelper.convertToString(dataMap.get("itemName"));
		// The container may be a recycled row that still holds the previous entry's lines, and
		// without this they would pile up.
		viewLL.removeAllViews();
		LinearLayout addItem = null;
		for(int i=0;i<listMap.size();i++){
			Map<String, Object> map = (Map<String, Object>) listMap.get(i);
			// The first child gets the header layout, which also shows the item's own name. For
			// example, a first child with itemValues ["12","A"] shows value 12 under title A, with
			// the child's itemName as its unit.
			if(i==0){
				addItem = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.eleven_fpcs_list_item1, null);
				TextView csNameView = (TextView) addItem.findViewById(R.id.csName);
				TextView titleName = (TextView) addItem.findViewById(R.id.titleName);
				TextView titleValue =  (TextView) addItem.findViewById(R.id.titleValue);
				TextView titleUnit = (TextView) addItem.findViewById(R.id.titleUnit);
				//设置字体
				titleValue.setTypeface(customFont);
				csNameView.setText(csName);
				List<String> itemValues = (List<String>) map.get("itemValues");
				titleName.setText(itemValues.get(1));
				titleValue.setText(itemValues.get(0));
				titleUnit.setText(StringHelper.convertToString(map.get("itemName")));
				viewLL.addView(addItem);
			}else{
				// Later children use a simpler layout and read itemValues in another order. For
				// example, ["5","B"] shows value 5 with unit B, and the name comes from the
				// child's itemName.
				addItem = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.eleven_fpcs_list_item2, null);
				TextView itemName = (TextView) addItem.findViewById(R.id.itemName);
				TextView itemValue = (TextView) addItem.findViewById(R.id.itemValue);
				TextView itemUnit = (TextView) addItem.findViewById(R.id.itemUnit);
				itemName.setText(StringHelper.convertToString(map.get("itemName")));
				List<String> itemValues = (List<String>) map.get("itemValues");
				itemValue.setText(itemValues.get(0));
				itemUnit.setText(itemValues.get(1));
				viewLL.addView(addItem);
			}
		}
	}
	
	class ViewHolder{
		private LinearLayout listItemLayout;
	}

}
