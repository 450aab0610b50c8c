/*
 * Shows a grid of home categories passed in through the fragment arguments, and opens
 * HomeContentChooseActivity for the tapped one. onViewCreated reads the category list, city and
 * county from the arguments, may replace the location with saved preferences, and then builds the
 * grid. The item click handler later reads the same list and location fields, so they must be set
 * before initGrid runs.
 */
package com.veltanix.ygwl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.HomeContentChooseActivity;
import com.veltanix.ygwl.adapter.HomeTypeAdapter;
import com.veltanix.ygwl.base.BaseFragment;
import com.veltanix.ygwl.bean.HomeTypeBean;
import com.veltanix.ygwl.util.SharedPreferencesUtils;
import com.veltanix.ygwl.widget.CustomGridView;

import java.util.List;

public class HomeChooseFragment extends BaseFragment implements View.OnClickListener{
	CustomGridView gv;
	List<HomeTypeBean> list;
	private String city;
	private String county;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_homechoose, container,false);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		//获取传递的数据,填充页面
		list=(List<HomeTypeBean>) getArguments().getSerializable("lists");
		//选择的城市和地区
		city=getArguments().getString("city");
		county=getArguments().getString("county");
		//传入了城市时,改用本地保存的城市和地区
		if(city!=null){
			city=SharedPreferencesUtils.getString(getContext(), "select_city", "");
			county=SharedPreferencesUtils.getString(getActivity(), "county", "");
		}
		initGrid(view);
		
	}
	/**
	 * gridview初始化
	 * @param view
	 */
	private void initGrid(View view) {
		gv=(CustomGridView) view.findViewById(R.id.gv_home_type);
		HomeTypeAdapter adapter=new HomeTypeAdapter(getActivity(),list);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(),HomeContentChooseActivity.class);
				Bundle b = new Bundle();
				// The tapped category's id and name go out as "type" and "title", together with
				// the location chosen above.
				b.putString("type", list.get(position).getId());
				b.putString("title", list.get(position).getClassname());
				b.putString("city", city);
				b.putString("county", county);
				i.putExtras(b);
				startActivity(i);
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		
	}

}
