/*
 * Application entry point that sets up the image loader with its default configuration and starts
 * one location fix when the process starts. The registered listener writes the address, latitude
 * and longitude into Cache fields. It then stops the client, so only one fix is taken, and passes
 * the location to the callback last set, if there is one. Pages can call start() on the public
 * mLocationClient again to get a fresh fix through the same listener.
 */
package com.bribetor.jzfp;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.utils.Cache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载与定位
 */
public class jzfpApplication extends Application {
	public LocationClient mLocationClient;
	private OnLocationFinished onLocationFinished;

	/** 定位完成回调 */
	public interface OnLocationFinished {
		void onFinished(BDLocation location);
	}

	/**
	 * Only one callback is held: a new one replaces the old, and null stops forwarding.
	 */
	public void setOnLocationFinished(OnLocationFinished onLocationFinished) {
		this.onLocationFinished = onLocationFinished;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 保存定位结果，登录日志等从 Cache 读取
				Cache.LOCATION_ADDRESS = location.getAddrStr();
				Cache.LOCATION_LATITUDE = location.getLatitude();
				Cache.LOCATION_LONGITUDE = location.getLongitude();
				// 单次定位，停止后页面可再次 start() 取得自己的定位
				mLocationClient.stop();
				if (onLocationFinished != null) {
					onLocationFinished.onFinished(location);
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Coordinates are requested in bd09ll, so the latitude and longitude stored in Cache use
		// that system; the address option is what lets getAddrStr return a value.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
}
