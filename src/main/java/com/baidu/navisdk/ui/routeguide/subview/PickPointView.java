/*
 * Shows a route-guidance overlay where the user taps the map to place a point, sees it in a popup,
 * and then confirms it as a via point or an end point. The constructor inflates the layout, adds
 * it and the popup's view to the host container, and hands this view to the back and confirm
 * listener objects. show() registers a map observer that holds this view and sets view status 4.
 * hide() sets status 3, and release() removes the root view and the observer. handleSingleClick
 * stores the tapped point in the popup, and confirmPickPoint reads it back and passes it to
 * PickPointSetter, so a tap has to come before a confirm can do anything.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.control.PickPointSetter;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideActionManager;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideViewManager;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.widget.PickPointPopup;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * 选点View
 */
public class PickPointView extends BaseSubView implements View.OnClickListener {

	// 本Activity承载容器
	private Activity activity ;

	// 从布局文件创建的View
	private View rootView ;

	// 本View的顶层容器
	private ViewGroup container ;

	// 选点View的布局
	private RelativeLayout titleLayout ;

	// 标题
	private TextView titleText ;

	// Back按钮
	private ImageButton backButton ;

	// 确定选点按钮
	private ImageButton confirmButton ;

	// 弹出View
	private PickPointPopup pickPopup ;

	// 是否已经选点
	private boolean pointPicked = false ;

	/**
	 * The observer is built with this view so it can call back into it. show() adds it to the map
	 * controller and only release() removes it, so it stays registered while the view is hidden.
	 */
	private BNMapObserver mapObserver = new PickPointMapObserver(this);

	public PickPointView(Activity activity, ViewGroup container, SubViewListener subViewListener) {

		this.activity = activity ;
		this.listener = subViewListener ;
		this.container = container ;

		// 从布局文件inflate View
		rootView = JarUtils.inflate(this.activity, R.layout.nsdk_layout_rg_selectpt_view, null);
		// 添加View到宿主
		container.addView(rootView);

		/* 初始化弹出View */
		pickPopup = new PickPointPopup(activity);
		// The popup starts hidden, so confirmPickPoint returns early until a map tap has shown it.
		pickPopup.setShowing(false);
		pickPopup.setMapController(BNMapController.getInstance().getMapController());

		// The popup's view goes into the same container as the inflated root view, after it in
		// child order.
		container.addView(pickPopup.getView());

		/* 查找页面元素 */
		// 标题
		titleLayout = (RelativeLayout) container.findViewById(R.id.pickpoint_title_layout);
		// 标题
		titleText = (TextView) container.findViewById(R.id.pickpoint_title_tv);
		// Back按钮
		backButton = (ImageButton) container.findViewById(R.id.btn_pickpoint_back);
		// The buttons are looked up through container rather than rootView, so the search covers
		// every child the container holds, including the popup view added above.
		backButton.setOnClickListener(new BackClickListener(this));
		// 确定按钮
		confirmButton = (ImageButton) container.findViewById(R.id.btn_confirm_pickpoint);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	/**
	 * 显示View
	 */
	@Override
	protected void show() {

		super.show() ;

		BNMapController.getInstance().addObserver(mapObserver);
		if (rootView != null) rootView.setVisibility(View.VISIBLE);
		// The manager gets a plain status code here, and hide() gives it 3 in return.
		RouteGuideViewManager.getInstance().setViewStatus(4);
	}

	/**
	 * 关闭View
	 */
	@Override
	protected void hide() {

		super.hide() ;

		if (rootView != null) rootView.setVisibility(View.INVISIBLE);
		RouteGuideViewManager.getInstance().setViewStatus(3);
	}

	/**
	 * 销毁View
	 */
	public void release() {

		// 移除View
		if (container != null && rootView != null) { container.removeView(rootView) ; rootView = null; }

		// This runs whether or not the root view was still attached, so the observer is always
		// detached here.
		BNMapController.getInstance().deleteObserver(mapObserver);

	}

	/**
	 * 实现View接口
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 切换皮肤
	 * @param isDayStyle
	 */
	public void applyDayNightStyle(boolean isDayStyle) {

		// All four widgets must have been found; if any one is null, the style is left as it was.
		if (backButton == null || confirmButton==null || titleLayout==null || titleText==null)
			return;

		// Both branches set the same four widgets and differ only in text colour and in the day or
		// night drawables.
		if(isDayStyle){
			titleText.setTextColor(0xFF333333);
			backButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));
			backButton.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_back));
			confirmButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));
			titleLayout.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));
		}else{
			titleText.setTextColor(0xFFB2BDC1);
			backButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
			backButton.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_back_night));
			confirmButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
			titleLayout.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
		}

	}

	/**
	 * 地图单击
	 * @param e
	 */
	void handleSingleClick(MotionEvent e) {

		LogUtil.e("RouteGuide", "handleSingleClick START");

		// The touch position is cut to whole pixels before it becomes a geo point, for example
		// x=120.7 gives 120.
		GeoPoint pt = BNMapController.getInstance().getGeoPosByScreenPos((int) e.getX(), (int) e.getY());

		RoutePlanModel planModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		// The route-plan model's point-select node is marked with source 4 before the popup opens.
		planModel.getPointSelectNode().setFrom(4);

		String title = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
		// The title stays the general pick string unless the type is 1 (via point) or 2 (end
		// point). These are the same two values that confirmPickPoint acts on.
		if (RGCacheStatus.sPickPointType == 1) {
			title = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
		} else if (RGCacheStatus.sPickPointType == 2) {
			title = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
		}

		if (pickPopup != null) {
			// The popup keeps pt, and confirmPickPoint takes the point back from it with
			// getGeoPoint, so this field holds no copy of its own.
			pickPopup.show(pt, title, null, 0, true, null);
		}
		pointPicked = true;
	}

	/**
	 * 制定/确认选点
	 */
	final void confirmPickPoint() {

		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");

		if (pickPopup == null) return;

		// Only a popup that is showing is confirmed. Because it is hidden next, a second confirm
		// returns here.
		if (!pickPopup.isShowing()) return;

		pickPopup.hide();

		GeoPoint pt = pickPopup.getGeoPoint();

		// For any type other than 1 or 2, the popup is still hidden but no point is handed on.
		switch (RGCacheStatus.sPickPointType) {
			case 1:{
				PickPointSetter.getInstance().setViaPoint(pt);
				LogUtil.e("RouteGuide", "PICK_VIA_POINT");
				break ;
			}
			case 2:{
				PickPointSetter.getInstance().setEndPoint(pt);
				LogUtil.e("RouteGuide", "PICK_END_POINT ");
				break ;
			}
			default:
				break ;
		}
	}

	/**
	 * 如果已经选点则确定选点
	 */
	final void confirmIfPicked() {

		// The flag is set by the first map tap and nothing in this class clears it, so later calls
		// still depend on the popup being shown.
		if (pointPicked) {

			confirmPickPoint();
		}
	}

	/**
	 * 返回按钮
	 */
	public void goBack() {

		// 抛事件，驱动FSM，关闭View
		RouteGuideFSM.getInstance().run("[返回]按钮点击");
		// The FSM event is fired first, then pick mode is left and guidance resumes, and a popup
		// that is still showing is closed last.
		RouteGuideActionManager.getInstance().exitPickPoint();
		RouteGuideActionManager.getInstance().resumeRouteGuide();

		if (pickPopup != null && pickPopup.isShowing()) {
			pickPopup.hide();
		}
	}

}
