/*
 * Renders each row of a yearly village summary list. Every row map is keyed by year and supplies
 * counts for all villages, poor villages, non-poor villages, villages out of poverty,
 * whole-village-promotion villages and natural villages. getView inflates a fresh row, reads each
 * count (0 when the key is absent) and writes it with a "村" suffix. It then calls getSpan on each
 * counter to restyle that text. The area name shown on every row comes from the shared Cache, not
 * from the row map. Rows for year 2014 hide the natural-village label.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpdxGeneralVillageListAdapter extends BaseAdapter {

    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Gray applied by getSpan to the unit character after each number.
     */
    private final String COLOR_GRAY = "#979797";

    public FpdxGeneralVillageListAdapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // customFont is not declared here, so it is inherited from BaseAdapter; it is loaded once
        // per adapter from the app assets and applied to every number view in getView.
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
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
        // Every call inflates a new row and a new holder, so convertView is not read and each
        // holder lives only for this call.
        Map<String, Object> map = list.get(position);
        ViewHolder holder = new ViewHolder();
        View view = mInflater.inflate(R.layout.fpdx_village_list_item_new, null);
        holder.itemLL = (LinearLayout) view.findViewById(R.id.item_ll);
        holder.yearTV = (TextView) view.findViewById(R.id.year_tv);
        holder.yearTV.setTypeface(customFont);
        // The whole row map is attached as the tag of item_ll, so code holding that view can get
        // the row data back through getTag.
        holder.itemLL.setTag(map);
        holder.row_qbhhrk = (TextView) view.findViewById(R.id.row_qbhhr);
        holder.row_qbhhrk.setTypeface(customFont);
        holder.xzqh = (TextView) view.findViewById(R.id.xzqh);
        //贫困村
        holder.pool_villageTv = (TextView) view.findViewById(R.id.pool_village_tv);
        holder.pool_villageTv.setTypeface(customFont);
        //非贫困村
        holder.prepool_villageTv = (TextView) view.findViewById(R.id.prepool_village_tv);
        holder.prepool_villageTv.setTypeface(customFont);
        //已退贫村
        holder.pooled_villageTv = (TextView) view.findViewById(R.id.pooled_village_tv);
        holder.pooled_villageTv.setTypeface(customFont);
        //整村推进村
        holder.village_promoteTv = (TextView) view.findViewById(R.id.village_promote_tv);
        holder.village_promoteTv.setTypeface(customFont);
        holder.nature_villageTv = (TextView) view.findViewById(R.id.nature_village_tv);
        holder.nature_villageTv.setTypeface(customFont);
        // A missing VILLAGE_ALL falls back to 0. With 12 villages the text is "全部12村", which has
        // length 5.
        String tempVillage = "全部" + (map.get("VILLAGE_ALL") == null ? 0 : map.get("VILLAGE_ALL")) + "村";
        SpannableString spanString = new SpannableString(tempVillage);
        // Both spans run from index 2 to length-1 and cover only the digits: for "全部12村" that is
        // indices 2 to 4, "12", shown 1.5 times larger and bold.
        spanString.setSpan(new RelativeSizeSpan(1.5f), 2, tempVillage.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 2, tempVillage.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.row_qbhhrk.setText(spanString);
        // Every row shows the same area name, the one stored under "areaName" in the cached user
        // area data.
        holder.xzqh.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
        holder.yearTV.setText(StringHelper.convertToString(map.get("YEAR")) + "年");
        // getSpan reads the text already set on the view, so each setText must come before its
        // getSpan call.
        getSpan(context, holder.yearTV, "年", 0.7f, COLOR_GRAY);
        holder.pool_villageTv.setText((map.get("VILLAGE_PKC") == null ? 0 : map.get("VILLAGE_PKC")) + "村");
        getSpan(context, holder.pool_villageTv, "村", 0.7f, COLOR_GRAY);
        holder.prepool_villageTv.setText((map.get("VILLAGE_FPKC") == null ? 0 : map.get("VILLAGE_FPKC")) + "村");
        getSpan(context, holder.prepool_villageTv, "村", 0.7f, COLOR_GRAY);
        holder.pooled_villageTv.setText((map.get("VILLAGE_YTPC") == null ? 0 : map.get("VILLAGE_YTPC")) + "村");
        getSpan(context, holder.pooled_villageTv, "村", 0.7f, COLOR_GRAY);
        holder.village_promoteTv.setText((map.get("VILLAGE_ZCTJ")  == null ? 0 : map.get("VILLAGE_ZCTJ")) + "村");
        getSpan(context, holder.village_promoteTv, "村", 0.7f, COLOR_GRAY);
        holder.nature_villageTv.setText((map.get("GROUP_NUM") == null ? 0 : map.get("GROUP_NUM")) + "村");
        getSpan(context, holder.nature_villageTv, "村", 0.7f, COLOR_GRAY);
        // The comparison is on the YEAR text of the row itself. For 2014 the natural-village label
        // and icon are hidden with INVISIBLE, so they still keep their space. For other years the
        // label is shown, and the icon stays invisible in both branches.
        if (StringHelper.convertToString(map.get("YEAR")).equals("2014")) {
            view.findViewById(R.id.village_nature).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.nature_village_iv).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.village_nature).setVisibility(View.VISIBLE);
            view.findViewById(R.id.nature_village_iv).setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Restyles the first occurrence of key in the view's current text. The key character is scaled
     * by relativeSize and colored, and everything before it is bold. For "12村" with key "村", end
     * is 2, so "12" (0..2) is bold and "村" (2..3) is 0.7 size and gray. context is not used.
     */
    public void getSpan(Context context, TextView textTV, String key, float relativeSize, String color) {
        String textStr = textTV.getText().toString();
        int end = textStr.indexOf(key);
        SpannableString spannableStringB = new SpannableString(textStr);
        spannableStringB.setSpan(new RelativeSizeSpan(relativeSize), end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringB.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringB.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTV.setText(spannableStringB);
    }

    /**
     * Groups the looked-up views of one row. The comments in the fields follow the layout ids.
     */
    class ViewHolder {
        // 父级行布局
        private LinearLayout itemLL;
        // 年度
        private TextView yearTV;
        // 全部行名称
        private TextView row_qbhhrk;
        // 行政区名称
        private TextView xzqh;
        // 贫困村
        private TextView pool_villageTv;
        // 预脱贫村
        private TextView prepool_villageTv;
        // 已脱贫村
        private TextView pooled_villageTv;
        // 整村推进村
        private TextView village_promoteTv;
        //自然村数
        private TextView nature_villageTv;
    }
}
