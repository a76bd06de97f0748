/*
 * Shows visit statistics for one administrative area and lets the user drill down through child
 * areas to households, step back up, and switch the year. It starts at the user's cached area
 * code. Tapping a row either makes that row's tag the new areaCode and reloads, or, at level 12,
 * opens LogAllActivity for that household. Each load runs logStatTask, which fills the shared
 * resultMap off the UI thread and then, on the UI thread, refreshes the totals, the header and the
 * dataList that was given to the adapter. Back trims areaCode one level at a time until it reaches
 * the user's own level, and picking a year in the popup reloads the current area.
 */
package com.bribetor.jzfp.ui.log;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.LogStatAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.BaseViewHelper;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 【走访统计】
 */
public class LogStatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Current area code. Its length without trailing zeros, rounded up to the next level, is the
	 * drill level (2, 4, 6, 9 or 12), and the list header and back navigation both depend on it.
	 */
	private String areaCode;
	private LogStatAdapter adapter;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
	private Map<String, Object> resultMap;
	private ListView listView;
	PopupWindow popupWindow;
	protected Dialog progressDialog;
	private BaseViewHelper viewHelper;
	private String year = "2016";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup rootView = (ViewGroup) View.inflate(this,R.layout.activity_log_stat, null);
		setContentView(rootView);
		initTopPanel(R.id.topPanel, "走访统计", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		viewHelper = new BaseViewHelper(rootView);
		listView = (ListView) viewHelper.getView(R.id.log_stat_list);
		getRightInfo("1602030301");
		viewHelper.setOnClickListener(R.id.log_stat_select_year, this);
		viewHelper.setOnClickListener(R.id.tv_back,this);
		createPop();
        areaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        // The first load runs on the thread-pool executor, while every later reload in this class
        // uses plain execute().
        new logStatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				// prepareBack returns true when it has moved up a level and started a reload, so
				// the screen closes only once the user's own area level is shown.
				if (!prepareBack()) {
					finish();
				}
				break;
			case R.id.log_stat_select_year:
				showPop();
				break;
			case R.id.search:
				Intent intent = new  Intent(activity,LogReportActivity.class);
				startActivity(intent);
			default:
				
		}
	}
	
	AdapterView.OnItemClickListener LogStatItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// The adapter's level comes from the last successful load; at 12 the rows are
			// households and the name view's tag holds a family id rather than an area code.
			if(12 == adapter.level){
				String familyId = StringHelper.convertToString(view.findViewById(R.id.log_stat_name).getTag());
				Intent intent = new Intent(getApplicationContext(), LogAllActivity.class);
				intent.putExtra("familyId",familyId);
				intent.putExtra("familyName", ((TextView) view.findViewById(R.id.log_stat_name)).getText().toString());
				intent.putExtra("familyYear", year);
				startActivity(intent);
			}else{
				// Below level 12 the tag is a child area code, so replacing areaCode and reloading
				// drills one level down; onPreExecute switches the header before the data arrives.
				areaCode = StringHelper.convertToString(view.findViewById(R.id.log_stat_name).getTag());
				new logStatTask().execute();
			}
		}
	};
	
	/**
	 * 加载走访统计数据
	 */
	private class logStatTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute(){
			// The header is set from the requested code here and set again in onPostExecute from
			// the code the server returns.
			refreshListHeader(getAreaCodeLength(areaCode));
			if(progressDialog==null){
				progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			}else{
				progressDialog.show();
			}
		}
		@Override
		protected String doInBackground(String... params){
			String resultCode="";
			try{
				// resultMap is a shared field written on the background thread and read only in
				// onPostExecute; "001" marks any exception from the request.
				resultMap= LogClient.getAreaCodeLogStat(areaCode,year);
				resultCode="000";
			}catch (Exception e){
				e.printStackTrace();
				resultCode="001";//获取数据异常
			}
			return resultCode;
		}
		@Override
		protected void onPostExecute(String result){
			try{
				ToastUtil toast = new ToastUtil(activity);
				if(result.equals("000")){
					if(resultMap != null && resultMap.size()>0){
						List<Map<String, Object>> list = (List<Map<String, Object>>) resultMap.get("dataList");
						refreshTotal();
						// dataList is cleared and refilled in place, the same list object that was
						// handed to the adapter when it was created.
						dataList.clear();
						dataList.addAll(list);
						// The level is taken from the areaCode echoed in the response, not from
						// the field that was sent.
						int level = getAreaCodeLength(StringHelper.convertToString(resultMap.get("areaCode")));
						refreshListHeader(level);
						// The adapter and the row listener are created on the first successful
						// load only; later loads just pass the new level to refresh.
						if(adapter == null){
							adapter = new LogStatAdapter(LogStatActivity.this,dataList,R.layout.log_stat_item,level,customFont);
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(LogStatItemListener);
						}else{
							adapter.refresh(level);
						}
					}else{
						toast.setText("暂无数据");
					}
				}else{
					toast.setText("请求失败");
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				// The dialog is dismissed on every outcome, including empty data, a failed request
				// and an exception thrown above.
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
		
	}

	/**
	 * <p>Description: 刷新头部</p>
	 */
	private void refreshTotal() {
		String totalCount = StringHelper.convertToString(resultMap.get("totalCount"));
		String totalPercent = StringHelper.convertToString(resultMap.get("totalPercent"));
		//设置自定义字体
		viewHelper.setTypeface(R.id.log_total_count, customFont);
		//设置起始位
		int h_start=0;
		// The span end is the length minus one, so the last character is left out of the span
		// range; for a five-character count the spans cover indices 0 to 3.
		int h_end=totalCount.length()-1;
		//取得字符串并设置为spannablestring
		SpannableString countText = new SpannableString(totalCount);
		//设置字号大小
		countText.setSpan(new RelativeSizeSpan(4f), h_start, h_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//设置加粗
		countText.setSpan(new StyleSpan(Typeface.BOLD),h_start, h_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		countText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.log_stat_blue)), h_start, h_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
		//设置到你想设置的textview上。
		viewHelper.setText(R.id.log_total_count, countText+"次");
		//改变部分字体颜色
		viewHelper.setSpanColor(R.id.log_total_count,"次",0.5f,"#666666");
		//设置自定义字体
		viewHelper.setTypeface(R.id.log_total_percent, customFont);
		//取得字符串并设置为spannablestring
		SpannableString percentText = new SpannableString(totalPercent);
		//设置字号大小
		percentText.setSpan(new RelativeSizeSpan(4f), h_start, totalPercent.length()<0? 0:totalPercent.length()-1 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//设置加粗
		percentText.setSpan(new StyleSpan(Typeface.BOLD),h_start, totalPercent.length()<0? 0:totalPercent.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//设置到你想设置的textview上。
		viewHelper.setText(R.id.log_total_percent, percentText.toString());
	}

	/**
	 * <p>Description: 刷新Header</p>
	 * @param level
	 */
	private void refreshListHeader(int level) {
		// Level 12 lists households, so the percent column is hidden; any other level shows it and
		// hides the search view, which nothing here shows again.
		if(12 == level){
			viewHelper.hideView(R.id.percent);
			viewHelper.setText(R.id.name, "户主姓名");
		}else{
			viewHelper.showView(R.id.percent);
			viewHelper.hideView(R.id.search);
			viewHelper.setText(R.id.name, "行政区划");
		}
	}

	private int getAreaCodeLength(String areaCode) {
		// Trailing zeros are stripped and the rest is counted, then rounded up to the level whose
		// digits end there. For example, "620100000000" becomes "6201", which is level 4, and the
		// village "530102001010" becomes "53010200101", which is level 12.
		int length = StringHelper.convertToString(areaCode).trim().replaceAll("0+$","").length();
		// A string made only of zeros strips to length 0 and falls to level 2.
		return length > 9 ? 12 : length > 6 ? 9 : length > 4 ? 6 : length > 2 ? 4 : 2;
	}

	/**
	 *  ============================泡泡窗口逻辑的代码 STRAT ============================
	 */
	private void createPop(){
		// 初始化泡泡窗口
		ListView pupView = (ListView) LayoutInflater.from(this).inflate(R.layout.log_stat_popup, null, false);
		// Being focusable and outside-touchable, with a background drawable set, lets a touch
		// outside the window dismiss it.
		popupWindow = new PopupWindow(pupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		pupView.setFocusableInTouchMode(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		// Dismissal by an outside touch still runs closePop, so the arrow is turned back down.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				closePop();
			}
		});
		ListView popListView =(ListView) pupView.findViewById(R.id.log_stat_pop_list);
		ArrayAdapter arrayAdapter =new ArrayAdapter(this, R.layout.log_stat_popup_item, R.id.log_stat_pop_tv,YEAR_ARRAY);
		popListView.setAdapter(arrayAdapter);
		popListView.setOnItemClickListener(yearItemClickListener);
	}
	//泡泡数据
	  String[] YEAR_ARRAY = {"2016年","2017年","2018年","2019年",};
	  private  AdapterView.OnItemClickListener yearItemClickListener = new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// The year sent to the server is the first four characters of the label, so
	        	// "2017年" becomes "2017"; the reload keeps the current areaCode.
	        	year = YEAR_ARRAY[position].substring(0, 4);
	        	new logStatTask().execute();
	        	viewHelper.setText(R.id.log_stat_year, YEAR_ARRAY[position]);
	        	closePop();
	        }
	    };
	  
	    private void showPop(){
	    	Rect frame = new Rect();
	    	getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    	int top = frame.top;
			// The list drops below the stat_total view, and the arrow points up while it is open.
			popupWindow.showAsDropDown(viewHelper.getView(R.id.stat_total));
			viewHelper.setImageResource(R.id.log_stat_year_arrow, R.drawable.log_stat_arrow_up);
	    } 
	    private void closePop(){
	    	popupWindow.dismiss();
			viewHelper.setImageResource(R.id.log_stat_year_arrow, R.drawable.log_stat_arrow_down);
	    }
		@Override
		protected void onDestroy() {
		super.onDestroy();
			// Dismissing here keeps the popup from staying attached to a destroyed activity's
			// window.
			if(popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	/**  ============================泡泡窗口逻辑的代码 END ============================ **/
    @Override  
    public boolean prepareBack() {
		// Back navigation never goes above the user's own area, whose level is worked out from the
		// same cached code that onCreate starts from.
		int userAreaCodeLength = getAreaCodeLength(Cache.USER_AREA_CODE.get("areaCode").toString());
    	if(getAreaCodeLength(areaCode) > userAreaCodeLength){
        	switch (getAreaCodeLength(areaCode)) {
			case 12:
				// Each case keeps the prefix of the level above and pads with zeros to twelve
				// digits; for example "530102001010" becomes "530102001000" (level 9), then
				// "530102000000" (level 6), then "530100000000" (level 4), then "530000000000"
				// (level 2).
				areaCode = areaCode.substring(0, 9).concat("000");
				doRequest();
				return true;
			case 9:
				areaCode = areaCode.substring(0, 6).concat("000000");
				doRequest();
				return true;
			case 6:
				areaCode = areaCode.substring(0, 4).concat("00000000");
				doRequest();
				return true;
			case 4:
				areaCode = areaCode.substring(0, 2).concat("0000000000");
				doRequest();
				return true;
			// Level 2 has no parent here, so it falls through and returns false.
			default:
				break;
			}
    	}
		return false;
	}

	private void doRequest() {
		new logStatTask().execute();
	}
}
