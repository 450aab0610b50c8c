/*
 * Shows one business as a marker on a map, with the user's own location layer switched on.
 * onCreate runs initView first, which sets the content view, sets up the map and location client,
 * and places the marker from the intent's lat and lng. Then initTitle looks up header views in
 * that content, and listener attaches marker clicks to the map. Tapping the marker opens an info
 * window with the business name, jianmian text and image. The lifecycle callbacks pass pause,
 * resume and destroy on to the MapView, and onDestroy also stops location updates.
 */
package com.veltanix.ygwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.net.MyImageLoader;

/**
 * 商家详情地图
 */
public class BusinessMapActivity extends Activity{
	BaiduMap mBaiduMap = null;  
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	MapView mMapView;
	LocationClient mLocClient;
	Button requestLocButton;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	boolean isFirstLoc = true; // 是否首次定位
	//标记图标
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_pin);
	MyImageLoader loader;
	private Intent intent;
	private String businessname,jianmian,sp_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initView sets the content view that initTitle searches, and it
		// creates mBaiduMap, which listener needs.
		initView();
		initTitle();
		listener();
	}
	private void initTitle(){
		ImageButton back=(ImageButton) findViewById(R.id.ib_head_back);
        TextView title=(TextView)findViewById(R.id.tv_head_title);
        title.setText("地图");
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initView() {
		setContentView(R.layout.activity_map);
		loader= MyImageLoader.getInstance(this);

		//定位图层初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		//初始化图标
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.map_point);
		//地图初始化
		mMapView = (MapView) findViewById(R.id.activity_mapbody);
		mBaiduMap = mMapView.getMap();
		// The own-location layer uses NORMAL mode, true turns on direction display, and the
		// map_point icon marks the user.
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));

		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		//定位初始化
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a location fix every 1000 ms while the client runs, which lasts until onDestroy
		// stops it.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Runs after the map is ready, because addInfosOverlay draws on mBaiduMap.
		initDate();
	}

	private void initDate() {
		intent=getIntent();
		// The coordinates arrive as strings and are parsed with Double.valueOf in addInfosOverlay,
		// so a missing or non-numeric extra throws there.
		String lat=intent.getStringExtra("lat");
		String lng=intent.getStringExtra("lng");
		businessname=intent.getStringExtra("businessname");
		jianmian=intent.getStringExtra("jianmian");
		sp_img=intent.getStringExtra("sp_img");
		addInfosOverlay(lat,lng);
	}
	private void listener() {
		//给Marker设置点击事件监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				//创建InfoWindow展示的view
				//从布局文件中创建
				View view = LayoutInflater.from(BusinessMapActivity.this).inflate(R.layout.map_about_view, null);
				ImageView img=(ImageView) view.findViewById(R.id.map_about_view_img);
				// The image address is the PICIP prefix joined directly to sp_img.
				loader.displayImage((com.veltanix.ygwl.common.UrlConstants.PICIP+sp_img), img);
				TextView tvName=(TextView)view.findViewById(R.id.map_about_view_name);
				TextView tvTitle=(TextView)view.findViewById(R.id.map_about_view_title);
				LinearLayout layout=(LinearLayout)view.findViewById(R.id.map_about_view_llspace);
				LinearLayout imageView=(LinearLayout)view.findViewById(R.id.map_about_view_imageview);
				// INVISIBLE hides this part of the layout but keeps its space.
				imageView.setVisibility(View.INVISIBLE);
				tvName.setText(businessname);
				tvTitle.setText(jianmian);
				//定义用于显示改view的地理位置
				LatLng ll = marker.getPosition();
				//将marker的地理位置转化为屏幕上的坐标位置
				Point p=mBaiduMap.getProjection().toScreenLocation(ll);//Point 为屏幕坐标
				// Moves the anchor 47 screen pixels up so the window sits above the pin. A marker
				// at (300, 500) becomes (300, 453) and is then turned back into a LatLng.
				p.y -= 47;
				//将屏幕上的点转化为地理坐标（经纬度坐标）
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

				// The y offset is 0 because the shift was already made on the screen point.
				InfoWindow mInfoWindow = new InfoWindow(view, llInfo, 0);
				//显示该infowindow在地图上
				mBaiduMap.showInfoWindow(mInfoWindow);

				// Returning true marks the marker click as handled.
				return true;
			}
		});

	}

	/**
	 * 添加商家Overlay
	 */
	public void addInfosOverlay(String lat,String lng) {
		//先清楚所有覆盖在地图上的Overlay，这将清楚掉所有的marker,infowindow等
		mBaiduMap.clear();
			//定义Maker坐标点
			LatLng point = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
			//构建MarkerOption，用于在地图上添加Marker
			OverlayOptions options = new MarkerOptions()
					.position(point)
					.icon(bdA).draggable(true);
			//在地图上添加Marker，并显示
			Marker marker=(Marker) mBaiduMap.addOverlay(options);
			// Centres on the business at zoom level 16 with an animated move.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 16f);
			mBaiduMap.animateMapStatus(u);
	}
	@Override
	protected void onPause() {
		// The MapView has to be paused and resumed together with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// The overlays are cleared before the MapView is destroyed, and the field is set to null
		// afterwards.
		mBaiduMap.clear();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 将View转换成bitmap
	 * 
	 * @param view
	 * @return
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Drops any old cache so the bitmap below reflects the view's current layout.
		view.destroyDrawingCache();
		// UNSPECIFIED in both directions lets the view measure at its natural size, even when it
		// is not attached to a window.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED ),View.MeasureSpec.makeMeasureSpec(0 ,View.MeasureSpec.UNSPECIFIED ));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		// The true argument asks for an auto-scaled drawing cache.
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}
}
