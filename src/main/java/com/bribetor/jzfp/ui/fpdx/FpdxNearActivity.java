/*
 * Shows poor households near the user's position as a pull-to-refresh list and as map markers,
 * with a two-button radio group switching between the two views. init wires the views, starts a
 * location client that reports every second, and posts an AsyGetUserList task after two seconds.
 * The location callback records the first fix into mLatitude/mLongitude, centres the map, draws a
 * position marker and reverse-geocodes an address bubble. The task sends area code, user id,
 * coordinates and radius mDistantStr, then fills dataList, the adapter and one marker per
 * household. Refreshing or picking a radius resets rfsflag, pageNo and isFirstLoc, and initParams
 * clears the map and reruns the task after one second.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bribetor.jzfp.adapter.FpdxUserMapListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.TopPanelFpdxMap;
import com.bribetor.jzfp_yn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 离我最近的贫困户页面（列表与地图）
 */
public class FpdxNearActivity extends BaseActivity {

	private PopupWindow popupWindow;
	private LayoutInflater mInflater;
	private String mPoorType = "P";
	/**
	 * Set true in onPreExecute and false in the finally block of onPostExecute, so it spans one
	 * whole request.
	 */
	private boolean locked = false; // 翻页锁定标志
	/**
	 * Reset to 0 on refresh or radius change and incremented on the worker thread before each
	 * request, so the first request after a reset runs with 1.
	 */
	private int pageNo = 0;
	private int pageSize = 15;
	/**
	 * When 1, onPostExecute empties dataList before appending, so a load replaces the list instead
	 * of extending it; the code shown only ever assigns it 1.
	 */
	private int rfsflag = 0; // 刷新flag
	/**
	 * Shared by the adapter, the map markers and both click handlers; marker bundles and list
	 * positions are indexes into this list.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private PullToRefreshListView listContainer;
	private LinearLayout loading;
	private FpdxUserMapListAdapter adapter;
	/**
	 * When true the next successful result replaces dataList and the flag drops back to false.
	 */
	private boolean replaceOnLoad = false;
	private ImageView mNoDataIV; // 数据为空时显示的图片

	private MapView mMapView = null;
	private String address = "";
	/**
	 * 0.0 in either coordinate means no fix has been stored yet, and the task then substitutes the
	 * cached Cache coordinates.
	 */
	private double mLatitude = 0.0;
	private double mLongitude = 0.0;
	/**
	 * Search radius in metres sent as text; the default matches the "2.0km" option of the radius
	 * popup.
	 */
	private String mDistantStr = "2000";
	private String mAreaCode;
	private String mAreaName;
	private String mFamilyId;
	private String mUserName;
	private String mLocation;
	private BaiduMap mBaiduMap;
	// 贫困户标记图标
	private BitmapDescriptor bitmap;

	private BitmapDescriptor bitmapLoc;
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();

	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	/**
	 * Created on the first marker click and reused for later clicks; it only holds references to
	 * the views of the bubble being built.
	 */
	ViewHolder viewHolder = null;

	private TopPanelFpdxMap topPanelTop_;
	private View topView;
	private TextView mNoPoorTv;
	private TextView mPrePoorTv;
	private TextView mAlPoorTv;
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Only the first fix after start or a reset moves the camera, stores the coordinates and
	 * redraws the position marker; later fixes just update the location dot.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	private boolean isNew = true; // 定位是否重新定位
	public MyLocationListenner myListener = new MyLocationListenner();
	private Marker marker = null;
	/**
	 * True until the first task starts; init shows the progress dialog only while it is true and
	 * initParams only once it is false, so each load opens one dialog.
	 */
	private Boolean isFirst = true;
	private RadioGroup mGroup;
	private RadioButton mRadioLeft;
	private RadioButton mRadioRight;
	private View leftView;
	private View rightView;
	private FrameLayout mfpdxFl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_fpdx_near);
		activity = this;
		init();

	}

	/**
	 * Must run after setContentView because every view here is looked up by id; it also starts
	 * location updates and schedules the first data load.
	 */
	private void init() {
		customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
		// Read once here; every later request reuses this area code.
		mAreaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
		mInflater = LayoutInflater.from(this);
		initTopPanelTop(R.id.topPanel, "离我最近", 1, 2);
		topView = findViewById(R.id.topPanel);
		mGroup = (RadioGroup) findViewById(R.id.fpdx_swith_rg);
		mRadioLeft = (RadioButton) findViewById(R.id.fpdx_swith_left_rb);
		mRadioRight = (RadioButton) findViewById(R.id.fpdx_swith_right_rb);
		leftView = findViewById(R.id.fpdx_swith_line_left_v);
		rightView = findViewById(R.id.fpdx_swith_line_right_v);
		// Hiding the right underline makes the list tab appear selected at start, matching the
		// visible list.
		rightView.setVisibility(View.INVISIBLE);
		mfpdxFl = (FrameLayout) findViewById(R.id.fpdx_fl);

		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// The left button selects the list view with its radius button; the right one
				// shows the map frame and hides the radius button, since the radius only applies
				// through list reloads.
				if (mRadioLeft.isChecked()) {
					leftView.setVisibility(View.VISIBLE);
					rightView.setVisibility(View.INVISIBLE);
					listContainer.setVisibility(View.VISIBLE);
					mfpdxFl.setVisibility(View.GONE);
					topPanelTop_.searchBtn.setVisibility(View.VISIBLE);
					// Registering the empty image again after forcing the list visible lets the
					// empty state be re-applied when dataList has no rows.
					listContainer.setEmptyView(mNoDataIV);
				}

				if (mRadioRight.isChecked()) {
					rightView.setVisibility(View.VISIBLE);
					leftView.setVisibility(View.INVISIBLE);
					listContainer.setVisibility(View.GONE);
					mfpdxFl.setVisibility(View.VISIBLE);
					topPanelTop_.searchBtn.setVisibility(View.GONE);
				}
			}
		});
		listContainer = (PullToRefreshListView) findViewById(R.id.listView);
		mNoDataIV = (ImageView) findViewById(R.id.empty);// 设置当数据未空时显示的图片
		listContainer.setEmptyView(mNoDataIV);
		listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}

					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}
				});
		// Resetting isFirstLoc makes the next fix re-centre the map and overwrite
		// mLatitude/mLongitude; rfsflag 1 makes the reload replace the rows.
		listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				rfsflag = 1;
				pageNo = 0;
				isFirstLoc = true;
				initParams();

			}
		});

		listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// List positions count one leading row before the data, so tapping the first
				// household arrives as position 1 and reads dataList index 0.
				String familyId = StringHelper.convertToString(dataList.get(position - 1).get("PK_ID"));
				FSeachDetailActivity.scanInvoke(activity, familyId, "", "");

			}

		});

		mMapView = (MapView) findViewById(R.id.bmapView);
		mNoPoorTv = (TextView) findViewById(R.id.fpdx_wei_hu);
		mPrePoorTv = (TextView) findViewById(R.id.fpdx_yu_hu);
		mAlPoorTv = (TextView) findViewById(R.id.fpdx_yi_hu);
		mBaiduMap = mMapView.getMap();
		// 设置不显示比例尺
		mMapView.showScaleControl(false);
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		// 移除地图的第二个子视图
		mMapView.removeViewAt(1);
		// 当前位置图标
		bitmapLoc = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		// 改变地图状态
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mLocClient = new LocationClient(this.getApplicationContext());
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, so onReceiveLocation keeps firing for the life of the
		// client; only isFirstLoc keeps it from re-centring each time.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 数据加载框
		if (isFirst) {
			// Only the first load opens the dialog here; reloads open it in initParams.
			progressDialog = CustomProgressDialog.show(this, "", "数据加载中,请稍候...", true);
		}
		// 获取贫困户列表
		new Handler().postDelayed(new Runnable() {

			public void run() {
				// Runs two seconds after start; if no fix has arrived by then the request uses the
				// cached coordinates.
				new AsyGetUserList().execute();
			}
		}, 2000);
	}

	/**
	 * 定位的SDK回调
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Every fix updates the location dot, while the block under isFirstLoc runs once per
		 * reset.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(0)
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// 转化经纬度为地址
				codeToLoc(ll);
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				// 当前位置标记
				mBaiduMap.clear();
				MarkerOptions options = new MarkerOptions().position(ll).icon(bitmapLoc);
				mBaiduMap.addOverlay(options);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Loads the household list off the main thread and renders it on the main thread; the String
	 * params are not read.
	 */
	private class AsyGetUserList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			locked = true;
			isFirst = false;
		}

		@Override
		protected String doInBackground(String... params) {
			// "000" marks a finished request and "001" a thrown exception; onPostExecute reads
			// resMap only for "000".
			String retCode = "001";
			try {
				// 获取贫困户列表
				pageNo = pageNo + 1;
				FamilyClient familyClient = new FamilyClient();
				// resMap is written here on the worker thread and read in onPostExecute; a
				// coordinate of 0.0 is swapped for the cached one, and each value is turned into
				// text by appending "".
				resMap = familyClient.getFpdxUserList(mAreaCode, Cache.USER_ID, (mLongitude == 0.0 ? Cache.LOCATION_LONGITUDE : mLongitude) + "",
						(mLatitude == 0.0 ? Cache.LOCATION_LATITUDE :mLatitude) + "", mDistantStr);
				retCode = "000";
			} catch (Exception e) {
				e.printStackTrace();
				try {
					retCode = "001";
				} catch (Exception e1) {
					retCode = "001";
				}
			}
			return retCode;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				if (result.equals("000")) {
					// The server's own resCode must also be "000" before the "data" list is used.
					if (resMap != null && "000".equals(resMap.get("resCode"))) {
						resultList = (List<Map<String, Object>>) resMap.get("data");
						if (rfsflag == 1) {
							dataList.clear();
						}
						if (resultList != null) {
							if (replaceOnLoad) {
								replaceOnLoad = false;
								dataList.clear();
								dataList.addAll(resultList);
							} else {
								dataList.addAll(resultList);
							}
						}
						// The adapter is built once around dataList; later loads change that same
						// list in place and only notify.
						if (adapter == null) {
							adapter = new FpdxUserMapListAdapter(activity, dataList);
							listContainer.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

						// 获取坐标点
						if (dataList != null && dataList.size() > 0) {
							// Markers are added for every entry in dataList, not only the rows of
							// the latest response.
							for (int i = 0; i < dataList.size(); i++) {
								// postionx holds the longitude and postiony the latitude, swapped
								// into LatLng order; a value that is not a Double throws, is
								// caught below and stops the remaining markers.
								double longitude = (Double) dataList.get(i).get("postionx");
								double latitude = (Double) dataList.get(i).get("postiony");
								LatLng ll = new LatLng(latitude, longitude);
								String poolType = StringHelper.convertToString(dataList.get(i).get("NP_STATE"));
								// 设置图标
								if (poolType.equals("贫困")) {
									bitmap = BitmapDescriptorFactory.fromResource(R.drawable.near_poor);
								} else if (poolType.equals("预脱贫")) {
									bitmap = BitmapDescriptorFactory.fromResource(R.drawable.near_prepoor);
								} else if (poolType.equals("脱贫")) {
									bitmap = BitmapDescriptorFactory.fromResource(R.drawable.near_tuopin);
								} else if (poolType.equals("返贫")) {
									bitmap = BitmapDescriptorFactory.fromResource(R.drawable.near_fanpin);
								}
								// 层级
								MarkerOptions options = new MarkerOptions().position(ll).icon(bitmap).zIndex(5);
								// 将覆盖物添加到地图,建议设置对象参数时，使用变量保存引用，方便对覆盖物进行操作。
								marker = (Marker) mBaiduMap.addOverlay(options);
								// 设置跳转事件
								Bundle bundle = new Bundle();
								// The household index travels with the marker so the click handler
								// can find its row in dataList.
								bundle.putSerializable("pos", i);
								marker.setExtraInfo(bundle);
								// The map holds a single marker click listener, so each pass
								// replaces the previous one; all copies behave the same because
								// they read the index from the clicked marker.
								mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

									@Override
									public boolean onMarkerClick(Marker marker) {
										// Stays false for markers without a bundle, such as the
										// position marker, so the map handles those clicks itself.
										boolean result = false;
										// 计算信息窗口的位置
										LatLng ll = marker.getPosition();
										Point p = mBaiduMap.getProjection().toScreenLocation(ll);
										// Moves the anchor 47 pixels up on screen, e.g. a marker
										// at (300, 500) anchors the bubble at (300, 453), then
										// converts back to map coordinates.
										p.y -= 47;
										LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
										if (marker.getExtraInfo() != null) {
											int i = (int) marker.getExtraInfo().get("pos");
											if (viewHolder == null) {
												viewHolder = new ViewHolder();
											}
											mUserName = StringHelper
													.convertToString(dataList.get(i).get("PERSON_NAME"));
											mLocation = StringHelper.convertToString(dataList.get(i)
													.get("postionaddress"));

											// A fresh bubble view is inflated on each click; the
											// holder only keeps references to it.
											View view = mInflater.inflate(R.layout.family_fpdx_map_item, null);
											viewHolder.infoLL = (LinearLayout) view.findViewById(R.id.fpdx_ll_item_map);
											viewHolder.infoLL.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													 String familyId =
													 StringHelper.convertToString(dataList.get(i).get("PK_ID"));
													 FSeachDetailActivity.scanInvoke(activity, familyId, "", "");

												}
											});
											viewHolder.infoName = (TextView) view.findViewById(R.id.info_name);
											viewHolder.infoAddress = (TextView) view.findViewById(R.id.address);
											viewHolder.infoLL.setTag(viewHolder);
											viewHolder.infoName.setText(mUserName);
											viewHolder.infoAddress.setText(mLocation);
											InfoWindow mInfoWindow = new InfoWindow(view, llInfo, -47);
											// 显示此infoWindow
											mBaiduMap.showInfoWindow(mInfoWindow);
											result = true;
										}
										return result;
									}
								});
							}

						}
					} else if (resMap != null && resMap.get("resMsg") != null) {
						resMap.get("resMsg");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when parsing or marker creation throws, so paging unlocks and the
				// pull-to-refresh header is reset.
				locked = false;
				listContainer.onRefreshComplete();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	// 根据条件查询,初始化参数
	private void initParams() {
		mBaiduMap.clear();
		isFirstLoc = true;
		if (!isFirst) {
			progressDialog = CustomProgressDialog.show(this, "", "数据加载中,请稍候...", true);
		}
		// 获取贫困户列表
		new Handler().postDelayed(new Runnable() {

			public void run() {
				new AsyGetUserList().execute();
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时停止定位并注销监听
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		if (mMapView != null) {
			mMapView.onDestroy();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	// 经纬度反编码为地址，并在地图上显示
	private void codeToLoc(LatLng latLng) {
		// 创建GeoCoder实例对象
		GeoCoder geoCoder = GeoCoder.newInstance();
		// 发起反地理编码请求
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		op.location(latLng);
		geoCoder.reverseGeoCode(op);
		// 设置编码监听
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			// 地址转化为经纬度
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}

			// 经纬度转化为地址
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
				// Each call creates its own GeoCoder and releases it on the first result, whether
				// or not the lookup succeeded.
				geoCoder.destroy();
				// 反编码失败时没有地址和坐标，不显示地址
				if (reverseResult == null || reverseResult.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
				// The address parts are joined without separators, province first and street
				// number last.
				address = reverseResult.getAddressDetail().province + reverseResult.getAddressDetail().city
						+ reverseResult.getAddressDetail().district + reverseResult.getAddressDetail().street
						+ reverseResult.getAddressDetail().streetNumber;
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.jzfp_pop_bottom_bg);
				button.setText(address);
				Log.d("onGetReverse", "1111111111");
				Log.d("address", address);
				button.setTextColor(getResources().getColor(R.color.aliceblue));
				LatLng pt = new LatLng(reverseResult.getLocation().latitude, reverseResult.getLocation().longitude);
				// The bubble sits 47 pixels above the geocoded point, the same offset used for
				// household bubbles.
				InfoWindow mInfoWindow = new InfoWindow(button, pt, -47);
				// 显示此infoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);

			}
		});

	}

	/**
	 * 页面标题项初始化
	 */
	public void initTopPanelTop(int topPanelId, String title, int rightType, int leftType) {
		// Nothing is set up when the layout has no panel with this id; a blank title keeps the
		// panel's existing text.
		topPanelTop_ = (TopPanelFpdxMap) findViewById(topPanelId);
		if (topPanelTop_ != null) {
			if (StringHelper.isNotBlank(title)) {
				topPanelTop_.titleText.setText(title);
			}
			initTopPanelButtonsTop(rightType, leftType);
		}
	}

	/**
	 * 初始化标题栏左右的按钮
	 * 
	 * @param rightType
	 *            1：弹框选择距离，其他：隐藏按钮
	 * @param leftType
	 *            2：显示返回按钮，其他：隐藏按钮
	 */
	public void initTopPanelButtonsTop(int rightType, int leftType) {

		// Only leftType 2 shows the back button, which closes this screen; any other value hides
		// it.
		switch (leftType) {
		case 2:
			topPanelTop_.menuBtn.setImageResource(R.drawable.top_panel_back);
			topPanelTop_.menuBtn.setVisibility(View.VISIBLE);
			topPanelTop_.menuBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		default:
			topPanelTop_.menuBtn.setVisibility(View.GONE);
			break;
		}

		// Only rightType 1 wires the radius popup to the search button; any other value hides the
		// button.
		switch (rightType) {
		case 1:
			topPanelTop_.searchBtn.setOnClickListener(popClick);
			break;

		default:
			topPanelTop_.searchBtn.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * getPopupWindow either dismisses the existing popup or builds a new one, and the popup is
	 * then shown under the radius button.
	 */
	View.OnClickListener popClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getPopupWindow();
			popupWindow.showAsDropDown(topPanelTop_.searchBtn, 0, 0);

		}
	};

	/**
	 * Builds the radius popup; each option sets the button label, stores the radius in metres,
	 * resets paging and reloads through initParams, e.g. choosing 5.0km sends "5000".
	 */
	protected void initPopuptWindow() {
		// 获取自定义布局文件activity_popwindow.xml的视图
		View popupWindow_view = mInflater.inflate(R.layout.activity_popwindow, null, false);
		// 距离选项
		TextView mDistant_1 = (TextView) popupWindow_view.findViewById(R.id.distant_1);
		TextView mDistant_2 = (TextView) popupWindow_view.findViewById(R.id.distant_2);
		TextView mDistant_5 = (TextView) popupWindow_view.findViewById(R.id.distant_5);
		TextView mDistant_10 = (TextView) popupWindow_view.findViewById(R.id.distant_10);

		// 创建PopupWindow实例,
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.Animations);
		// 点击其他地方消失
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击其他地方消失
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		mDistant_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				topPanelTop_.searchBtn.setText("1.0km");
				mDistantStr = "1000";
				popupWindow.dismiss();
				rfsflag = 1;
				pageNo = 0;
				// 查询参数初始化
				initParams();
			}
		});
		mDistant_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				topPanelTop_.searchBtn.setText("2.0km");
				mDistantStr = "2000";
				popupWindow.dismiss();
				rfsflag = 1;
				pageNo = 0;
				// 查询参数初始化
				initParams();
			}
		});
		mDistant_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				topPanelTop_.searchBtn.setText("5.0km");
				mDistantStr = "5000";
				popupWindow.dismiss();
				rfsflag = 1;
				pageNo = 0;
				// 查询参数初始化
				initParams();
			}
		});
		mDistant_10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				topPanelTop_.searchBtn.setText("10.0km");
				mDistantStr = "10000";
				popupWindow.dismiss();
				rfsflag = 1;
				pageNo = 0;
				// 查询参数初始化
				initParams();
			}
		});

	}

	/**
	 * 获取PopupWindow实例
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	// 加载剩余的列表项
	private void loadRemnantListItem() {

		// Runs another load for the next page only while the list has footer views, showing the
		// loading footer first.
		if (listContainer.getFooterViewsCount() != 0) {
			loading.setVisibility(View.VISIBLE);
			new AsyGetUserList().execute("");
		}
	}

	/**
	 * Holds the views of the household bubble currently shown on the map.
	 */
	private class ViewHolder {

		/** 地图小图标信息 */
		LinearLayout infoLL;
		/** 地图小图标信息 */
		TextView infoName;
		/** 地图小图标信息 */
		TextView infoAddress;
	}

}
