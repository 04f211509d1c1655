/*
 * Decodes the picture in two passes, shows its centre square, and writes it out only on confirm.
 * Cancel, an undecodable path or a failed write leave the result unset, so the caller sees
 * RESULT_CANCELED. mBitmap carries the cropped image from onCreate to save().
 */
package com.cysatec.zhuangpinzhi.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image of the "path" extra to its centre square and, on confirm, writes it as a JPEG
 * into AppUtil.getImageTempDir(). RESULT_OK carries the new file as the "path" extra.
 */
public class CropImageActivity extends Activity {
	// The decode is subsampled down to about this side, in px.
	private static final int SIZE = 480;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_crop);

		mBitmap = crop(getIntent().getStringExtra("path"));
		if (mBitmap == null) {
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mBitmap);

		findViewById(R.id.btn_crop_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.btn_crop_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Bitmap crop(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// An undecodable file leaves outWidth and outHeight at -1, so side is not positive and
		// onCreate closes the screen.
		int side = Math.min(opts.outWidth, opts.outHeight);
		if (side <= 0) {
			return null;
		}
		// The integer sample comes from the short side; for example, a 4000×3000 photo gives 3000
		// / 480 = 6. Images whose short side is under 960 get 1 and are decoded at full size.
		opts.inSampleSize = Math.max(1, side / SIZE);
		opts.inJustDecodeBounds = false;
		Bitmap src = BitmapFactory.decodeFile(path, opts);
		if (src == null) {
			return null;
		}
		side = Math.min(src.getWidth(), src.getHeight());
		// The offsets centre the square; for example, a 900×600 bitmap gives x = 150, y = 0.
		return Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
	}

	private void save() {
		// A timestamped name keeps repeated crops from overwriting each other.
		File out = new File(AppUtil.getImageTempDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			setResult(RESULT_OK, new Intent().putExtra("path", out.getAbsolutePath()));
		} catch (IOException e) {
			Toast.makeText(this, R.string.act_crop_failed, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
