/*
 * Lets the user pick a city and county from a server-provided region list, or keep the stored
 * location, and returns the choice to the caller through setResult with "city" and "county"
 * extras. initView shows a loading dialog and wires the lists before requestCity sends the
 * request. handMessage keeps only entries whose r_flg is "1", putting region_type "2" entries on
 * the left and region_type "3" entries in cityList_right_all. The right list is rebuilt from
 * cityList_right_all as the entries whose parent_id matches the selected city's region_id, with
 * that city itself placed at the head.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.RecommendCityAdapter;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.RecommendCityBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendCityActivity extends BaseActivity{

	private ListView left_listview;
	private ListView right_listview;
	private RecommendCityAdapter adapter;
	private ImageButton back;
	private TextView city;
	private TextView title;
	private List<RecommendCityBean> cityList_left;
	/**
	 * What the right ListView shows; it is refilled from cityList_right_all each time a city is
	 * chosen.
	 */
	private List<RecommendCityBean> cityList_right;
	private List<RecommendCityBean> cityList_right_all;
	private String cityname = null;
	private String region_id;
	private String parent_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_city);
		initView();
		requestCity();
	}

	private void requestCity(){
		cityList_left = new ArrayList<>();
		cityList_right = new ArrayList<>();
		cityList_right_all = new ArrayList<>();
		String cityurl = com.veltanix.ygwl.common.UrlConstants.RECOMMEND_CITY_URL;
		Map<String, String> remap = new HashMap<>();
		requestJson(this, REMMEND_CITY_CODE, cityurl, remap);
	}

	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		switch (msg.what) {
			// The loading dialog opened in initView is closed on any reply.
			case REMMEND_CITY_CODE:
				String rejson = msg.getData().getString(
						"REMMEND_CITY_CODE");
				int code = JsonUtil.getIntValue(rejson, "code");
				DialogUtil.dismissLoadDialog();
				if (code == CommonConfig.SUCCESS_CODE) {
					String res = GsonUtils.getJsonStr(rejson, "list");
					Gson gson = new Gson();
					List<RecommendCityBean> list = gson.fromJson(res, new TypeToken<ArrayList<RecommendCityBean>>() {}.getType());
					for(int i=0;i<list.size();i++){
						RecommendCityBean bean = list.get(i);
						if("1".equals(list.get(i).getR_flg())){
							String region_type = list.get(i).getRegion_type();
							if("2".equals(region_type)){//左边的市名
								cityList_left.add(bean);
							}else if("3".equals(region_type)){//右边的县名
								cityList_right_all.add(bean);
							}
						}
					}
					adapter = new RecommendCityAdapter(cityList_left, RecommendCityActivity.this);
					left_listview.setAdapter(adapter);
					// Until the user taps a city, the right list shows the entries belonging to
					// the first city in the left list.
					for(RecommendCityBean b:cityList_right_all){
						if(cityList_left.get(0).getRegion_id().equals(b.getParent_id())){
							cityList_right.add(b);
						}
					}
					// Puts the first city at the head of the right list, also when it has no
					// county. Once it is inserted, the head equals cityList_left.get(0), so no
					// further entry is added.
					for(RecommendCityBean bean : cityList_left){
						if(cityList_right.isEmpty() || !cityList_right.get(0).equals(cityList_left.get(0))){
							cityList_right.add(0,bean);
						}
					}
					adapter = new RecommendCityAdapter(cityList_right,RecommendCityActivity.this);
					right_listview.setAdapter(adapter);
				}
				break;
		}
	}

	private void initView(){
		// Location stored under "city" and "dist", or empty strings if nothing is stored; tapping
		// the city label returns these values unchanged.
		String locCity = SharedPreferencesUtils.getString(this, "city", "");
		String locDist = SharedPreferencesUtils.getString(this, "dist", "");
		DialogUtil.showLoadDialog(this);
		back = (ImageButton) findViewById(R.id.ib_head_back);
		title =(TextView) findViewById(R.id.tv_head_title);
		city = (TextView) findViewById(R.id.city);
		left_listview = (ListView) findViewById(R.id.recommend_city_left_listview);
		right_listview = (ListView) findViewById(R.id.recommend_city_right_listview);
		title.setText("城市切换");
		city.setText(locDist);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		city.setOnClickListener(new View.OnClickListener() {//默认城市接口
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("county", locDist);
				intent.putExtra("city",locCity);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				v.setBackgroundResource(R.color.city_background_gray);
				TextView tv =(TextView) v.findViewById(R.id.city_name);
				// The tapped row's text is matched against region_name to find its region_id; if
				// two cities share a name, the last one in the list wins.
				for(RecommendCityBean b:cityList_left){
					if(tv.getText().toString().equals(b.getRegion_name())){
						region_id = b.getRegion_id();
					}
				}
				cityList_right.clear();
				for(RecommendCityBean b:cityList_right_all){
					if(region_id.equals(b.getParent_id())){
						cityList_right.add(b);
					}
				}
				// The chosen city is put back at position 0 so that it can be picked itself.
				for(RecommendCityBean bean : cityList_left){
					if(bean.getRegion_name().equals(tv.getText().toString())){
						cityList_right.add(0,bean);
					}
				}
				adapter = new RecommendCityAdapter(cityList_right, RecommendCityActivity.this);
				right_listview.setAdapter(adapter);
				
				
				
			}
		});
		right_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String city = "";
				for(RecommendCityBean b:cityList_left){
					// Position 0 is the city itself, so its own name becomes the city. Any other
					// row is looked up by its parent_id among the left cities. Tapping the head
					// therefore returns the same name as both city and county.
					if(arg2==0){
						city = cityList_right.get(0).getRegion_name();
					}else{
						if(cityList_right.get(arg2).getParent_id().equals(b.getRegion_id())){
							city = b.getRegion_name();
						}
					}
				}
				cityname = cityList_right.get(arg2).getRegion_name();
				Intent intent = new Intent();
				intent.putExtra("city", city);
				intent.putExtra("county", cityname);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
