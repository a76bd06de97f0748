/*
 * Shows four tappable assessment panels for one village, each opening AssessmentPhotoActivity for
 * its own bizCode ("101" to "104"). onCreate reads the village id and four photo-count extras from
 * the launching intent into fields, and the click listeners forward them later. The GetVillage
 * task shows a loading dialog when started.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

public class AssessmentActivity extends BaseActivity {
	private LayoutInflater inflater;
	String villageId;
	RelativeLayout relativelayout_poverhelp_card;
	RelativeLayout relativelayout_meetingtrecard;
	RelativeLayout relativelayout_register;
	RelativeLayout relativelayout_discussion;
	/**
	 * picNum101 to picNum104 line up with bizCode 101 to 104 and are forwarded as serverPhotoNum.
	 * If the launching intent lacks an extra, the field stays null and null is forwarded.
	 */
	String picNum101;
	String picNum102;
	String picNum103;
	String picNum104;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, because Android throws
		// once content has been added to the window.
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_assessment);
		//---------获取villageId------------
		if(this.getIntent()!=null){
			villageId = this.getIntent().getStringExtra("village_id");
			picNum101 = getIntent().getStringExtra("picNum101");
			picNum102 = getIntent().getStringExtra("picNum102");
			picNum103 = getIntent().getStringExtra("picNum103");
			picNum104 = getIntent().getStringExtra("picNum104");

		}
		// This runs after setContentView so R.id.topPanel can be found in the inflated layout. The
		// right button is hidden and the left one acts as back.
		initTopPanel(R.id.topPanel, getResources().getString(R.string.assement_activity_title), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		// initView looks up the four panels by id, so it has to run after setContentView.
		// Otherwise findViewById returns null and setOnClickListener throws.
		initView();
	}

	public void initView() {
		this.inflater = getLayoutInflater();
		relativelayout_poverhelp_card = (RelativeLayout)findViewById(R.id.relativelayout_poverhelp_card);
		relativelayout_meetingtrecard = (RelativeLayout)findViewById(R.id.relativelayout_meetingtrecard);
		relativelayout_register = (RelativeLayout)findViewById(R.id.relativelayout_register);
		relativelayout_discussion = (RelativeLayout)findViewById(R.id.relativelayout_discussion);
		// Each listener reads villageId and its picNum field when tapped, not when registered. For
		// example, tapping this card with picNum101 = "3" sends bizCode "101" and serverPhotoNum
		// "3".
		relativelayout_poverhelp_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AssessmentPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("village_id", villageId);
				bundle.putString("title", getResources().getString(R.string.assement_povertyhelp));
				bundle.putString("bizCode", "101");
				bundle.putString("serverPhotoNum", picNum101);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		relativelayout_meetingtrecard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AssessmentPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("village_id", villageId);
				bundle.putString("title", getResources().getString(R.string.assement_meetingrecord));
				bundle.putString("bizCode", "102");
				bundle.putString("serverPhotoNum", picNum102);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		relativelayout_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AssessmentPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("village_id", villageId);
				bundle.putString("title", getResources().getString(R.string.assement_register));
				bundle.putString("bizCode", "103");
				bundle.putString("serverPhotoNum", picNum103);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		relativelayout_discussion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AssessmentPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("village_id", villageId);
				bundle.putString("title", getResources().getString(R.string.assement_discusion));
				bundle.putString("bizCode", "104");
				bundle.putString("serverPhotoNum", picNum104);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	class GetVillage extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 开始加载
			if (AssessmentActivity.this.progressDialog != null) {
				AssessmentActivity.this.progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean bool) {
			super.onPostExecute(bool);


		}
	}
}
