/*
 * Draws a vertical index bar and turns touches into letter changes. Touch handling sets mChoose
 * and notifies the listener, and onDraw highlights mChoose.
 */
package com.valrotec.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Vertical index bar (★ for other names, then A to Z) that reports the letter under the finger. */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String pAlpha);
	}

	/**
	 * Twenty-seven equal rows, with ★ at index 0.
	 */
	private static final String[] LETTERS = { "★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no letter is pressed, so nothing is highlighted.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each row gets an equal share of the height. At 540 px this is 20 px per row.
		float singleHeight = (float) getHeight() / LETTERS.length;
		// The text is 80% of a row or of the width, whichever is smaller, so letters fit a narrow
		// bar.
		mPaint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.GRAY);
			mPaint.setFakeBoldText(i == mChoose);
			// The baseline sits 80% down each row, so row 0 draws at y = 16 when rows are 20 px.
			canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * i + singleHeight * 0.8f, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The row comes from the fraction of the height. With height 540 and y 100, 100/540*27 =
		// 5, which is "E". Values outside 0..26 are filtered below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#40000000"));
			// The listener fires only when the row changes, not on every move inside one row.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		// Releasing or cancelling clears the highlight and the background but does not notify the
		// listener.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			invalidate();
			break;
		}
		// Every touch is consumed, so the bar keeps receiving the move and up events of the
		// gesture.
		return true;
	}
}
