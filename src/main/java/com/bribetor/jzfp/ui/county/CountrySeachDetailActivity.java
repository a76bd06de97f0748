/*
 * Shows one county's detail screen. onCreate reads the area code, name and year from the intent,
 * and initViews wires the click handlers of the panel entries before it starts getCountyDetailAsy,
 * which fetches the county map through CountyClient off the main thread. onPostExecute stores the
 * returned "data" map in countyData and calls updateUI, which fills the rows and shows the CX
 * panel and the proof entry only for the "pkx" flag. updateUI also copies countyXbm and countyCode
 * into fields that the click handlers read when tapped, so those handlers forward real ids only
 * after the fetch has completed.
 */
package com.bribetor.jzfp.ui.county;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.county.CountyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FamilyPoorProveActivity;
import com.bribetor.jzfp.ui.fpcx.village.FpcxVillageYszbActivity;
import com.bribetor.jzfp.ui.village.VillageIntroductionActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.RegexlUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one county's detail for one year. Expects the string extras "areacode", "areaname" and
 * "year"; the data is fetched by getCountyDetailAsy.
 */
public class CountrySeachDetailActivity extends BaseActivity {

	/**
	 * The activity itself, set in onCreate; initCX and updateUI look up views through it, and the
	 * progress dialog is shown on it.
	 */
	private Activity activity;
	private RelativeLayout country_attribute;
	private RelativeLayout row_area;
	private RelativeLayout row_townNum;
	private RelativeLayout row_villageNum;
	private RelativeLayout row_charge;
	private RelativeLayout row_phone;
	/**
	 * Starts empty, so updateUI returns early until onPostExecute replaces it with the server's
	 * "data" map; keys such as countyName, countyFlag and countyXbm are read from it.
	 */
	private Map<String, Object> countyData = new HashMap<String, Object>();

	public static Context mContext;
	/**
	 * The "areacode" extra, sent to getCountryDetail and passed as "areaCode" to the help-unit and
	 * introduction screens.
	 */
	private String mCountryId;
	private String mCountryName;
	/**
	 * Taken from countyCode in the fetched data and passed under the key villageId when the CX
	 * panel is tapped.
	 */
	private String mCountryCode;
	private String mYear;
	private TextView searchYearTV;

	private TextView peopleView;
	private TextView moveView;
	private TextView yuluView;
	private TextView loansView;
	private TextView baseInfoTitleView;
	private TextView wokrTenCountTv;

	private TextView mDevelopTv;
	private TextView helpMeasureTv;
	private TextView natureVillageTv;
	private TextView countyIntroductionTV;
	private TextView countyTp;
	private TextView countyTpGone;
	/**
	 * Taken from countyXbm in the fetched data; most entry screens receive it as "countryXbm", and
	 * the proof screen receives it as "houseId".
	 */
	private String countryXbm;
	private LinearLayout sigleCX;
	/**
	 * Raw string set in initCX only after its three number parses succeed, so it stays null when
	 * the CX panel was not filled.
	 */
	private String rdtpNum;
	
	public static void invoke(Context context, HouseHoldInfo county)
	{
		Intent intent = new Intent(context,
				CountrySeachDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("HouseHoldInfo", county);
		// onCreate reads these extras: the record's id is the county's area code.
		bundle.putString("areacode", county.PK_ID);
		bundle.putString("areaname", county.AREA_AME);
		bundle.putString("year", county.YEAR);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle arg0) {
		// Android rejects a window feature requested after content is added, so this call must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.contry_search_view);

		initTopPanel(R.id.topPanel, "贫困县", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);

		activity = this;

		if (getIntent() != null) {
			// An extra that is absent from the intent leaves its field null.
			mCountryId = getIntent().getStringExtra("areacode");
			mCountryName = getIntent().getStringExtra("areaname");
			mYear = getIntent().getStringExtra("year");
		}
		// initViews ends by starting the fetch, which reads mCountryId and mYear, so it has to run
		// after the extras are read.
		initViews();
	}

	private void initViews() {

        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) loadCache();
		searchYearTV = (TextView) findViewById(R.id.search_year);
		sigleCX = (LinearLayout) findViewById(R.id.sigle_cx);
		// Hidden at first; updateUI shows it only when the viewed year is the collect year and the
		// flag is "pkx".
		sigleCX.setVisibility(View.GONE);
		sigleCX.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, FpcxVillageYszbActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("villageId",mCountryCode);
				bundle.putString("villageName", mCountryName);
				bundle.putString("type", "country");
				bundle.putString("year", mYear);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		peopleView = (TextView) findViewById(R.id.person_category);
		// Each entry below passes countryXbm and mYear as extras. LandResourcesActivity serves
		// both the land entry and the product entry, which are told apart by the "type" extra.
		peopleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, PoorCountyPeopleInfoActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});
		moveView = (TextView) findViewById(R.id.place_move);
		moveView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, PoorCountyMoveInfoActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});

		yuluView = (TextView) findViewById(R.id.rain_plan);
		yuluView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, PoorCountyYuluInfoActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});

		loansView = (TextView) findViewById(R.id.borrow_money);
		loansView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, PoorCountyLoansInfoActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});

		baseInfoTitleView = (TextView) findViewById(R.id.land_recycle);
		baseInfoTitleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, LandResourcesActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("type", "land");
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});
		wokrTenCountTv = (TextView) findViewById(R.id.wokrTenCount);
		wokrTenCountTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, CountryTenWorkActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});



		mDevelopTv = (TextView) findViewById(R.id.total_product);
		mDevelopTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, LandResourcesActivity.class);
				intent.putExtra("countryXbm", countryXbm);
				intent.putExtra("type", "product");
				intent.putExtra("year", mYear);
				context.startActivity(intent);
			}
		});

		// This entry and the introduction entry send the intent's area code rather than
		// countryXbm, so they do not depend on the fetch having finished.
		helpMeasureTv = (TextView) findViewById(R.id.helpMeasure);
		helpMeasureTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, PoorCountyHelpUnitActivity.class);
				intent.putExtra("areaCode", mCountryId);
				intent.putExtra("year", mYear);
				startActivity(intent);
			}
		});

		countyIntroductionTV = (TextView) findViewById(R.id.county_introduction);
		countyIntroductionTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, VillageIntroductionActivity.class);
				intent.putExtra("areaCode", mCountryId);
				intent.putExtra("year", mYear);
				intent.putExtra("from", "county");
				startActivity(intent);
			}
		});

		countyTp = (TextView) findViewById(R.id.county_tprd);
		countyTpGone = (TextView) findViewById(R.id.county_tprd_gone);

		countyTp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The proof screen opens only when getRightInfo grants this right; otherwise the
				// message carried by RightInfo is shown as a toast.
				RightInfo rightInfo = getRightInfo("160701");
				if(rightInfo.isHasRight()){
					intent = new Intent(context, FamilyPoorProveActivity.class);

					intent.putExtra("houseId", countryXbm);
					// A null or empty rdtpNum is sent as 0 and "3" is sent as 3; a non-numeric
					// string would throw from Integer.valueOf.
					intent.putExtra("rdtpNum", (rdtpNum!=null&&!rdtpNum.equals(""))?Integer.valueOf(rdtpNum):0);
					intent.putExtra("povertyType", "12");
					intent.putExtra("titleName", "贫困县“脱贫认定”");
					intent.putExtra("content", getString(R.string.picture_desc_county));
					intent.putExtra("year", mYear);
					startActivity(intent);
				}else{
					showToast(rightInfo.getMsg());
				}
			}
		});

		// The fetch is started last, so every view and handler already exists when onPostExecute
		// calls updateUI.
		new getCountyDetailAsy().execute();
	}

	/**
	 * Fills the CX panel from the county map. Every number read here must parse, or the exception
	 * leaves this method; updateUI catches it and goes on.
	 */
	public void initCX(Map map){
		// These village_* views show county totals here: countyXzcs, and nmzrks followed by a
		// slash.
		TextView totalPerVillage = (TextView) activity.findViewById(R.id.village_per_num);
		TextView totalHuVillage = (TextView) activity.findViewById(R.id.village_hu_num);
		TextView totalShuXingVillage = (TextView) activity.findViewById(R.id.village_shuxin);
		totalPerVillage.setText(StringHelper.convertToString(map.get("countyXzcs")));
		totalHuVillage.setText(StringHelper.convertToString(map.get("nmzrks"))+"/");
		totalShuXingVillage.setText("贫困县");


		TextView house = (TextView)activity.findViewById(R.id.house);
		String poorChance = StringHelper.convertToString(map.get("countyPkfsl"));
		// An empty or non-numeric countyPkfsl throws NumberFormatException here, caught in
		// updateUI.
		float mchance = Float.parseFloat(poorChance);
		// The label is the raw rate plus "%" with a caption on the next line, e.g. "3.2%\n贫困发生率".
		// hend is the index just after "%", so the span covers "3.2%".
		String tPoorChance = StringHelper.convertToString(map.get("countyPkfsl"))+"%\n贫困发生率";
		house.setText(tPoorChance);
		// A rate below 4 is styled green and a rate of 4 or more gray; 3.2 gives green and 4.0
		// gives gray.
		if(mchance<4){
			house.setBackgroundResource(R.drawable.village_poor_chance);
			int hend = tPoorChance.indexOf("%")+1;
			SpannableString th = getSpan(activity,tPoorChance,0,hend,1.3f,"#34be2d");
			house.setText(th);
		}else{
			house.setBackgroundResource(R.drawable.village_poor_chance_gray);
			int hend = tPoorChance.indexOf("%")+1;
			SpannableString th = getSpan(activity,tPoorChance,0,hend,1.3f,"#cdcdcd");
			house.setText(th);
		}


		TextView score = (TextView) activity.findViewById(R.id.score);
		// The span in both branches ends at the index of "综", so it enlarges the score and the
		// newline before the caption.
		String tscore = StringHelper.convertToString(map.get("countyZhdf"))+"\n综合得分";
		score.setText(StringHelper.convertToString(map.get("countyZhdf"))+"\n综合得分");
		Double oScore = Double.parseDouble(StringHelper.convertToString(map.get("countyZhdf")));
		// countyDbfs is the threshold: a score at or above it gets orange and a score below it
		// gets red. A score of 85 against 80 gives orange; 75 against 80 gives red.
		Double pScore = Double.parseDouble(StringHelper.convertToString(map.get("countyDbfs")));
		// Reached only when all three parses above succeed, which is why the proof click must
		// handle a null rdtpNum.
		rdtpNum = StringHelper.convertToString(map.get("rdtpNum"));
		if(oScore>=pScore){
			score.setBackgroundResource(R.drawable.score_orange);
			int tend = tscore.indexOf("综");
			SpannableString ts = getSpan(activity,tscore,0,tend,1.5f,"#FF9211");
			score.setText(ts);

		}else{
			score.setBackgroundResource(R.drawable.score_red);
			int tend = tscore.indexOf("综");
			SpannableString ts = getSpan(activity,tscore,0,tend,1.5f,"#f34e42");
			score.setText(ts);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Only the two buttons close this dialog. OK starts an ACTION_CALL intent for the number,
	 * which Android allows only when the app holds the CALL_PHONE permission.
	 */
	public void showDialog(final String tel) {

		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog);
		dialog.setCanceledOnTouchOutside(false);// 点dialog以外部分点不消失
		dialog.setCancelable(false);// 返回键不消失
		TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
		verDesc.setText("您确定拨打电话吗?");
		verDesc.setTextSize(16);
		Button update = (Button) dialog.findViewById(R.id.btn_ok);
		Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + tel));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 *
	 * @param context
	 * @param str  显示的文字
	 * @param start  开始位置
	 * @param end  结束位置
	 * @param relativeSize  比例
	 * @param color  颜色
	 * @return
     */
	public SpannableString getSpan(Context context,String str,int start,int end, float relativeSize,String color){
		// Both spans cover the half-open range [start, end). color must be a form that
		// Color.parseColor accepts, such as "#34be2d", or it throws IllegalArgumentException.
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new RelativeSizeSpan(relativeSize), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start,end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return  ss;
	}



	private void updateUI() {
		// A null or empty map means no data, and the method returns before any view is touched.
		if (countyData == null || countyData.size()<=0) {
			return;
		}

		TextView villageNameVIew = (TextView) activity
				.findViewById(R.id.villageNameView);
		villageNameVIew.setText(StringHelper.convertToString(countyData
				.get("countyName")));

		StringHelper.convertToString(countyData.get("countyName"));
		// Read once here; it decides both the CX panel below and the proof entry at the end.
		String countyFlag = StringHelper.convertToString(countyData.get("countyFlag"));
		// Each row layout holds a row_name and a row_info view: the name is a fixed label and the
		// info comes from one key of countyData.
		country_attribute = (RelativeLayout) activity
				.findViewById(R.id.country_attribute);
		((TextView) country_attribute.findViewById(R.id.row_name))
				.setText("县属性");
		((TextView) country_attribute.findViewById(R.id.row_info))
				.setText(StringHelper.convertToString(countyData
						.get("countyAttribute")));

		row_charge = (RelativeLayout) activity
				.findViewById(R.id.village_charge);
		((TextView) row_charge.findViewById(R.id.row_name)).setText("县负责人");
		((TextView) row_charge.findViewById(R.id.row_info))
				.setText(StringHelper.convertToString(countyData.get("countyUser")));

		row_phone = (RelativeLayout) activity
				.findViewById(R.id.row_phone);
		((TextView) row_phone.findViewById(R.id.row_name)).setText("县办公室电话");
		((TextView) row_phone.findViewById(R.id.row_info)).setText(StringHelper
				.convertToString(countyData.get("countyPhone")));

		// A tap opens the call confirmation only when RegexlUtils.isPhone accepts the stored
		// number; any other value makes the tap do nothing.
		row_phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(RegexlUtils.isPhone(StringHelper.convertToString(countyData
						.get("countyPhone")))){
					showDialog(StringHelper.convertToString(countyData
							.get("countyPhone")));
				}

			}
		});

		row_area = (RelativeLayout) activity
				.findViewById(R.id.village_area);
		((TextView) row_area.findViewById(R.id.row_name)).setText("行政区划");
		((TextView) row_area.findViewById(R.id.row_info))
				.setText(StringHelper.convertToString(countyData
						.get("countyAdress")));

		row_townNum = (RelativeLayout) activity
				.findViewById(R.id.town_num);
		((TextView) row_townNum.findViewById(R.id.row_name)).setText("乡（镇）数（个）");
		((TextView) row_townNum.findViewById(R.id.row_info))
				.setText(StringHelper.convertToString(countyData
						.get("countyXgs")));

		row_villageNum = (RelativeLayout) activity.findViewById(R.id.adm_num);
		((TextView) row_villageNum.findViewById(R.id.row_name)).setText("行政村数");
		((TextView) row_villageNum.findViewById(R.id.row_info))
				.setText(StringHelper.convertToString(countyData.get("countyXzcs")));


		row_villageNum = (RelativeLayout) activity.findViewById(R.id.poor_num);
		((TextView) row_villageNum.findViewById(R.id.row_name)).setText("贫困村数");
		((TextView) row_villageNum.findViewById(R.id.row_info))
				.setText(StringHelper.convertToString(countyData.get("countyPkcs")));

		row_villageNum = (RelativeLayout) activity.findViewById(R.id.nature_num);
		((TextView) row_villageNum.findViewById(R.id.row_name)).setText("自然村数");
		((TextView) row_villageNum.findViewById(R.id.row_info))
				.setText(StringHelper.convertToString(countyData.get("countyZrcs")));

		// For any other year this block is skipped, so sigleCX keeps the GONE state set in
		// initViews.
		if(StringHelper.isNotBlank(mYear)&&mYear.equals(Cache.collectYear)){
			if(StringHelper.convertToString(countyData.get("countyFlag")).equals("pkx"))
			{

				sigleCX.setVisibility(View.VISIBLE);
				findViewById(R.id.line_2).setVisibility(View.VISIBLE);
				// A blank or non-numeric rate or score leaves the panel's figures unstyled, and
				// the rest of the screen is still filled.
				try {
					// initCX parses countyPkfsl, countyZhdf and countyDbfs, so it can fail on bad
					// values.
					initCX(countyData);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}else{
				sigleCX.setVisibility(View.GONE);
				findViewById(R.id.line_2).setVisibility(View.GONE);
			}

		}

		// An empty year skips the year label entirely.
		if(!"".equals(mYear)){
			String year = mYear +" 年";
			searchYearTV.setTypeface(customFont);
			Spannable rankSpan = new SpannableString(year);
			// Ending at length()-2 leaves " 年" out, so for a four-character year the span is 0 to
			// 4 of 6 and only the digits are enlarged.
			rankSpan.setSpan(new RelativeSizeSpan(1.2f), 0,year.length()-2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			searchYearTV.setText(rankSpan);
		}

		// These are set after the fetch, and the click handlers read them only when tapped.
		countryXbm = StringHelper.convertToString(countyData.get("countyXbm"));
		mCountryCode = StringHelper.convertToString(countyData.get("countyCode"));
		View line = findViewById(R.id.county_line);
		// "pkx" shows the proof entry and its divider; any other flag shows the countyTpGone view
		// in its place and hides the divider.
		if("pkx".equals(countyFlag)){
			countyTp.setVisibility(View.VISIBLE);
			countyTpGone.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
		}else{
			countyTp.setVisibility(View.GONE);
			countyTpGone.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * doInBackground returns "000" when the call completes and "001" when it throws. onPostExecute
	 * uses this to tell an exception, whose message is kept in msg, from a server refusal, which
	 * carries resMsg.
	 */
	private class getCountyDetailAsy extends AsyncTask<String, Integer, String> {
		Map<String, Object> resMap = new HashMap<String, Object>();
		String msg = "";

		@Override
		protected void onPreExecute() {
			// This is the dialog that the finally block in onPostExecute dismisses.
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				CountyClient countryClient = new CountyClient();
				// Runs on the background thread and reads mCountryId and mYear, which onCreate set
				// before the task started.
				resMap = countryClient.getCountryDetail(mCountryId,mYear);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				// "000" with resCode "000" and non-empty data fills the screen; "000" with empty
				// data, or with another resCode, shows a toast. "001" shows the exception message,
				// or the generic text when that message is blank.
				if (result.equals("000")) {
					if (resMap != null
							&& "000".equals(resMap.get("resCode"))){
						if(resMap.get("data")!=null&&!resMap.get("data").equals("")){
							// A data value that is not a map throws ClassCastException, which the
							// catch below absorbs.
							countyData = (Map<String, Object>) resMap.get("data");
							updateUI();
						}else{
							showToast("数据获取失败！");

						}
					} else {
						showToast(resMap != null ? StringHelper.convertToString(resMap.get("resMsg")) : "数据获取失败！");
					}
				} else if (StringHelper.isBlank(msg)){
					msg = "数据获取失败！";
					showToast(msg);
				}else {

					showToast(msg);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs on every path, so the loading dialog is dismissed after success, a refusal
				// or an exception.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
