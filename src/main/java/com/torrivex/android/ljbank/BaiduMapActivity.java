/*
 * Shows a single location from intent extras on a map with a pin and a title popup. The map
 * manager is kept on the Application object and created once, before the layout is inflated, then
 * started and stopped with this activity's resume and pause. onCreate parses the latitude,
 * longitude and title extras and passes them to showLocation, which recenters the map, replaces
 * all overlays with one pin and adds the popup.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.torrivex.android.ljbank.baidu.TorrivexApplication;
import com.torrivex.android.ljbank.baidu.MapInitListener;

import java.util.List;

/**
 * Map viewer activity
 */
public class BaiduMapActivity extends Activity {

	private TorrivexApplication app;
	private MapView mapView = null;
	private MapController mapController = null;
	private ItemizedOverlay overlay;
	private PopupOverlay popupOverlay = null;
	private TextView popupText = null;
	private View popupView = null;
	String title;
	
	/**
	 * Renders a view that is not attached to a window into a bitmap. It measures with UNSPECIFIED
	 * specs so the view takes its natural size, lays it out at the origin and rebuilds the drawing
	 * cache. The returned bitmap is the view's own cache.
	 */
	public static Bitmap viewToBitmap(View view)
	{
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache(true);
	}

	private void showLocation(double longitude, double latitude) {
		AppUtils.logDebug("lng-->" + longitude + ":" + "lat-->" + latitude);
		// The GeoPoint takes microdegrees, latitude first: latitude 39.9 becomes 39900000.
		GeoPoint gp = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		mapController.setCenter(gp);
		// 向地图添加图层
		List overlays = mapView.getOverlays();
		// Clearing first leaves exactly one pin and one popup after each call.
		overlays.clear();

		
		AppUtils.logDebug("baidu address===>" + title);
		OverlayItem item = new OverlayItem(gp,title,"");
		item.setMarker(getResources().getDrawable(R.drawable.map_red_pin));
		overlay = new ItemizedOverlay(getResources().getDrawable(R.drawable.map_red_pin), mapView);
		overlay.addItem(item);
		overlays.add(this.overlay);
		showPopup(item);
		mapView.refresh();
	}
	private void showPopup(OverlayItem item)
	{
		popupView = this.getLayoutInflater().inflate(R.layout.mappop_text_view, null);
		popupText = (TextView)popupView.findViewById(R.id.textcache);
		popupOverlay = new PopupOverlay(mapView,null);
		
		popupText.setText(item.getTitle());
		// The popup text is drawn into a bitmap and anchored at the pin's point; the third
		// argument is 38 passed through AppUtils.scaleHeight.
		popupOverlay.showPopup(viewToBitmap(popupView), item.getPoint(),AppUtils.scaleHeight(38));	
		mapView.getOverlays().add(this.popupOverlay);
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 注意：请在试用setContentView前初始化BMapManager对象，否则会报错
		app = (TorrivexApplication) this.getApplication();
		// The manager survives this activity on the Application, so later instances reuse it
		// instead of initializing again.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(this);
			app.mapManager.init("YOUR_BAIDU_MAP_KEY",
					new MapInitListener());
		}
		setContentView(R.layout.main);
		mapView = (MapView) findViewById(R.id.bmapsView);
		mapController = mapView.getController();
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mapController.setZoom(18.0F);// 设置地图zoom级别
		mapView.setBuiltInZoomControls(true); // 设置启用内置的缩放控件
		mapView.setTraffic(true);
		
		// 处理Intent数据
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String latitudeStr = bundle.getString("latitude");
			String longitudeStr = bundle.getString("longitude");
			title = bundle.getString("title");
			if(title==null){
			    title = "位置";
			}
			// 处理数据
			Double latitude = 0.0;
			Double longitude = 0.0;
			try {
				if (latitudeStr != null && !"".equals(latitudeStr)) {
					latitude = Double.parseDouble(latitudeStr);
				}
				if (longitudeStr != null && !"".equals(longitudeStr)) {
					longitude = Double.parseDouble(longitudeStr);
				}
			} catch (Exception e) {
				return;
			}
			// 显示地图，并设置地图控件
			mapView.displayZoomControls(true);
			showLocation(longitude, latitude);
		}
	}

	@Override
	protected void onDestroy() {
		// Pins are removed and the map view destroyed. The shared manager is stopped but kept on
		// the Application for reuse.
		if(overlay!=null){
		    overlay.removeAll();
		    overlay = null;
		}
		mapView.destroy();
		if (app.mapManager != null) {
			app.mapManager.stop();
		}
		app = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The manager is stopped on pause and restarted in onResume before the map view resumes.
		if (app.mapManager != null) {
			app.mapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		if (app.mapManager != null) {
			app.mapManager.start();
		}
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}
