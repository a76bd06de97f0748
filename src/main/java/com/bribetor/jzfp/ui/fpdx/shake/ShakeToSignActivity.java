/*
 * Signs the user in by shaking the phone. onResume and onPause register and unregister an
 * accelerometer listener. A strong enough reading sets signing and starts a location request on
 * the application's shared LocationClient. The first fix stores latitude, longitude and address,
 * stops the client and shows a confirmation dialog. Confirming runs SignTask, which posts the user
 * id, coordinates and address and toasts the reply. Cancelling the dialog or finishing the task
 * clears signing, so the next shake is accepted.
 */
package com.bribetor.jzfp.ui.fpdx.shake;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;

import java.util.Map;

/**
 * 摇一摇签到：摇动手机后定位，确认地址后签到（不关联贫困户）
 */
public class ShakeToSignActivity extends BaseActivity implements SensorEventListener {
	private SensorManager sensorManager;
	private TextView tipView;
	private LocationClient mLocationClient;
	private double latitude;
	private double longitude;
	private String address;
	// 定位、确认和提交期间不再响应摇动
	private boolean signing = false;
	private Map<String, Object> resInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_sign);
		this.activity = this;
		initTopPanel(R.id.topPanel, "摇一摇签到", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		tipView = (TextView) findViewById(R.id.tv_shake_tip);
		tipView.setText("摇一摇手机即可签到");
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Restores cached session data when the user id is blank, since SignTask sends
		// Cache.USER_ID.
		if (StringHelper.isBlank(Cache.USER_ID)) {
			loadCache();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// mLocationClient is only set after the first shake, hence the null check; stopping here
		// ends any pending request once the screen is hidden.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.stop();
		super.onStop();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 任一方向的加速度超过 17 视为摇动
		if (!signing && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
				&& (Math.abs(event.values[0]) > 17 || Math.abs(event.values[1]) > 17 || Math.abs(event.values[2]) > 17)) {
			// Set before starting location so later shake events are ignored until the dialog is
			// cancelled or the submission ends; readings are in m/s², so gravity alone gives about
			// 9.8 on one axis.
			signing = true;
			tipView.setText("正在定位...");
			startLocation();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// 获取经纬度地理位置
	private void startLocation() {
		mLocationClient = ((jzfpApplication) getApplication()).mLocationClient;
		((jzfpApplication) getApplication()).setOnLocationFinished(new jzfpApplication.OnLocationFinished() {
			@Override
			public void onFinished(BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr();
				mLocationClient.stop();
				showDialAlert(address);
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		// A 1000 ms scan span asks for repeated fixes, but the callback stops the client on its
		// first result.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void showDialAlert(String msg) {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.msg_dialog_view);
		((TextView) window.findViewById(R.id.textInputView)).setText(msg);
		// Fires for the close button and for back, but not for the dismiss after submitting, so
		// signing stays set while SignTask runs.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				signing = false;
				tipView.setText("摇一摇手机即可签到");
			}
		});
		window.findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SignTask().execute();
				dlg.dismiss();
			}
		});
		window.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 提交签到
	 */
	private class SignTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				resInfo = new SysClient().submitlocationSign(Cache.USER_ID, String.valueOf(latitude),
						String.valueOf(longitude), null, address);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The server's resMsg is shown whenever the request returned, whatever its resCode; a
			// thrown request or a null reply gives 签到失败.
			showToast(result && resInfo != null ? StringHelper.convertToString(resInfo.get("resMsg")) : "签到失败");
			signing = false;
			tipView.setText("摇一摇手机即可签到");
		}
	}
}
