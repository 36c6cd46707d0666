/*
 * Stand-in for the SlidingMenu library's menu (no registry serves it). The menu lies over the
 * activity's content, hidden until toggle(); the behind offset leaves a strip of the content in
 * sight, dimmed by the fade degree, with the shadow drawn along the menu's edge. Dragging the menu
 * open is not played: the touch mode is only kept.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private int mTouchModeAbove;
	private int mShadowWidth;
	private Drawable mShadowDrawable;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
		// the menu takes the touches while it shows, not the content below it
		setClickable(true);
		setWillNotDraw(false);
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		setPadding(0, 0, getResources().getDimensionPixelSize(resId), 0);
	}

	public void setFadeDegree(float degree) {
		setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	public void toggle() {
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null) {
			int edge = getWidth() - getPaddingRight();
			mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
