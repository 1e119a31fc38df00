// Stand-in for the app's copy of PullToRefreshBase: a pull past a threshold at the top or bottom of the view calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final int mTouchSlop;
	private final int mThreshold;
	private Mode mMode;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Unlike the library, no header or footer is drawn, and a release counts only past this
		// fixed 120 dp pull.
		mThreshold = (int) (120 * getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** Children from XML go inside the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	/** The pull since the touch went down: > 0 down at the top, < 0 up at the bottom, else 0. */
	private float pull(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// With no mode set no pull ever counts here, while the library defaults to pulling from
		// the start.
		if (mRefreshing || mMode == null || Math.abs(dy) <= mTouchSlop || mRefreshableView.canScrollVertically(dy > 0 ? -1 : 1)) {
			return 0;
		}
		return dy;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && pull(ev) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float pull = pull(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(pull) >= mThreshold && mListener != null) {
			mRefreshing = true;
			if (pull > 0) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
		return true;
	}
}
