package com.bribetor.jzfp.ui.household;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.Map;

/**
 * 贫困户地理位置（extra longitude、latitude、mFamilyId、mLocation）：以贫困户位置（没有时以当前定位）为中心，
 * 点击地图移动标记并反查地址，确定后保存该户位置并返回 address、latitude、longitude
 */
public class MapActivity extends BaseActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor bitmapLoc;
	private GeoCoder geoCoder;
	private LocationClient mLocationClient;
	private String mFamilyId;
	private double latitude;
	private double longitude;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.household_map_activity);
		initTopPanel(R.id.topPanel, getTitleText(), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		latitude = getIntent().getDoubleExtra("latitude", 0);
		mFamilyId = getIntent().getStringExtra("mFamilyId");
		address = getIntent().getStringExtra("mLocation");

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mMapView.removeViewAt(1);
		bitmapLoc = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
				// 反查失败时没有地址，标记保持原样
				if (reverseResult == null || reverseResult.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
				ReverseGeoCodeResult.AddressComponent a = reverseResult.getAddressDetail();
				showPoint(reverseResult.getLocation(), a.province + a.city + a.district + a.street + a.streetNumber);
			}
		});
		// 点击地图：标记移到该点并反查地址
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				showPoint(point, "");
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		if (latitude == 0 && longitude == 0) {
			startLocation();
		} else {
			LatLng ll = new LatLng(latitude, longitude);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
			showPoint(ll, address);
			if (StringHelper.isBlank(address)) {
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}
		}
	}

	protected String getTitleText() {
		return "地理位置";
	}

	/** 确定：保存该户位置，成功后返回 */
	protected void confirm() {
		new AsySavePosition().execute();
	}

	protected void returnPosition() {
		Intent data = new Intent();
		data.putExtra("address", address);
		data.putExtra("latitude", latitude);
		data.putExtra("longitude", longitude);
		setResult(RESULT_OK, data);
		finish();
	}

	// 标记移到该点，地址显示在标记上方
	private void showPoint(LatLng ll, String addr) {
		latitude = ll.latitude;
		longitude = ll.longitude;
		address = addr;
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(bitmapLoc));
		if (StringHelper.isNotBlank(addr)) {
			Button button = new Button(getApplicationContext());
			button.setBackgroundResource(R.drawable.jzfp_pop_bottom_bg);
			button.setText(addr);
			button.setTextColor(getResources().getColor(R.color.aliceblue));
			mBaiduMap.showInfoWindow(new InfoWindow(button, ll, -47));
		}
	}

	// 没有位置时以当前定位为中心
	private void startLocation() {
		mLocationClient = ((jzfpApplication) getApplication()).mLocationClient;
		((jzfpApplication) getApplication()).setOnLocationFinished(new jzfpApplication.OnLocationFinished() {
			@Override
			public void onFinished(BDLocation location) {
				mLocationClient.stop();
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
				showPoint(ll, location.getAddrStr());
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void onStop() {
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		geoCoder.destroy();
		mMapView.onDestroy();
	}

	private class AsySavePosition extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "数据保存中,请稍候...", true);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			try {
				return new SysClient().saveLocation(Cache.USER_ID, String.valueOf(latitude), String.valueOf(longitude), mFamilyId, address);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> res) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (res == null) {
				showToast("保存失败!");
				return;
			}
			showToast(StringHelper.convertToString(res.get("resMsg")));
			if ("000".equals(res.get("resCode"))) {
				returnPosition();
			}
		}
	}
}
