/*
 * Runs a swipeable intro: ScrollLayout holds the pages and llayout holds one dot per page, with
 * the disabled dot marking the current page. Page changes and dot taps both go through
 * setcurrentPoint, and a reported position at or past the page count opens DashBoardActivityNew as
 * a visitor.
 */
package com.valrotec.welecome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrotec.activity.DashBoardActivityNew;
import com.welvolio.R;

public class WelcomeActivity extends Activity implements OnViewChangeListener, View.OnClickListener {
	private ScrollLayout mScrollLayout;
	private ImageView[] mImageViews;
	private int mViewCount;
	private int mCurSel;
	private boolean bFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_1);
		init();
	}

	private void enterMain() {
		Intent intent = new Intent();
		Bundle data = new Bundle();
		// The flag travels inside a nested Bundle stored under "key", not as a top-level extra.
		data.putInt("visit",1); // 游客访问

		intent.putExtra("key", data);
		
		intent.setClass(this, DashBoardActivityNew.class);
		startActivity(intent);
		// Finishing here means Back from the dashboard does not return to the intro.
		finish();
	}

	private void init() {
		mScrollLayout = (ScrollLayout) findViewById(R.id.SplashActivity);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);

		mViewCount = mScrollLayout.getChildCount();
		mImageViews = new ImageView[mViewCount];

		// The extra pass at i == mViewCount marks dot 0 current and attaches the page listener; it
		// needs at least one page and at least as many dots as pages.
		for (int i = 0; i <= mViewCount; i++) {
			if (i >= mViewCount) {
				mCurSel = 0;
				mImageViews[mCurSel].setEnabled(false);
				mScrollLayout.SetOnViewChangeListener(this);
				break;
			} else {
				mImageViews[i] = (ImageView) linearLayout.getChildAt(i);
				mImageViews[i].setEnabled(true);
				mImageViews[i].setOnClickListener(this);
				mImageViews[i].setTag(i);
			}			
		}
				
	}
	/*
	 * 滑动切换点的状态
	 */
	private void setcurrentPoint(int position) {
		// Out-of-range and unchanged positions are ignored. For example, with mCurSel 0 and
		// position 2, dot 0 is re-enabled and dot 2 is disabled.
		if (position < 0 || position > mViewCount - 1 || mCurSel == position) {
			return;
		}
		mImageViews[mCurSel].setEnabled(true);
		mImageViews[position].setEnabled(false);

		mCurSel = position;
	}

	@Override
	public void OnViewChange(int position) {
		if (position < mViewCount) {
			setcurrentPoint(position);
		}else {
			enterMain();
		}
		Log.i("WelcomeActivity", "OnViewChange");
	}

	@Override
	public void onClick(View v) {
		// The tag is the page index that init stored on each dot.
		int pos = (Integer) (v.getTag());
		setcurrentPoint(pos);
		mScrollLayout.snapToScreen(pos);

		Log.i("WelcomeActivity", "onClick");
	}
}
