/*
 * Feeds a ViewPager one fragment per page from a list that the caller owns and can replace as a
 * whole.
 */
package com.valrotec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** Dashboard pages: one fragment a tab. */
public class FragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	/**
	 * The list is swapped by reference, and notifyDataSetChanged makes the pager re-read getCount.
	 */
	public void setFragmentList(ArrayList<Fragment> fragmentList) {
		this.fragmentList = fragmentList;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
