/*
 * Renders each map in dataList as a card of label/value rows built on every bind, with the row set
 * chosen once by listType. getView inflates or reuses a row shell whose ViewHolder holds the inner
 * LinearLayout. It then empties that container and refills it with inflated two-text rows
 * separated by one-pixel dividers. Each value is read from the row map by a fixed key and passed
 * through StringHelper.convertToString. The map field is shared state that each getView call
 * overwrites before reading from it.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

public class VillageWorkListListAdapter extends BaseAdapter{
    private Context context;
  
    private LayoutInflater inflater;
    private List<Map<String, Object>> dataList;
    /**
     * Overwritten at the start of every getView call with the row being bound, so it is only
     * meaningful during that call; afterwards it holds whichever position was bound last.
     */
    private Map<String, Object> map;
    /**
     * Chooses the card layout for every row: "left" or an empty string builds six rows, "right"
     * builds eleven, and any other value leaves each container empty. It must be non-null because
     * getView calls equals on it.
     */
    private String listType;

    public VillageWorkListListAdapter(Context context,
            List<Map<String, Object>> dataList,String listType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.listType=listType;
        customFont  = Typeface.createFromAsset( context.getAssets(), "fonts/Reducto.ttf");     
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
        // The id is just the position, so ids match data only while dataList keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The row's data is fetched before the view is prepared so that both branches below fill
        // from the same map.
        map = dataList.get(position);
         ViewHolder holder = null;
            // A null view means the list has no shell to recycle, so one is inflated and its
            // holder is stored as the tag. Otherwise the holder saved on an earlier bind is read
            // back, which avoids another findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.activity_village_work_list_item, null);
                holder = new ViewHolder();
                holder.actContentLL = (LinearLayout)view.findViewById(R.id.act_content_ll);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A recycled container still holds the rows of the position it showed before, so it is
            // cleared first. Without this, each rebind would append another full set of rows under
            // the old ones.
            holder.actContentLL.removeAllViews();
            if (listType.equals("left") || listType.equals("")) {
                // Six label/value rows are inflated from the shared two-text layout on every bind,
                // reading unitName, helpContact, belongTo, helpPhone, helpTimeStart and
                // helpTimeEnd in that order.
                for (int i = 0; i < 6; i++) {
                    LinearLayout ll=null;
                    ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_two_tv_item,null);
                    TextView leftTV = (TextView) ll.findViewById(R.id.item_left_tv);
                    TextView rightTV = (TextView) ll.findViewById(R.id.item_right_tv);      
                    if (i == 0) {
                        leftTV.setText("单位名称");
                        rightTV.setText(StringHelper.convertToString(map.get("unitName")));
                    } else if (i == 1) {
                        leftTV.setText("联系人");
                        rightTV.setText(StringHelper.convertToString(map.get("helpContact")));
                    }else if (i == 2) {
                        leftTV.setText("单位隶属关系");
                        rightTV.setText(StringHelper.convertToString(map.get("belongTo")));
                    }else if (i == 3) {
                        leftTV.setText("联系电话");
                        rightTV.setText(StringHelper.convertToString(map.get("helpPhone")));
                    }
                    else if (i == 4) {
                        leftTV.setText("帮扶开始时间");
                        rightTV.setText(StringHelper.convertToString(map.get("helpTimeStart")));
                    }
                    else if (i == 5) {
                        leftTV.setText("帮扶结束时间");
                        rightTV.setText(StringHelper.convertToString(map.get("helpTimeEnd")));
                    }  
                    holder.actContentLL.addView(ll);
                    // A one-pixel, full-width divider follows every row except the last. The six
                    // rows therefore add five dividers, leaving eleven children in the container.
                    if(i != 5) {
                        View v = new View(context);
                        v.setBackgroundColor(context.getResources().getColor(
                                R.color.divider_color));//设置分割线的颜色
                        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        holder.actContentLL.addView(v, vp);
                    }
                }
            }
            else if (listType.equals("right")) {
                // Eleven rows read helpContact, policitalFace, cardId, unitName, belongTo,
                // belongToZc, unitJob, helpPhone, helpTimeStart, helpTimeEnd and isSj. helpContact
                // is shown here as the member's name, while the left layout shows it as the
                // contact.
                for (int i = 0; i < 11; i++) {
                    LinearLayout ll=null;
                    ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_two_tv_item,null);
                    TextView leftTV = (TextView) ll.findViewById(R.id.item_left_tv);
                    TextView rightTV = (TextView) ll.findViewById(R.id.item_right_tv);    
                    if (i == 0) {
                        leftTV.setText("驻村工作队员姓名");
                        rightTV.setText(StringHelper.convertToString(map.get("helpContact")));
                    } else if (i == 1) {
                        leftTV.setText("政治面貌");
                        rightTV.setText(StringHelper.convertToString(map.get("policitalFace")));
                    }else if (i == 2) {
                        leftTV.setText("证件号码");
                        rightTV.setText(StringHelper.convertToString(map.get("cardId")));
                    }else if (i == 3) {
                        leftTV.setText("帮扶(驻派)单位名称");
                        rightTV.setText(StringHelper.convertToString(map.get("unitName")));
                    }else if (i == 4) {
                        leftTV.setText("单位隶属关系");
                        rightTV.setText(StringHelper.convertToString(map.get("belongTo")));
                    }else if (i == 5) {
                        leftTV.setText("工作队职务");
                        rightTV.setText(StringHelper.convertToString(map.get("belongToZc")));
                    }else if (i == 6) {
                        leftTV.setText("单位职务");
                        rightTV.setText(StringHelper.convertToString(map.get("unitJob")));
                    }else if (i == 7) {
                        leftTV.setText("联系电话");
                        rightTV.setText(StringHelper.convertToString(map.get("helpPhone")));
                    }else if (i == 8) {
                        leftTV.setText("驻村开始时间");
                        rightTV.setText(StringHelper.convertToString(map.get("helpTimeStart")));
                    }
                    else if (i == 9) {
                        leftTV.setText("驻村结束时间");
                        rightTV.setText(StringHelper.convertToString(map.get("helpTimeEnd")));
                    }
                    else if (i == 10) {
                        leftTV.setText("是否第一书记");
                        rightTV.setText(StringHelper.convertToString(map.get("isSj")));
                    } 
                    holder.actContentLL.addView(ll);
                    // The divider is skipped only after index 10, so eleven rows plus ten dividers
                    // give twenty-one children.
                    if(i != 10) {
                        View v = new View(this.context);
                        v.setBackgroundColor(context.getResources().getColor(
                                R.color.divider_color));//设置分割线的颜色
                        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        holder.actContentLL.addView(v, vp);
                    }
                }
            }
        return view;
    }
    
    /**
     * Caches the container that getView clears and refills, so a recycled shell needs no second
     * lookup.
     */
    class ViewHolder {
        private LinearLayout actContentLL;
    }
}
