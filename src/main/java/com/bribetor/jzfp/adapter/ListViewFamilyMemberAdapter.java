/*
 * Shows a list of family members, with each row showing the NAME, REL, SEX and AGE values of one
 * string map from the given list.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 家庭成员列表适配器
 */
public class ListViewFamilyMemberAdapter  extends android.widget.BaseAdapter{

    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
    /**
     * holder and map are scratch fields overwritten on each getView call; nothing reads them
     * between calls.
     */
    private ItemHolder holder ; 
    private Map<String, String> map;
    public ListViewFamilyMemberAdapter(Context mContext,List<Map<String,String>> list) {
	this.context = mContext;
	// The caller's list is held by reference, so changes it makes show after notifyDataSetChanged.
	this.list = list;
	mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
	return this.list.size();
    }
    @Override
    public Object getItem(int position) {
	return this.list.get(position);
    }
    @Override
    public long getItemId(int position) {
	return position;
    }
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// A recycled row keeps its ItemHolder in its tag, so the four text views are looked up only
	// when the row is first inflated.
	if (convertView == null) {
	    holder = new ItemHolder();
	    convertView = mInflater.inflate(R.layout.family_member_list_item_style_1,
				null);
	    holder.name = (TextView) convertView.findViewById(R.id.member_name);//姓名
	    holder.headedRelation = (TextView) convertView.findViewById(R.id.member_relation);//与户主关系
	    holder.sex = (TextView) convertView.findViewById(R.id.member_sex);//性别
	    holder.age = (TextView) convertView.findViewById(R.id.member_age);//年龄
	    convertView.setTag(holder);
	} else {
	    holder = (ItemHolder) convertView.getTag();
	}
	map = list.get(position);
	// All four fields are set on every call, so a reused row never keeps the previous member's
	// values.
	holder.name.setText(map.get("NAME"));  
	holder.headedRelation.setText(map.get("REL"));  
	holder.sex.setText(map.get("SEX"));
	holder.age.setText(map.get("AGE"));				
        return convertView;
    }
    class ItemHolder {
	public TextView name;
	public TextView headedRelation;
	public TextView sex;
	public TextView age;
    }

}
