/*
 * Supplies prebuilt GridViews as ViewPager pages; each page's object is the view itself, which
 * isViewFromObject relies on.
 */
package com.ixronor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/** Pages of the homepage module grid, one GridView a page. */
public class HorizantalPagerAdapter extends PagerAdapter {

	private ArrayList<GridView> gridlist;

	public HorizantalPagerAdapter(ArrayList<GridView> gridlist) {
		this.gridlist = gridlist;
	}

	@Override
	public int getCount() {
		return gridlist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView grid = gridlist.get(position);
		// A view can have only one parent, so a grid still attached elsewhere is detached before
		// addView, which would otherwise throw.
		if (grid.getParent() != null) {
			((ViewGroup) grid.getParent()).removeView(grid);
		}
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The grid is only detached, so the list keeps it for reuse when the page comes back.
		container.removeView((View) object);
	}
}
