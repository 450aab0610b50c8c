// Stand-in for the Baidu navigation SDK's PickPointPopup: a label the size of its text, in the middle of the map,
// showing the picked point's title; it keeps the point until the next show.
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class PickPointPopup {

	private final TextView view;
	private BNMapController mapController;
	private GeoPoint geoPoint;
	private boolean showing;

	public PickPointPopup(Activity activity) {
		view = new TextView(activity);
		view.setBackgroundColor(0xFFFFFFFF);
		view.setTextColor(0xFF333333);
		view.setPadding(16, 8, 16, 8);
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public View getView() {
		return view;
	}

	public void setMapController(BNMapController mapController) {
		this.mapController = mapController;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
		view.setVisibility(showing ? View.VISIBLE : View.GONE);
	}

	public boolean isShowing() {
		return showing;
	}

	/** Shows the title for the point; the subtitle, icon, clickability and listener are not used here. */
	public void show(GeoPoint point, String title, String subTitle, int iconId, boolean clickable, View.OnClickListener listener) {
		geoPoint = point;
		view.setText(title);
		setShowing(true);
	}

	public void hide() {
		setShowing(false);
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}
}
