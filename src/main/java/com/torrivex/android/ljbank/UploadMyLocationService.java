package com.torrivex.android.ljbank;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class UploadMyLocationService extends Service {
	private LocationClient locationClient ;
	private LocationReceiver locationListener;
	Double latitude = 0d;
	Double longitude = 0d;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// 在销毁时注销接收者
		if (locationClient != null) {
			if(locationListener != null) {
				locationClient.unRegisterLocationListener(locationListener);
			}
			locationClient.stop();
			locationListener = null;
			locationClient = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// 声明LocationClient类
		locationClient = new LocationClient(this);
		// 注册监听函数
		locationListener = new LocationReceiver(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		locationClient.setLocOption(option);
		
		locationClient.start();
		System.out.println("UploadMyLocationService--->onStart()");
		super.onStart(intent, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
