/*
 * A bottom share sheet built on PopupWindow. The constructor inflates the layout, routes the five
 * share entries and the dismiss button to one caller-supplied listener, and sets the window to
 * full width and content height. A touch listener on the root closes the sheet when a tap is
 * released above the share_popwindow_llspace view.
 */
package com.veltanix.ygwl.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.veltanix.ygwl.R;

/**
 * 底部分享到微信朋友圈，朋友，新浪微博，QQ popwindow
 *
 */
public class BottomSharePopWindow extends PopupWindow{
	
	private View view;
	private LinearLayout llWeixin,llPengyouquan,llQQ,llQQKongjian,llSina;
	private Button btnDismiss;

	/**
	 * Builds and configures the window only; nothing here shows it. The one listener receives
	 * clicks from all six views, so it must tell them apart by view id.
	 */
	public BottomSharePopWindow(Activity context, View.OnClickListener onClickListener) {
		super();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		view = inflater.inflate(R.layout.botton_share_popwindow, null);
		llWeixin = (LinearLayout)view.findViewById(R.id.share_popwindow_weixin);
		llPengyouquan = (LinearLayout)view.findViewById(R.id.share_popwindow_pengyouquan);
		llQQ = (LinearLayout)view.findViewById(R.id.share_popwindow_qq);
		llQQKongjian = (LinearLayout)view.findViewById(R.id.share_popwindow_kongjian);
		llSina = (LinearLayout)view.findViewById(R.id.share_popwindow_sina);
		btnDismiss = (Button)view.findViewById(R.id.share_popwindow_btndimiss);
		
		llWeixin.setOnClickListener(onClickListener);
		llPengyouquan.setOnClickListener(onClickListener);
		llQQ.setOnClickListener(onClickListener);
		llQQKongjian.setOnClickListener(onClickListener);
		llSina.setOnClickListener(onClickListener);
		// The dismiss button does not close the window by itself here; closing on that click
		// depends on the supplied listener.
		btnDismiss.setOnClickListener(onClickListener);
		
		// 设置弹出窗体的View  
        this.setContentView(view);
        // 设置弹出窗体的宽  
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        // 设置弹出窗体的高  
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
        // 设置弹出窗体可获得焦点  
        this.setFocusable(true);
        
        // view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        this.view.setOnTouchListener( new View.OnTouchListener() {  
            public boolean onTouch(View v, MotionEvent event) {  
                if(view != null){
                    // Read on every touch, so the boundary follows the current layout, not the
                    // layout at construction time.
                    int height =view.findViewById(R.id.share_popwindow_llspace).getTop();  
                    int y=(int) event.getY();  
                    // Acts only on ACTION_UP, so a press that starts outside but is released
                    // inside the panel does not dismiss.
                    if(event.getAction()==MotionEvent.ACTION_UP){  
	                    if(y<height){  
	                        dismiss();
	                    }
                    }  
                }                 
                // Returning true consumes every touch on the root, including those below the
                // boundary that do not dismiss.
                return true;  
            }  
        });
	}
	
	

}
