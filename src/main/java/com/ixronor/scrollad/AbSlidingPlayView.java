/*
 * A self-advancing carousel: views handed to addView become pages of an inner ViewPager, each with
 * a matching dot in a row laid over the pager's bottom edge. A single PagerAdapter serves pages
 * from the shared mPages list, and the page-change listener keeps the white dot on the current
 * page. Auto-advance only runs between startPlay and stopPlay, through a runnable that posts
 * itself again. A click on a page reports the index that page had when it was added.
 */
package com.ixronor.scrollad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** Play view: the added views are pages of a ViewPager that turns by itself, with a row of dots. */
public class AbSlidingPlayView extends LinearLayout {

	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	private static final int PLAY_DELAY = 5000;

	private ViewPager mViewPager;
	private LinearLayout mNavLayout;
	private ArrayList<View> mPages = new ArrayList<View>();
	private PagerAdapter mAdapter;
	private AbOnItemClickListener mOnItemClickListener;
	private Handler mHandler = new Handler();
	/**
	 * Moves one page forward and wraps at the end: with 3 pages and page 2 showing, (2 + 1) % 3
	 * goes back to 0. It posts itself again whether or not it moved, so play continues until
	 * stopPlay removes it.
	 */
	private Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			int count = mPages.size();
			if (count > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
			}
			mHandler.postDelayed(this, PLAY_DELAY);
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The frame stacks the dot row on top of the pager, held at its bottom edge by
		// Gravity.BOTTOM.
		FrameLayout frame = new FrameLayout(context);
		mViewPager = new ViewPager(context);
		frame.addView(mViewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mNavLayout = new LinearLayout(context);
		mNavLayout.setOrientation(HORIZONTAL);
		int pad = dp(5);
		mNavLayout.setPadding(pad, pad, pad, pad);
		mNavLayout.setGravity(Gravity.CENTER);
		frame.addView(mNavLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		// Uses super.addView because this class's own addView is overridden to add carousel pages,
		// not layout children.
		super.addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page view itself serves as the key object that instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = mPages.get(position);
				// A view can have only one parent, so a page still attached elsewhere is detached
				// first; without this, container.addView would throw.
				if (page.getParent() != null) {
					((ViewGroup) page.getParent()).removeView(page);
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/** Adds a page (and its dot); a click on it reports its index. */
	@Override
	public void addView(View child) {
		// Captures the position the page is about to take, so the first page reports 0 and the
		// third reports 2.
		final int index = mPages.size();
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(index);
				}
			}
		});
		mPages.add(child);
		View dot = new View(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
		lp.setMargins(dp(3), 0, dp(3), 0);
		mNavLayout.addView(dot, lp);
		// Tells the pager that getCount has grown, then repaints every dot, the new one included.
		mAdapter.notifyDataSetChanged();
		selectDot(mViewPager.getCurrentItem());
	}

	/** Clears the pages and dots; the pager itself stays. */
	@Override
	public void removeAllViews() {
		mPages.clear();
		mNavLayout.removeAllViews();
		// Setting the adapter again makes the pager drop the pages it holds and rebuild from the
		// now-empty list.
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * Gives each dot a new oval drawable: white for the selected position and half-transparent
	 * grey for the others. A position outside the dot range leaves every dot grey.
	 */
	private void selectDot(int position) {
		for (int i = 0; i < mNavLayout.getChildCount(); i++) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(i == position ? Color.WHITE : Color.argb(128, 128, 128, 128));
			mNavLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private int dp(int value) {
		// Converts dp to pixels, rounding to the nearest pixel: 5 dp at density 1.5 gives 7.5 +
		// 0.5 = 8.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void startPlay() {
		// Removing before posting keeps repeated calls from stacking runnables, which would turn
		// pages more than once per delay.
		mHandler.removeCallbacks(mPlayRunnable);
		mHandler.postDelayed(mPlayRunnable, PLAY_DELAY);
	}

	public void stopPlay() {
		mHandler.removeCallbacks(mPlayRunnable);
	}

	public void setNavHorizontalGravity(int gravity) {
		// Replaces the centred gravity the constructor gives the dot row.
		mNavLayout.setGravity(gravity);
	}

	public void setNavVisibility(boolean visible) {
		mNavLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}
}
