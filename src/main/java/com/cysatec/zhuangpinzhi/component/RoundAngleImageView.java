/*
 * Clips the image to a rounded rectangle covering the whole view, and subclasses choose the corner
 * radius by overriding getRadius, which receives the current width and height.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundAngleImageView extends ImageView {
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 圆角半径 */
	protected float getRadius(int width, int height) {
		// A fixed 6 dp that ignores the size, e.g. 12 px at density 2.0.
		return 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getRadius(getWidth(), getHeight());
		mRect.set(0, 0, getWidth(), getHeight());
		// The path is rebuilt on every draw because the view's size can change between draws.
		mPath.reset();
		mPath.addRoundRect(mRect, r, r, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after this view's content.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
