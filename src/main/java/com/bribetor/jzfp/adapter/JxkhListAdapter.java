/*
 * Fills a list of performance-assessment rows, one per area, each showing a name, a parent-area
 * path, a score and a rank, and lets one row at a time expand into a detail panel. The static
 * isSelected map holds the expansion state: initState resets it and getView reads it. Tapping a
 * row's unfold bar marks that row, then AsyGetItemData fetches the area's items through
 * FamilyClient on a background thread. The result is stored under "itemList" in the row's map and
 * notifyDataSetChanged is called. On the next getView the row has both its flag and its list, and
 * loadItemLayout builds the detail views.
 */
package com.bribetor.jzfp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 绩效考核ListViewAdapter
 */
public class JxkhListAdapter extends BaseAdapter{

    private Context context;
    private List<Map<String, Object>> resInfoList;
    
    /**
     * One client instance serves every fetch started from this adapter.
     */
    private FamilyClient familyClient = new FamilyClient();
    /**
     * curYear and type are passed unchanged to each fetch; type also chooses the score format in
     * getView.
     */
    private String curYear;
    private String type;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread;
     * every fetch from this adapter shares it.
     */
    protected Map<String, Object> resMap;
    protected Dialog progressDialog;
    /**
     * Static, so every instance of this adapter shares one map, and a new adapter's initState
     * replaces it; keys are row positions and true means expanded.
     */
    public static HashMap<Integer, Boolean> isSelected;
    
    public  JxkhListAdapter(Context context,List<Map<String, Object>> resInfoList,String curYear,String type ) {
	this.context = context;
	// showToast of the base class reads its own context field.
	super.context = context;
	this.resInfoList = resInfoList;
	this.curYear = curYear;
	this.type = type;
	//初始化
	initState();
    }

    @Override
    public int getCount() {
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
    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
	// The font asset is loaded again on every getView call.
	customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
	final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
	// A fresh row is inflated on every call and convertView is ignored, so no view carries text,
	// listeners or detail children from another position, and loadItemLayout can append to
	// jxkhItem without clearing it first.
	final View rowView = LayoutInflater.from(context).inflate(R.layout.jxkh_list_item, null);
	ViewHolder holder = new ViewHolder();
	holder.userName = (TextView) rowView.findViewById(R.id.user_name);
	holder.imageRank = (TextView) rowView.findViewById(R.id.image_rank);
	holder.userAddress = (TextView) rowView.findViewById(R.id.user_address);
	holder.reachStadardNum = (TextView) rowView.findViewById(R.id.index_standard_num);
	holder.basicInfoLL = (LinearLayout) rowView.findViewById(R.id.basic_info);
	holder.folderDetailLL = (LinearLayout) rowView.findViewById(R.id.content_fold);
	holder.unFolderDetailLL = (LinearLayout) rowView.findViewById(R.id.content_unfold);
	holder.jxkhItem = (LinearLayout) rowView.findViewById(R.id.jxkh_item);
	// Details are built only when the row is expanded and its items have been fetched; an expanded
	// row with no list yet stays empty until onPostExecute stores one.
	if(resInfo.get("itemList")!=null  && isSelected.get(position)) {
	    List<Map<String, Object>> itemList = (List<Map<String, Object>>) resInfo.get("itemList");	
	    loadItemLayout(itemList,holder.jxkhItem);
	}
	    
	//区域编码
	final String areaCode;
	//区域名称
	final String userName;
	//归属区域
	final String userAddress;
	//考核得分
	final String reachStadardNum;
	//排名
	final String ranks;
	if(resInfo.get("AREA_CODE") == null) {
	    areaCode = "";
	}else {
	    areaCode = StringHelper.convertToString(resInfo.get("AREA_CODE"));
	}
	if(resInfo.get("AREA_NAME") == null) {
	    userName = "";
	}else {
	    userName = StringHelper.convertToString(resInfo.get("AREA_NAME"));
	}
	if(resInfo.get("PARENT_AREA_NAME") == null) {
	    userAddress = "";
	}else {
	    // Parent and area are joined by a dash, e.g. parent "X" and area "Y" give "X-Y"; without a
	    // parent name the address is empty even when AREA_NAME is set.
	    userAddress = StringHelper.convertToString(resInfo.get("PARENT_AREA_NAME")) + "-" + StringHelper.convertToString(resInfo.get("AREA_NAME"));
	}
	// Type "jbsz" shows the score alone; any other type shows score and PMDJ, e.g. 92 and 3 give
	// "92/3", and shows nothing when PMDJ is absent, even if a score exists.
	if("jbsz".equals(type)) {
	    if(resInfo.get("ASSESS_SCORE") == null) {
		reachStadardNum = "";
	    }else {
		reachStadardNum = StringHelper.convertToString(resInfo.get("ASSESS_SCORE"));
	    }
	}else {
	    if(resInfo.get("PMDJ") == null) {
		reachStadardNum = "";
	    }else {
		reachStadardNum = StringHelper.convertToString(resInfo.get("ASSESS_SCORE")) + "/" + StringHelper.convertToString(resInfo.get("PMDJ"));
	    }
	}
	if(resInfo.get("ORDERID") == null) {
	    ranks = "";
	}else {
	    ranks = StringHelper.convertToString(resInfo.get("ORDERID"));
	}
	// Ranks 1 to 3 get their own badge background and no text; any other value, including an empty
	// one, gets the generic badge with the rank as its text.
	if (ranks.equals("1")) {
            holder.imageRank.setBackgroundResource(R.drawable.benefit1);
        } else if (ranks.equals("2")) {
            holder.imageRank.setBackgroundResource(R.drawable.benefit2);
        } else if (ranks.equals("3")) {
            holder.imageRank.setBackgroundResource(R.drawable.benefit3);
        } else {
            holder.imageRank.setBackgroundResource(R.drawable.rank);
            holder.imageRank.setText(ranks);
        }
	holder.folderDetailLL.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
         	// Collapsing resets every row, so no row stays open.
         	initState();
         	JxkhListAdapter.this.notifyDataSetChanged();
            }
        });
	holder.unFolderDetailLL.setTag(resInfo);
		
	holder.unFolderDetailLL.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
        	// Other rows are collapsed before this one is marked, which keeps a single expanded
        	// row; nothing is redrawn here, so the row only changes when a successful fetch calls
        	// notifyDataSetChanged.
        	initState();
        	isSelected.put(position, true);
        	AsyGetItemData asyGetItemData = new AsyGetItemData(areaCode,position);
        	// Each unfold starts a new fetch, even when the row's map already holds an itemList.
        	asyGetItemData.execute("");
            }
        });
	holder.userName.setText(userName);
	holder.userAddress.setText(userAddress);
	holder.reachStadardNum.setText(reachStadardNum);
	holder.reachStadardNum.setTypeface(customFont);
	rowView.setTag(holder);
	
	// The expanded state swaps which bar is visible and shows or hides the detail container.
	boolean state = isSelected.get(position);
	if (state) {
	    holder.unFolderDetailLL.setVisibility(View.GONE);
	    holder.folderDetailLL.setVisibility(View.VISIBLE);
	    holder.jxkhItem.setVisibility(View.VISIBLE);
	} else {
	    holder.unFolderDetailLL.setVisibility(View.VISIBLE);
	    holder.folderDetailLL.setVisibility(View.GONE);
	    holder.jxkhItem.setVisibility(View.GONE);
	}
		
	return rowView;
    }
    public class ViewHolder {
	public TextView userName;
	public TextView imageRank;
	public TextView reachStadardNum;
	public TextView userAddress;
	public LinearLayout basicInfoLL;
	public LinearLayout folderDetailLL;
	public LinearLayout unFolderDetailLL;
	public LinearLayout jxkhItem;
    }

    /**
     * 初始化各行的展开状态
     * 
     * @return void
     */
    public void initState() {
	// A new map replaces the old one instead of being cleared; its keys cover positions 0 to
	// size-1 of resInfoList as it is at this moment, so rows added later have no entry.
	isSelected = new HashMap<Integer, Boolean>();
	for (int i = 0; i < resInfoList.size(); i++) {
	    isSelected.put(i, false);
	}
    }
    /**
     * Fetches the detail items for one area and row position, shows the progress dialog before the
     * request and dismisses it after the result is handled.
     */
    public class AsyGetItemData extends AsyncTask<String, Integer, String>{
	private String areaCode;
	private int pos;
	/**
	 * @param areaCode
	 * @param pos
	 */
	public AsyGetItemData(String areaCode,int pos) {
	    this.areaCode = areaCode;
	    this.pos = pos;
	}
	@Override
	protected void onPreExecute() {
	    progressDialog = CustomProgressDialog.show(context, "", "数据获取中,请稍候...", true);
	    super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... arg0) {
	    String resultCode = "";
	    try {
		resMap = familyClient.getJxkhItemList(areaCode,curYear,type);
		resultCode = "000";
	    } catch (Exception e) {
		e.printStackTrace();
		// onPostExecute never reads this code; success is judged from resMap alone, so a failed
		// fetch drops the reply of an earlier one instead of storing it into this row.
		resMap = null;
		resultCode = "001";
	    }
	    
	    return resultCode;
	}
	@Override
	protected void onPostExecute(String result) {
	    super.onPostExecute(result);
	    try {
							
		// When the request failed, resMap is null and this check throws; the catch below absorbs
		// it, so no message is shown but the dialog is still dismissed.
		if (resMap.get("resCode") != null
				&& resMap.get("resCode").equals("000")) {
		    List<Map<String, Object>> itemList = (List<Map<String, Object>>) resMap.get("data");
		    // The list goes into the caller's own row map, where getView reads it back under
		    // "itemList" once the data-set change redraws the list.
		    resInfoList.get(pos).put("itemList", itemList);
		    notifyDataSetChanged();
		} else {
		    showToast("获取数据失败，失败原因："
					+ resMap.get("resMsg"));
		}
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	    // Dismissal follows the try block, so it happens on success, on an error reply and after
	    // an exception alike.
	    if (progressDialog != null) {
		progressDialog.dismiss();
	    }
	}
    
    }
    /**
     * 
     * @Description 动态加载布局
     * @param itemList
     * @param addLayout
     * void
     */
    private void loadItemLayout(List<Map<String, Object>> itemList,LinearLayout addLayout) {
	// Each item map is treated as a group of sections: every key becomes a heading row, and its
	// value, which must be a list of maps, becomes one line per element below it; sections follow
	// the map's iteration order.
	if(itemList !=null) {
	    LayoutInflater mInflater = LayoutInflater.from(context);
	    String score;
	    for(Map<String, Object> map:itemList) {
		Set<Map.Entry<String, Object>> entries = map.entrySet();
		 if (entries != null) {  
		     Iterator<Map.Entry<String, Object>> iterator = entries.iterator();  
		     while(iterator.hasNext()) {  
		        Map.Entry<String, Object> entry = iterator.next();  
		        String key = StringHelper.convertToString(entry.getKey());
		        List<Map<String, Object>> mapList = (List<Map<String, Object>>) entry.getValue();
		        LinearLayout inner = (LinearLayout) mInflater
				.inflate(R.layout.jxkh_list_item_one, null);
		        TextView dataNumTv = (TextView) inner.findViewById(R.id.data_num_tv);
		        dataNumTv.setText(key);
		        addLayout.addView(inner);
		        // Each line shows CHECK_ITEM as its name and "score/weight" as its value.
		        for(int i=0;i<mapList.size();i++) {
		            inner = (LinearLayout) mInflater
				.inflate(R.layout.jxkh_list_item_two, null);
		            TextView itemName = (TextView) inner.findViewById(R.id.item_name);
		            TextView itemValue = (TextView) inner.findViewById(R.id.item_value);
		            String sname = StringHelper.convertToString(mapList.get(i).get("CHECK_ITEM"));
		            score = StringHelper.convertToString(mapList.get(i).get("DEPARTMENT_SCORE"));
		            String weight = StringHelper.convertToString(mapList.get(i).get("WEIGHT"));
		            // An empty or null score is shown as "--".
		            if("".equals(score) || score == null){
		        	score = "--";
		            }
		            // The spans cover only the score part, e.g. score "8" and weight "10" give
		            // "8/10" with "8" bold and orange; a size factor of 1 leaves the text size
		            // unchanged.
		            Spannable rankSpan = new SpannableString(score+"/"+weight);
		            rankSpan.setSpan(new RelativeSizeSpan(1f), 0, score.length(),
				    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, score.length(),
				    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            rankSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa500")), 0,
				    score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            itemName.setText(sname);
		            itemValue.setText(rankSpan);
		            addLayout.addView(inner);
		        }
		         
		     }  
		 }
	    }

	}

    }
}
