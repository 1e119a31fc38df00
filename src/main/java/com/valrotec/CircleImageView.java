/*
 * An ImageView that draws its normal content into an offscreen bitmap of the view's size, then
 * paints that bitmap through a shader as the largest circle centred in the view.
 */
package com.valrotec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that shows its picture cut to the largest centred circle. */
public class CircleImageView extends ImageView {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		// Without a drawable or before the view has a size, it draws normally, with no circle.
		if (getDrawable() == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		// The bitmap and shader are reused until the view's size changes; the shader is bound to
		// this bitmap, so drawing into it updates what the shader paints.
		if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clearing to transparent keeps the previous frame's pixels from showing through
		// transparent parts of the picture.
		mBitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(mBitmap));
		// For a 200 x 120 view, the circle is centred at (100, 60) with radius 60, so the left and
		// right ends are cut off.
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
	}
}
