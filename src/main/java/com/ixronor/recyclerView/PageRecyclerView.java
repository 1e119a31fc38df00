/*
 * A ViewPager with no behaviour of its own, plus an empty adapter base type, so other code can
 * refer to this pager and its adapter by these names.
 */
package com.ixronor.recyclerView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** Pager of item pages; HomepageFragment only names its adapter type. */
public class PageRecyclerView extends ViewPager {

	public PageRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds nothing to PagerAdapter, so each subclass must still supply getCount and
	 * isViewFromObject and create and remove its own pages.
	 */
	public static abstract class PageAdapter extends PagerAdapter {
	}
}
