/*
 * Draws a five-slot star rating as a row of bitmaps: one full star per whole unit of the value, a
 * half star when a fraction remains, and empty stars for the whole units left up to five. The
 * three bitmaps are rendered once from drawable resources when the view is built, and setValue
 * redraws with a new value. Stars sit side by side from x = 0, spaced by the bitmap widths.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.cysatec.zhuangpinzhi.AppContext;
import com.cysatec.zhuangpinzhi.R;

/**
 * 星星评分条
 */
public class StarBar extends View {

	private final int MAX_VALUE = 5;
	public int[] starIcon = { R.drawable.ic_star_full,
			R.drawable.ic_star_half, R.drawable.ic_star_null };
	private Paint paint = new Paint();
	public Bitmap mbitmapFull;
	public Bitmap mbitmapHalf;
	public Bitmap mbitmapNull;
	private Context mContext = null;
	/**
	 * Constructors that take attributes leave the value at 0, which draws five empty stars.
	 */
	private Float mValue = 0.0f;

	public StarBar(Context context, float value) {
		super(context);
		mValue = value;
		init(context);
	}

	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StarBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setValue(float value) {
		mValue = value;
		invalidate();
	}

	/**
	 * The bitmap fields are null at construction, so each one is rendered once per view.
	 */
	private void init(Context context) {
		if (mbitmapFull == null) {
			mbitmapFull = drawableToBitmap(context.getResources()
					.getDrawable(starIcon[0]));
		}
		if (mbitmapHalf == null) {
			mbitmapHalf = drawableToBitmap(context.getResources()
					.getDrawable(starIcon[1]));
		}
		if (mbitmapNull == null) {
			mbitmapNull = drawableToBitmap(context.getResources()
					.getDrawable(starIcon[2]));
		}
	}

	/**
	 * 重写方法，在绘制视图界面的时候触发
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);// 不失真和锯齿

		// 起始位置前移一格，没有满星时第一颗星仍从0开始绘制
		float xPos = -mbitmapFull.getWidth();
		float yPos = 0;
		// Value 3.5 draws full stars at 0, w and 2w, a half star at 3w, and one empty star at 4w
		// because 5 - 3.5 truncates to 1. Value 0 leaves xPos at -w, so the empty stars start at
		// 0.
		for (int i = 1; i <= mValue.intValue(); i++) {
			xPos = (i - 1) * mbitmapFull.getWidth();
			yPos = 0;
			canvas.drawBitmap(mbitmapFull, xPos, yPos, paint);
		}

		float lastx = xPos;
		if (mValue - mValue.intValue() > 0) {
			xPos = lastx + mbitmapHalf.getWidth();
			yPos = 0;
			canvas.drawBitmap(mbitmapHalf, xPos, yPos, paint);
		}

		lastx = xPos;
		// Truncating the remainder leaves the slot taken by a half star out of the empty count; a
		// value above 5 gives no empty stars.
		Float m = MAX_VALUE - mValue;
		for (int i = 1; i <= m.intValue(); i++) {
			xPos = lastx + mbitmapNull.getWidth() * i;
			yPos = 0;
			canvas.drawBitmap(mbitmapNull, xPos, yPos, paint);
		}
		paint.reset();// 重置
	}

	/**
	 * Renders the drawable at its intrinsic size into a bitmap with alpha unless the drawable is
	 * opaque, which uses RGB_565. The bitmap is tagged with the display density read from
	 * AppContext.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		DisplayMetrics dm = AppContext.getAppContext().getResources()
				.getDisplayMetrics();

		bitmap.setDensity(dm.densityDpi);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

}
