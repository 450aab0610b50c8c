/*
 * Applies one shared look to a ZrcListView: selector, top offset, a pull-down header and load-more
 * footer coloured with title_color, and optional item entry animations.
 */
package com.veltanix.ygwl.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.widget.RefreshListView.SimpleFooter;
import com.veltanix.ygwl.widget.RefreshListView.SimpleHeader;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

/**
 * zrcListView初始化工具类
 * 
 *
 */
public class ZrcListViewUtil {
	
	/**
	 * @param context 上下文
	 * @param zrcListView 实例化的ZrcListView
	 * @param ifShowAni 	是否开启滑动动画
	 */
	public static void initZrcListView(Context context,ZrcListView zrcListView,boolean ifShowAni) {
		//关闭滚动条的显示
		zrcListView.setScrollbarFadingEnabled(false);
		Drawable d = context.getResources().getDrawable(R.drawable.item_selector);
		//设置Item的样式
		zrcListView.setSelector(d);
		
		//设置默认偏移量，主要用于实现透明标题栏功能。（可选）
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 50 dp to pixels. At density 2.0 the offset is 100 px, and at 1.5 it is 75 px.
		zrcListView.setFirstTopOffset((int) (50 * density)); 
		
		//设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(context);
		header.setTextColor(context.getResources().getColor(R.color.title_color));
		header.setCircleColor(context.getResources().getColor(R.color.title_color));
		// Header text and spinner circle both use title_color, so changing that colour resource
		// restyles the refresh indicator too.
		zrcListView.setHeadable(header);
		
		//设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(context);
		footer.setCircleColor(context.getResources().getColor(R.color.title_color));
		zrcListView.setFootable(footer);
		
		//设置列表项出现动画（可选）
		if(ifShowAni){
			// Top-in and bottom-in animations are set only when ifShowAni is true. Otherwise the
			// view keeps its own default behaviour.
			zrcListView.setItemAnimForTopIn(R.anim.topitem_in);
			zrcListView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		}
	}
}
