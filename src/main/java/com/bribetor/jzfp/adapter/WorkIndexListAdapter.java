/*
 * Shows a grid-like list in which each entry map carries a "leftItem" map and an optional
 * "rightItem" map, each drawn as a tile with its "code" and "res" values. getView builds both
 * tiles, hides the right one when it has no data, and alternates blue and orange backgrounds by
 * position. Each tile stores the whole entry map as its tag. Its click listener reads the matching
 * side back from that tag and hands it to returnActivity, which chooses a toast message from the
 * item's code.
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

import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkIndexListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The empty list is replaced by the constructor's argument, so the adapter reads the caller's
     * list directly.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    public WorkIndexListAdapter(Context context,
            List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {    
        // Every entry must contain a "leftItem" map, since its code and res are read without a
        // null check.
        Map<String, Object> dataMap = list.get(position);
        // A fresh row is inflated on every call and convertView is ignored. The holder set as the
        // tag is never read back, so every bind pays the full inflation and lookup cost.
        View view = mInflater.inflate(R.layout.work_index_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.leftLL = (LinearLayout) view.findViewById(R.id.left_ll);
        holder.numLeftTV = (TextView) view.findViewById(R.id.num_left_tv);
        holder.titleLeftTV = (TextView) view.findViewById(R.id.title_left_tv);
        holder.rightLL = (LinearLayout) view.findViewById(R.id.right_ll);
        holder.numRightTV = (TextView) view.findViewById(R.id.num_right_tv);
        holder.titleRightTV = (TextView) view.findViewById(R.id.title_right_tv);
        view.setTag(holder);
        
        // The tile's tag holds the whole entry rather than the left item. The click listener later
        // takes "leftItem" out of it, so clicks work from the view alone without needing the
        // position.
        holder.leftLL.setTag(dataMap);
        holder.numLeftTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("leftItem")).get("code")));
        holder.titleLeftTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("leftItem")).get("res")));     
        // A missing right item makes the right tile INVISIBLE rather than GONE, so it keeps its
        // space in the row.
        if (dataMap.get("rightItem") != null) {//如果右边有数据，就显示
            holder.rightLL.setVisibility(View.VISIBLE);
                holder.rightLL.setTag(dataMap);
                holder.numRightTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap
                        .get("rightItem")).get("code")));
                holder.titleRightTV.setText(StringHelper.convertToString(((Map<String, Object>) dataMap
                    .get("rightItem")).get("res")));
        } else {//如果右边没有数据，则隐藏
            holder.rightLL.setVisibility(View.INVISIBLE);
        }
        // Even positions are blue and odd positions are orange: for example position 0 is blue, 1
        // orange, 2 blue. Both tiles and their titles are coloured together so the whole row
        // matches.
        if (position % 2 == 0) {
            //修改背景
            holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
            holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_blue);
            holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
            holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_blue);
        } else if (position % 2 == 1) {
            //修改背景
            holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
            holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_orange);
            holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
            holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_orange);
        }
        //添加点击事件
        holder.leftLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                     
                    // The tag is the entry map set during getView, so this resolves to the left
                    // item that the tile showed.
                    Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) v.getTag()).get("leftItem");
                    returnActivity(tempMap);                 
            }
        });
        holder.rightLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                     
                // Same lookup as the left tile but for "rightItem", which is only present when the
                // right tile was made visible.
                Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) v.getTag()).get("rightItem");
                    returnActivity(tempMap);                 
            }
        });
        return view;
    }
    
    //按条目编码显示对应提示
    private void returnActivity(Map<String, Object> dataMap){
        // The Intent wraps the item in a SerializableMap under "dataMap", but the branches below
        // only pass text to showToast.
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        SerializableMap tmpMap=new SerializableMap();
        tmpMap.setMap(dataMap);
        bundle.putSerializable("dataMap", tmpMap);
        intent.putExtras(bundle);
        // The item's code must be non-null and must equal one of these strings exactly; an Integer
        // 1001 matches no branch. Codes 1001 and 1002 share one fixed message, 1003 and 1004 show
        // the item's own "res" text, and any other code does nothing.
        if (dataMap.get("code").equals("1001")) {
            showToast("功能建设中…");
        } else if (dataMap.get("code").equals("1002")) {
            showToast("功能建设中…");
        } else if (dataMap.get("code").equals("1003")) {
            showToast(StringHelper.convertToString(dataMap.get("res")));
        }else if (dataMap.get("code").equals("1004")) {
            showToast(StringHelper.convertToString(dataMap.get("res")));
        }
    }
    

    /**
     * Holds both tiles and their text views. getView fills it on every call but never reads it
     * from a recycled view.
     */
    class ViewHolder {
        private LinearLayout leftLL;
        private TextView numLeftTV;
        private TextView titleLeftTV;
        private LinearLayout rightLL;
        private TextView numRightTV;
        private TextView titleRightTV;
    }
    
}
