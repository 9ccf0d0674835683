/*
 * A ScrollView that reports each scroll change to one optional listener and styles itself when
 * built. Every constructor calls initView, which stores the style (0 unless the two-argument
 * constructor gives one), turns off fading edges and drawing caches, and then sets up the
 * scrollbar from ViewStyler's shared settings. The listener is dropped when the view leaves its
 * window, so it must be set again after the view is reattached.
 */
package com.fenvaro.visualizerlib.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import unnamed.ViewStyler;

/**
* 带滚动监听的ScrollView實現
*/
public final class ObservableScrollView extends ScrollView {

	/**
	 * The chosen style: 1 picks the alternate scrollbar color in updateScrollBar, and any other
	 * value picks the default color.
	 */
	public int scrollStyle;
	
	public OnScrollListener scrollListener;
	

	public ObservableScrollView(Context context) {
		super(context);
		initView(0);
	}

	public ObservableScrollView(Context context, int style) {
		super(context);

		initView(style);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(0);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(0);
	}

	/**
	 * 初始化
	 */
	public final void initView(int style) {
		scrollStyle = style;
		
		// 禁止渐变条效果
		super.setHorizontalFadingEdgeEnabled(false);
		super.setVerticalFadingEdgeEnabled(false);
		
		super.setDrawingCacheEnabled(false);
		super.setChildrenDrawingCacheEnabled(false);
		super.setAnimationCacheEnabled(false);
		
		setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
		
		// updateScrollBar reads scrollStyle, so the style must be stored before this call.
		updateScrollBar();
		ViewStyler.styleScrollView(this, style);
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Clearing the listener here means a detached view holds no reference to it and stops
		// calling it.
		scrollListener = null;
		
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollListener != null)
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
	}
	
	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}
	
	public void updateScrollBar() {
		// Mode 3 hides the vertical scrollbar. Any other mode shows it, places it left or right by
		// scrollBarOnLeft on API 11 and up, where that call exists, and tints it.
		if (ViewStyler.scrollBarMode != 3) {
			setVerticalScrollBarEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				setVerticalScrollbarPosition(ViewStyler.scrollBarOnLeft ? View.SCROLLBAR_POSITION_LEFT : View.SCROLLBAR_POSITION_RIGHT);
			
			int resId = scrollStyle == 1 ? ViewStyler.scrollBarColorAlt : ViewStyler.scrollBarColor;
			ViewStyler.applyScrollBarColor(this, resId);
		}
		else {
			setVerticalScrollBarEnabled(false);
		}
	}

	/**
	 * 滚动监听器
	 */
	public interface OnScrollListener {

		/**
		 * 当视图滚动时調用
		 */
		void onScrollChanged(ObservableScrollView view, int l, int t, int oldl, int oldt);
	}
}
