/*
 * Shows the poverty-reduction acceptance indicators for one village or county: the intent extras
 * choose the area, year and wording, and the data is fetched from VillageClient. The fetch runs on
 * a worker thread and hands the result, through the inherited resMap field, to getCXHandler on the
 * main thread. The handler copies the response into the fields below, then calls initView to fill
 * the header, which calls initZBList to build one row per indicator. The same fetch runs again
 * whenever the activity is restarted, and each run replaces the shown rows.
 */
package com.bribetor.jzfp.ui.fpcx.village;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.utils.EncodeUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxVillageYszbActivity extends BaseActivity {
	private ImageView zbgzIV;        //指标规则提示
	private ImageView leftIv;
	private TextView titleTV;		// 界面标题
	private TextView rightTv;		
	private LinearLayout zbListLL;	//指标列表
	private TextView addressTV;		//区域名称
	private TextView zhdfTV;				//总体得分
	private TextView cpm_numTV;		//城镇排名
	private TextView c_numTV;		//参与排名数
	private TextView bmrqTV;		//排名日期
	private ImageView dbIV;  		//达标/未达标
	private TextView cpm_TV,nameTV;
	/**
	 * Its getVillageZB call is blocking, so it is only invoked from the worker thread in getZB.
	 */
	private VillageClient villageClient=new VillageClient();
	private String villageId;		//区域行政地址
	private String villageName;		//区域名称
	private String year;
	/**
	 * The value "village" selects the village wording, and any other value selects the county
	 * wording. It is dereferenced in onCreate and initView, so the intent must carry it.
	 */
	private String type;
	private Map<String,Object> dataMap=new HashMap<String, Object>();
	private List<Map<String,Object>> dataList=new ArrayList<Map<String,Object>>();
	/**
	 * These hold the last successful response and are overwritten on each one. zhdf must be a
	 * numeric string, because initView parses it as a float.
	 */
	private String zhdf = "0";
	private String cpmNum = "";
	private String cNum = "";
	private String bmrq = "";
	private String db = "";
	private String ruleDesc = "";
	/**
	 * The pass threshold for the total score, read from the response's SCORE entry.
	 */
	private int zf = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ys_village_main_activity);
		activity=this;
		if(getIntent()!=null){
			villageId=getIntent().getStringExtra("villageId");
			villageName=getIntent().getStringExtra("villageName");
			year=getIntent().getStringExtra("year");
			type=getIntent().getStringExtra("type");
		}
		leftIv = (ImageView) findViewById(R.id.left_iv);
		leftIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTv = (TextView) findViewById(R.id.right_tv);
		rightTv.setVisibility(View.GONE);
		
		titleTV=(TextView) findViewById(R.id.tvTitle);
		cpm_TV=(TextView) findViewById(R.id.cpm);
		// For a county the rank label changes to city rank, and initView adds a county icon in
		// front of the area name.
		if(type.equals("village")){
			titleTV.setText("贫困村减贫验收指标");
		}else{
			titleTV.setText("贫困县减贫验收指标");
			cpm_TV.setText("市排名");
		}
		// Only the title bar is bound here; the data views are filled once the response arrives.
		getZB();
	}
	
	/**
	 * Runs after every successful response, so it finds the views and sets the listener again each
	 * time.
	 */
	public void initView(){
		zbListLL=(LinearLayout) findViewById(R.id.list);
		addressTV=(TextView) findViewById(R.id.address);
		zhdfTV=(TextView) findViewById(R.id.score);
		cpm_numTV=(TextView) findViewById(R.id.cpm_num);
		c_numTV=(TextView) findViewById(R.id.c_num);
		bmrqTV=(TextView) findViewById(R.id.bmrq);
		zbgzIV=(ImageView) findViewById(R.id.zbgz);
		zbgzIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//指标规则描述
				Intent intent = new Intent(context,WebAppActivity.class);
				intent.putExtra("title", "指标规则");
				intent.putExtra("url", "");
				intent.putExtra("content", ruleDesc);
				startActivity(intent);
			}
		});
		dbIV=(ImageView) findViewById(R.id.db);
		//区域名称
		if(!type.equals("village")){
			Drawable drawable= getResources().getDrawable(R.drawable.country_small);  
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			addressTV.setCompoundDrawables(drawable, null, null, null);
		}
		addressTV.setText(villageName);
		//总体得分
		zhdfTV.setText(zhdf+"");
		zhdfTV.setTypeface(customFont);
		//城镇排名
		cpm_numTV.setText(cpmNum+"");
		//参与排名县市区数
		c_numTV.setText(cNum+"");
		//排名日期
		if(bmrq.equals("")){
			bmrq = "                    ";
		}
		bmrqTV.setText("排名日期："+bmrq);
		//达标未达标
		if(Float.parseFloat(zhdf)>=zf){
			dbIV.setImageDrawable(getResources().getDrawable(R.drawable.db));
			zhdfTV.setTextColor(Color.parseColor("#4ac345"));
		}else{
			dbIV.setImageDrawable(getResources().getDrawable(R.drawable.wdb));
			zhdfTV.setTextColor(Color.parseColor("#e89d19"));
		}
		initZBList();
	}
	//指标列表初始化
	public void initZBList(){

		// Clearing first keeps a refetch after onRestart from appending a second copy of every
		// row.
		zbListLL.removeAllViews();
		
		LayoutInflater inflater = getLayoutInflater();   																															
		
		// With a null or empty list, the indicator area is left blank.
		if(dataList!=null && dataList.size()>0){
			for (int i = 0; i < dataList.size(); i++) {
				final Map<String,Object> map = dataList.get(i);
				
				// 加载指标项
				final View view = inflater.inflate(R.layout.fmaily_cx_item, null);
				// Each row is preceded by its own separator strip, which is added just before it.
				LinearLayout line=(LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
				
				TextView db=(TextView) view.findViewById(R.id.db);
				LinearLayout dbbg=(LinearLayout) view.findViewById(R.id.db_bg);
				
				TextView s_sub1Title=(TextView) view.findViewById(R.id.s_sub1title);
				TextView s_sub2Title=(TextView) view.findViewById(R.id.s_sub2title);
				s_sub1Title.setText("实际完成指标");
				s_sub2Title.setText("脱贫目标值");
				//赋值标题
				TextView f_title = (TextView) view.findViewById(R.id.title);
				f_title.setText(StringHelper.convertToString(map.get("fpcxName")));
				// 权重
				TextView f_sub1Value = (TextView) view.findViewById(R.id.sub1value);
				f_sub1Value.setText(StringHelper.convertToString(map.get("fpcxWeight")));
				// 实际得分
				TextView f_sub2Value = (TextView) view.findViewById(R.id.sub2value);
				f_sub2Value.setText(StringHelper.convertToString(map.get("fpcxScore")));
				// 脱贫目标值
				TextView s_sub2Value = (TextView) view.findViewById(R.id.s_sub2value);
				s_sub2Value.setText(StringHelper.convertToString(map.get("fpcxTargetName")));
				// 实际完成指标
				final TextView s_sub1Value = (TextView) view.findViewById(R.id.s_sub1value);
				s_sub1Value.setText(StringHelper.convertToString(map.get("fpcxActual")));
				//指标描述提示
				ImageView s_tishi= (ImageView) view.findViewById(R.id.tishi) ;
				// The description is captured per row, so each hint icon opens its own indicator's
				// text.
				final String description = StringHelper.convertToString(map.get("fpcxDescription"));
				s_tishi.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(description);
					}
				});
				//判断是否达标
				float qz = Float.parseFloat(StringHelper.convertToString(map.get("fpcxWeight")));
				float df = Float.parseFloat(StringHelper.convertToString(map.get("fpcxScore")));
				if(qz<=df){
					//达标
					f_sub2Value.setTextColor(Color.parseColor("#4ac345"));
					s_sub1Value.setTextColor(Color.parseColor("#4ac345"));
					dbbg.setBackgroundColor(Color.parseColor("#dbfed9"));
					db.setTextColor(Color.parseColor("#4ac345"));
					db.setText("达标");
					view.setBackgroundResource(R.drawable.user_reg_input);
					
				}else{
					//未达标
					f_sub2Value.setTextColor(Color.parseColor("#f34e42"));
					s_sub1Value.setTextColor(Color.parseColor("#f34e42"));
					dbbg.setBackgroundColor(Color.parseColor("#ffe7e7"));
					db.setTextColor(Color.parseColor("#f34e42"));
					db.setText("未达标");
					
					view.setBackgroundResource(R.drawable.user_reg_input);
				}
				

				
				//添加指标项
				zbListLL.addView(line);
				zbListLL.addView(view);
			}
		}
		
		
	}
	/**
	 * 获取减贫指标
	 */
	private void getZB(){
		// A dialog still open from a fetch that has not returned is closed before its replacement.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		// The network call stays off the main thread. msg.what is 0 when the call returned and 1
		// when it threw, and the message is delivered to getCXHandler on the main thread.
		new Thread(){
			@Override
			public void run(){
				Message msg=getCXHandler.obtainMessage();
				try {
					// This is written on the worker thread and read in handleMessage after the
					// message is sent.
					resMap=villageClient.getVillageZB(villageId, year, type);
					msg.what=0;
				} catch (Exception e1) {
					e1.printStackTrace();
					msg.what=1;
				}
				getCXHandler.sendMessage(msg);
			}
		}.start();
		}
	
	
	@SuppressLint("HandlerLeak")
	Handler getCXHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				switch (msg.what) {
				case 0:
					// Only resCode "000" with a non-null data entry updates the screen. Any other
					// response just closes the dialog and keeps whatever was shown before.
					if(resMap.get("resCode")!=null&&resMap.get("resCode").equals("000")){
						//success
						if (resMap.get("data")!=null) {
							dataMap=(Map<String, Object>)resMap.get("data");
							zhdf=(String) dataMap.get("TOTALSCORE");
							// SCORE must arrive as an Integer and the other entries as Strings; a
							// wrong type throws and is caught below.
							zf=(Integer) dataMap.get("SCORE");
							cNum=(String)dataMap.get("TOTALNUM");
							cpmNum=(String) dataMap.get("RANK");
							bmrq=(String) dataMap.get("TIME");
							// The rule text is URL-decoded here, once, and the decoded text is
							// what the zbgz icon passes on as content.
							ruleDesc=EncodeUtils.urlDecode((String) dataMap.get("ruleDec"));
							dataList = (List<Map<String, Object>>) dataMap.get("ZHIBI");
							initView();
						}
					}
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					break;
				case 1:
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		}
	};
	/**展示指标描述提示框*/
	public void showDialog(final String descript) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.descript_dialog);
		// Neither an outside touch nor the back key closes this dialog; only the close button
		// does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
		verDesc.setText(descript);
		verDesc.setTextSize(16);
		//关闭按钮
		Button cancle =(Button) dialog.findViewById(R.id.btn_cannel);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * 获取SpannableString类型
	 * @param text SpannableString的字符串文本
	 * @param start 设定字体大小字符串起始索引
	 * @param end 设定字体大小字符串结束索引
	 * @param relativeSize 相对字体大小
	 * @return SpannableString对象
	 */
	public SpannableString getSpan(Context context,String text, int start, int end, float relativeSize,String color) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		getZB();
	}
}
