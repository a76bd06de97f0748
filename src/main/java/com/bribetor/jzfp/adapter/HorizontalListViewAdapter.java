/*
 * Supplies rows for a horizontal strip of area names, each taken from the areaName value of one
 * map. Each row also has a round marker image, which is hidden for the first position only.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

public class HorizontalListViewAdapter extends android.widget.BaseAdapter{

	    private List<Map<String,Object>> list ;
	    private Context mContext ;
	    private LayoutInflater mInflater ;
	    private int selectIndex = -1;
	    public HorizontalListViewAdapter(Context context,List<Map<String,Object>> list){
	        this.mContext = context ;
	        this.list = list ;
	        mInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    }
	    @Override
	    public int getCount() {
	        return list.size();
	    }
	    @Override
	    public Object getItem(int position) {
	        // Returns the position itself, boxed, not the map at that position.
	        return position;
	    }
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	        // Each call inflates a new row and ignores convertView, so the GONE set for position 0
	        // can never carry over to another position.
	        ViewHolder holder = new ViewHolder() ;
	        convertView = mInflater.inflate(R.layout.horizontal_list_item , null);
	        holder.mAreaTv = (TextView) convertView.findViewById(R.id.area_item_name_tv) ;
	        holder.mRoundIv = (ImageView) convertView.findViewById(R.id.area_round_tv);
	        convertView.setTag(holder);
	        if(position==0){
	            holder.mRoundIv.setVisibility(View.GONE);
	        }
	        // Every map must hold a non-null areaName, because toString is called on it directly.
	        holder.mAreaTv.setText(list.get(position).get("areaName").toString());
	        return convertView;
	    }

	    private static class ViewHolder{
	        private TextView mAreaTv ;
	        private ImageView mRoundIv ;
	    }
}
