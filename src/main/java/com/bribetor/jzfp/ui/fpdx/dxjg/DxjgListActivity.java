/*
 * Shows per-area statistics for one year and type, filtered by exit state, and lets the user drill
 * down through an area hierarchy. hUserAreaList is a breadcrumb trail whose last entry is normally
 * the area being listed. mAreaCode holds the code that each AsyGetList run sends to
 * FamilyClient.getDXJGList. Tapping a row either pushes that area onto the breadcrumb and reloads,
 * or opens DxjgUserListActivity for the area. The segment control, the state popup, breadcrumb
 * taps and back navigation all set poorState or mAreaCode first and then start a new AsyGetList,
 * which reads those fields.
 */
package com.bribetor.jzfp.ui.fpdx.dxjg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.DxjgListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.DensityUtil;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.SegmentControl;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DxjgListActivity extends BaseActivity {
	private TextView poorStateTv;
	private ListView listView;
	private ImageView nodataIV;
	private LayoutInflater mInflater;
	private DxjgListAdapter mAdapter;
	/**
	 * Breadcrumb entries are maps with areaName and areaCode. Index 0 is the same map object as
	 * Cache.USER_AREA_CODE, so keys put on it here also appear in that cached map.
	 */
	private List<Map<String,Object>> hUserAreaList = new ArrayList<Map<String,Object>>();
    private HorizontalListView horizontalListView;
    private HorizontalListViewAdapter hListViewAdapter;
	private SegmentControl mSegmentHorzontal;

	private String mYear="2015";
	private String mType = "01";
	private String mAreaCode;
    private String mAreaName;
	/**
	 * Exit-state filter sent with each request: "2" all, "1" exited, "0" not exited, matching the
	 * entries built in init.
	 */
	private String poorState = "2";
    /**
     * Rows of the last successful load; row clicks index into it, so it has to stay in step with
     * the adapter on the list view.
     */
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> totalList = new ArrayList<Map<String, Object>>();
    private FamilyClient familyClient = new FamilyClient();
    private List<Map<String,String>> stateList = new ArrayList<Map<String,String>>();
    private PopupWindow popupWindow;
    private String title;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dxjg_list);
		activity = this;
		// getStringExtra returns null for a missing extra, so these four lines replace the field
		// defaults even when the caller omits an extra.
		poorState = getIntent().getStringExtra("state");
        mType =  getIntent().getStringExtra("type");
        mYear = getIntent().getStringExtra("year");   //现在在使用的是哪一年的数据
        title = getIntent().getStringExtra("title");
        initTopPanel(R.id.topPanel, title+"-"+mYear, Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		init();
	}

    private void init() {
        /**"state":脱贫状态"0".未脱贫，"1.脱贫","2.全部*/
        Map<String, String> stateAll = new HashMap<String, String>();
        stateAll.put("state", "2");
        stateAll.put("name", "全部");
        stateList.add(stateAll);

        Map<String, String> stateOut = new HashMap<String, String>();
        stateOut.put("state", "1");
        stateOut.put("name", "已脱贫");
        stateList.add(stateOut);

        Map<String, String> stateNotOut = new HashMap<String, String>();
        stateNotOut.put("state", "0");
        stateNotOut.put("name", "未脱贫");
        stateList.add(stateNotOut);

        mInflater = LayoutInflater.from(this);

        mSegmentHorzontal = (SegmentControl) findViewById(R.id.segment_control);
        // Maps the incoming state to a segment index in the same order as stateList: "2" to 0, "1"
        // to 1, "0" to 2.
        if(poorState.equals("2")){
            mSegmentHorzontal.setSelectedIndex(0);
        }else if(poorState.equals("1")){
            mSegmentHorzontal.setSelectedIndex(1);
        }else if(poorState.equals("0")){
            mSegmentHorzontal.setSelectedIndex(2);
        }
        mSegmentHorzontal.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {

            @Override
            public void onSegmentControlClick(int index) {
                if (index == 0) {
                    poorState = "2";
                    new AsyGetList().execute();
                } else if (index == 1) {
                    poorState = "1";
                    new AsyGetList().execute();
                } else if (index == 2) {
                    poorState = "0";
                    new AsyGetList().execute();
                }
            }
        });

        // Same steps as onBackPressed: pop the last breadcrumb and reload for the new last entry,
        // or close the screen when only the root is left. removeAll matches by Map.equals, so any
        // other entry with identical contents is dropped as well.
        topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hUserAreaList!=null&&hUserAreaList.size()>1){
                    List<Map<String, Object> > tempList = new ArrayList<Map<String, Object> >();
                    tempList.add(hUserAreaList.get(hUserAreaList.size()-1));
                    hUserAreaList.removeAll(tempList);
                    hListViewAdapter.notifyDataSetChanged();
                    mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
                    new AsyGetList().execute();
                }else{
                    finish();
                }
            }
        });

        // The drill-down starts at the cached user area, and the first load uses its areaCode.
        mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        hUserAreaList.add(Cache.USER_AREA_CODE);
        poorStateTv = (TextView) findViewById(R.id.poor_state);
        poorStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPopupWindow();
                popupWindow.showAsDropDown(view, 0, 0);
            }
        });
        horizontalListView = (HorizontalListView)findViewById(R.id.horizontallistview);
        hListViewAdapter = new HorizontalListViewAdapter(activity,hUserAreaList);
        horizontalListView.setAdapter(hListViewAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();
                dispHorizontal(pos);
                hListViewAdapter.notifyDataSetChanged();
                // Reloads only for codes longer than 11 characters that end in "000"; that last
                // test already covers the longer zero suffixes. With "123456000000" the list
                // reloads. With "123456789012" only the breadcrumb is trimmed and mAreaCode is
                // changed.
                if(StringHelper.isNotBlank(mAreaCode)&&11<mAreaCode.length()&&
                        (mAreaCode.endsWith("0000000000")||mAreaCode.endsWith("00000000")||mAreaCode.endsWith("000000")||mAreaCode.endsWith("000"))){
                    new AsyGetList().execute();
                }
            }
        });
        listView = (ListView) findViewById(R.id.list_view);
        nodataIV = (ImageView)findViewById(R.id.nodata_iv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mAreaCode = StringHelper.convertToString(resultList.get(position).get("area_code"));
                mAreaName = StringHelper.convertToString(resultList.get(position).get("area_name"));
                totalList = (List<Map<String,Object>>)resultList.get(position).get("type_list");
                String all_family = StringHelper.convertToString(totalList.get(0).get("type_hs"));
                String all_member = StringHelper.convertToString(totalList.get(0).get("type_rs"));
                // The first row never navigates, but mAreaCode, mAreaName and totalList have
                // already been set from it by this point.
                if(position == 0){
                    return;
                }
                // A code of 12 or more characters ending in "000" is treated as an area with
                // sub-areas, and the screen drills into it in place. Any other code of that length
                // opens the household list, and the current filters are passed along.
                if(StringHelper.isNotBlank(mAreaCode)&&11<mAreaCode.length()){
                    if(mAreaCode.endsWith("0000000000")||mAreaCode.endsWith("00000000")||mAreaCode.endsWith("000000")||mAreaCode.endsWith("000")){
                        // The breadcrumb is extended before the reload so that back navigation can
                        // later return to the level being left.
                        addToHorizontal(position);
                        new AsyGetList().execute();
                        hListViewAdapter.notifyDataSetChanged();
                    }else{
                        Intent intent = new Intent(activity,DxjgUserListActivity.class);
                        intent.putExtra("areaCode",mAreaCode);
                        intent.putExtra("areaName",mAreaName);
                        intent.putExtra("allFamily",all_family);
                        intent.putExtra("allMember",all_member);
                        intent.putExtra("year",mYear);
                        intent.putExtra("state",poorState);
                        intent.putExtra("type",mType);
                        startActivity(intent);
                        // Restores the level still shown (the last breadcrumb), so a later reload
                        // does not query the leaf area that was just opened.
                        mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
                    }
                }
            }
        });
        new AsyGetList().execute();
    }
    /**
     * 移除导航栏中所选位置之后的项
     */
    private void dispHorizontal(int position){
        // Tags each map with "del" set to "f" up to the position and "t" after it, then removes
        // the "t" ones. For example, with 4 entries and position 1, entries 2 and 3 are removed.
        // The tag stays on the kept maps.
        if(hUserAreaList!=null&&hUserAreaList.size()>0){
            for(int i = 0; i < hUserAreaList.size(); i++){
                if(i<=position){
                    hUserAreaList.get(i).put("del", "f");
                }else{
                    hUserAreaList.get(i).put("del","t");
                }
            }
            List<Map<String, Object> > tempList = new ArrayList<Map<String, Object> >();
            for(Map<String,Object> map : hUserAreaList){
                if(map.get("del").equals("t")){
                    tempList.add(map);
                }
            }
            hUserAreaList.removeAll(tempList);
        }
    }
    /**
     * 添加到导航栏
     */
    private void addToHorizontal(int pos){
        // Copies the row's area_name and area_code into the areaName and areaCode keys that the
        // breadcrumb handlers read.
        Map<String ,Object> map = new HashMap<String ,Object>();
        map.put("areaName",StringHelper.convertToString(resultList.get(pos).get("area_name")));
        map.put("areaCode",StringHelper.convertToString(resultList.get(pos).get("area_code")));
        hUserAreaList.add(map);
    }
    /**
     * 初始化PopupWindow
     * 获取下拉列表的布局并添加在布局管理器中
     */
    protected void initPopuptWindow() {
        // Builds one option view per stateList entry. Each view carries its state code as its tag.
        View popupWindow_view = mInflater.inflate(R.layout.activity_year_select_popwindow, null, false);
        LinearLayout contentLL = (LinearLayout) popupWindow_view.findViewById(R.id.content_ll);
        if(stateList!=null&&stateList.size()>0){
            for(int i= 0;i<stateList.size();i++){
                final TextView tv = new TextView(context);
                String state = stateList.get(i).get("state");
                tv.setText(stateList.get(i).get("name"));
                tv.setTextSize(14);
                // Minimum width is one fifth of the width that getEqumentWidth returns, minus 1dp.
                // For example, 1080px at a density of 3 gives 216 - 3 = 213px.
                tv.setMinWidth(getEqumentWidth(activity)/5 - DensityUtil.dip2px(context, 1));
                tv.setTextColor(getResources().getColor(R.color.font_color_dark_grag));
                tv.setBackgroundResource(R.drawable.mine_layout_bg);
                tv.setGravity(Gravity.CENTER);
                tv.setTag(state);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picking an option updates the label and the filter, reloads, and clears
                        // popupWindow so the next open builds a fresh popup.
                        poorStateTv.setText(tv.getText());
                        poorState = tv.getTag().toString();
                        new AsyGetList().execute();
                        if(popupWindow!=null&&popupWindow.isShowing()){
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
                tv.setPadding(DensityUtil.dip2px(context, 20), 20, DensityUtil.dip2px(context, 20), 20);
                contentLL.addView(tv);
                // A 1px divider goes between options but not after the last one.
                if(i!=stateList.size()-1){
                    View v = new View(context);
                    LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 120), 1);
                    v.setBackgroundColor(getResources().getColor(R.color.divider_color));
                    contentLL.addView(v, vParams);
                }
            }
        }
        // The popup is focusable, so it takes input while shown.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animations);
        // Any touch on the popup's root view closes it and clears the field. Returning false lets
        // the touch continue to other handlers, including an option's click.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * If a popup object is still held it is dismissed, otherwise a new one is built. Either way,
     * the caller then shows whatever popupWindow now refers to.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    @Override
    public void onBackPressed(){
        // Hardware back first walks up the breadcrumb, one level per press, and reloads that
        // level. It only closes the screen at the root.
        if(hUserAreaList!=null&&hUserAreaList.size()>1){
            List<Map<String, Object> > tempList = new ArrayList<Map<String, Object> >();
            tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
            hUserAreaList.removeAll(tempList);
            hListViewAdapter.notifyDataSetChanged();
            mAreaCode = hUserAreaList.get(hUserAreaList.size()-1).get("areaCode").toString();
            new AsyGetList().execute();
        }else{
            finish();
        }
    }

	/**
	 * Loads one page of area rows for the current mAreaCode, mYear, mType and poorState while a
	 * blocking progress dialog is shown.
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {
        /**
         * Each execute uses a new task instance, so every request is sent with page 1.
         */
        private int pageNo = 1;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(DxjgListActivity.this, "",
					"数据获取中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... strings) {
			// The status is "000" when the client call returned, "001" when it threw. The response
			// itself goes into the shared resMap field.
			String code = null;
			try {
				resMap = familyClient.getDXJGList(mAreaCode,mYear,mType,poorState,pageNo,PAGE_SIZE);
                code = "000";
			} catch (Exception e) {
				e.printStackTrace();
				code = "001";
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				//返回码不是000时提示失败
                if (!"000".equals(result)||resMap.get("resCode")==null||!resMap.get("resCode").equals("000")){
					showToast("000".equals(result) ? "获取数据失败，失败原因："+resMap.get("resMsg") : "获取数据失败!");
				} else {
                    // The response nests the rows as resMap.data.data. Each row carries area_code,
                    // area_name and a type_list whose first entry holds type_hs and type_rs.
                    Map<String, Object> dataMap = (Map<String ,Object>)resMap.get("data");
					resultList = (List<Map<String, Object>>) dataMap.get("data");
					// A null or empty row list hides the list and shows the no-data image instead.
					if(resultList==null ||0 >= resultList.size()){
						listView.setVisibility(View.GONE);
						nodataIV.setVisibility(View.VISIBLE);
                    } else {
						// 结果标志map集合不为空时执行
						mAdapter = new DxjgListAdapter(activity, resultList);
						listView.setAdapter(mAdapter);
						listView.setVisibility(View.VISIBLE);
						nodataIV.setVisibility(View.GONE);
						// This increment only changes this task instance.
						pageNo++;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The dialog is dismissed after success, failure or an exception thrown while reading
			// the response.
			if(progressDialog!=null)
				progressDialog.dismiss();
		}
	}
}
