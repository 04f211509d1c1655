/*
 * Round-angle image whose radius is half the shorter side, so a square view is clipped to a
 * circle.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（头像）
 */
public class RoundedImageView extends RoundAngleImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getRadius(int width, int height) {
		return Math.min(width, height) / 2f;
	}
}
