/*
 * Shows a Baidu map with the device's location layer and one pin for each business in the JSON
 * list passed in the "jsonStr" extra. Tapping a pin opens an info window with the business image,
 * contact name and title. Tapping that window opens BusinessDetailActivity for the business id and
 * closes the map. The location client starts in initView and is stopped in onDestroy. The MapView
 * lifecycle calls are forwarded from the activity's own callbacks.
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

import com.alibaba.fastjson.JSON;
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
import com.veltanix.ygwl.bean.BusinessListBean;
import com.veltanix.ygwl.net.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends Activity {
    MyImageLoader loader;
    MapView mMapView;
    BaiduMap mBaiduMap;
    Button requestLocButton;
    LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    /**
     * Created in the field initializer, before onCreate runs; every business marker uses this
     * icon.
     */
    BitmapDescriptor pinIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin); 
    private List<BusinessListBean> list;
    private Intent intent;
    boolean isFirstLoc = true;// 是否首次定位
    RadioGroup.OnCheckedChangeListener radioButtonListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets the content view, so it must run before initTitle and listener, which look
        // up views and use mBaiduMap.
        initView();
        initTitle();
        listener();
    }

    private void initTitle() {
        ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("地图");
        back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });

    }

    private void initView() {
        setContentView(R.layout.activity_map);
        loader = MyImageLoader.getInstance(this);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.map_point);
        mMapView = (MapView) findViewById(R.id.activity_mapbody);
        mBaiduMap = mMapView.getMap();
        // The location layer uses the NORMAL mode with the map_point image; the true argument
        // turns on direction display.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, mCurrentMarker));
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Asks for bd09ll coordinates, which the map expects. It requests a fix every 1000 ms with
        // GPS allowed.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        initDate();
    }

    private void initDate() {
        list = new ArrayList<BusinessListBean>();
        intent = getIntent();
        String josnStr = intent.getStringExtra("jsonStr");
        // fastjson builds the list of beans from the "jsonStr" extra, replacing the empty list
        // made above.
        list = JSON.parseArray(josnStr, BusinessListBean.class);
        addInfosOverlay(list);
    }

    private void listener() {
        // 实现Marker点击响应
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
            	// The bean comes from the Bundle stored on the marker under "info" in
            	// addInfosOverlay.
            	final BusinessListBean info = (BusinessListBean) marker.getExtraInfo().get("info");
            	View view=LayoutInflater.from(MapActivity.this).inflate(R.layout.map_about_view, null);
            	ImageView img=(ImageView) view.findViewById(R.id.map_about_view_img);
            	// The image URL is the PICIP prefix followed by the bean's sp_img path.
            	String url=com.veltanix.ygwl.common.UrlConstants.PICIP+info.getSp_img();
            	loader.displayImage(url, img);
            	TextView tvName=(TextView) view.findViewById(R.id.map_about_view_name);
            	TextView tvTitle=(TextView) view.findViewById(R.id.map_about_view_title);
            	LinearLayout llSpace=(LinearLayout) view.findViewById(R.id.map_about_view_llspace);
            	llSpace.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(MapActivity.this, BusinessDetailActivity.class);
		                Bundle b=new Bundle();
		                b.putString("id", info.getId());
		                intent.putExtras(b);
		                startActivity(intent);
						// The map closes once the detail screen starts, so back from the details
						// does not return here.
						finish();
					}
				});
            	tvName.setText(info.getSp_man());
            	tvTitle.setText(info.getTitle());
            	/**
                 * 更新地图状态
                 */
            	LatLng ll = marker.getPosition();
                // The pin's position is converted to screen pixels and moved up 47 pixels, then
                // converted back. For example, a pin at screen (200, 500) gets its window anchored
                // at (200, 453), just above the pin.
                Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                p.y -= 47;
                LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
                InfoWindow mInfoWindow = new InfoWindow(view, llInfo, 0);
                mBaiduMap.showInfoWindow(mInfoWindow);
            	
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * 向地图添加Marker点
     */
    public void addInfosOverlay(List<BusinessListBean> infos) {
    	// Removes all existing overlays, including any open info window, before the pins are
    	// added.
    	mBaiduMap.clear();
    	LatLng latLng = null;
    	Marker marker = null;

    	// 添加INFO覆盖物
    	for (BusinessListBean info : infos) {

    		
    		String lat=info.getBuyuser_lat();
    		String lng=info.getBuyuser_lng();
    		// Beans with no latitude get no marker.
    		if(lat==null){
    			continue;
    		}else {
    			latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
    			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
    					.icon(pinIcon).draggable(true);
    			marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
    			Bundle bundle = new Bundle();
    			// The whole bean is attached to the marker, so the click handler needs no lookup.
    			bundle.putSerializable("info", info);
    			marker.setExtraInfo(bundle);
    		}
    	}
    	// The map centers on the last marker added, at zoom level 12.
    	MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngZoom(latLng, 12);
    	mBaiduMap.setMapStatus(u);
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        // MapView过程生命周期销毁的时候也必须随之销毁
        mMapView.onDestroy();
        // Set to null after onDestroy, so the view is not used again.
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Measures the view with no size limits and lays it out at its measured size. It then returns
     * the drawing cache bitmap. Destroying the old cache first keeps an earlier snapshot from
     * being returned.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache(true);
        return bitmap;
    }
}
