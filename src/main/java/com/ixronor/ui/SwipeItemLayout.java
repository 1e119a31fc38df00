/*
 * A swipeable list row made of a content view and a menu view placed just off its right edge.
 * mOffset, kept between 0 and the menu width, is the only position state: layoutChildren shifts
 * both children left by it. Callers can set it directly with swipe, or animate it with smoothOpen
 * and smoothClose, where computeScroll feeds the active Scroller's position back into swipe on
 * every frame.
 */
package com.ixronor.ui;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/** List row: the content slides left to bring its menu in from the right edge. */
public class SwipeItemLayout extends FrameLayout {

	private View mContentView;
	private View mMenuView;
	private Scroller mOpenScroller;
	private Scroller mCloseScroller;
	/**
	 * Points to whichever of the two scrollers computeScroll should follow; it stays null until
	 * the first animated open or close.
	 */
	private Scroller mScroller;
	private int mOffset;

	public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		mCloseScroller = new Scroller(getContext(), closeInterpolator);
		mOpenScroller = new Scroller(getContext(), openInterpolator);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		// The menu is measured at its natural width (UNSPECIFIED) and at exactly the content's
		// height, so the row keeps the content's height.
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutChildren();
	}

	private void layoutChildren() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// With width 1080, menu width 240 and offset 120, the content spans -120 to 960 and the
		// menu spans 960 to 1200, so half of the menu is visible.
		mContentView.layout(-mOffset, 0, width - mOffset, height);
		mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuView.getMeasuredWidth(), height);
	}

	public int getMenuWidth() {
		return mMenuView.getMeasuredWidth();
	}

	public int getOffset() {
		return mOffset;
	}

	public boolean isOpen() {
		return mOffset > 0;
	}

	/** Shows the given part of the menu (0 = closed, menu width = open). */
	public void swipe(int offset) {
		// Clamps the offset to the range 0 to menu width: with a 240 px menu, 300 becomes 240 and
		// -10 becomes 0.
		mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
		layoutChildren();
		invalidate();
	}

	public void smoothOpen() {
		startScroll(mOpenScroller, getMenuWidth());
	}

	public void smoothClose() {
		startScroll(mCloseScroller, 0);
	}

	/** Closes at once, without animation. */
	public void close() {
		mCloseScroller.forceFinished(true);
		mOpenScroller.forceFinished(true);
		swipe(0);
	}

	private void startScroll(Scroller scroller, int target) {
		// Stops both scrollers so only one animation drives mOffset. The new one starts from the
		// current offset, so a half-open row continues from where it is over 300 ms.
		mOpenScroller.forceFinished(true);
		mCloseScroller.forceFinished(true);
		mScroller = scroller;
		mScroller.startScroll(mOffset, 0, target - mOffset, 0, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while the view draws. As long as the scroller is still running, it moves the row
		// and asks for another frame; once it finishes, the calls stop.
		if (mScroller != null && mScroller.computeScrollOffset()) {
			swipe(mScroller.getCurrX());
			postInvalidate();
		}
	}
}
