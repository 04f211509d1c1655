/*
 * Static helpers shared across the app: dp conversion, MD5 request keys, app version, a stored
 * device id, the image cache directory, network type and proxy checks, relative time text, and
 * bitmap decoding, saving and wrapping. The methods do not depend on each other's state, and
 * several take the application context from AppContext instead of a parameter.
 */
package com.cysatec.zhuangpinzhi.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cysatec.zhuangpinzhi.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class AppUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5
		// + 0.5, which gives 5 instead of 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 请求签名：uid 与 rand 拼接后的 MD5(32 位小写十六进制) */
	public static String getMD5Key(String uid, String rand) {
		return getMD5Key(uid + rand);
	}

	public static String getMD5Key(String rand) {
		try {
			// String.valueOf turns a null rand into the text "null" instead of throwing.
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(rand).getBytes("UTF-8"));
			// Signum 1 makes the digest a positive number, and %032x pads with leading zeros so
			// the result is always 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Any failure gives an empty string instead of an exception.
			return "";
		}
	}

	public static String getAppVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Returns an empty string when the package info cannot be read.
			return "";
		}
	}

	/** 设备编号：首次生成后保存，"19700101000000" 表示尚未生成 */
	public static String getDeviceId(Context context) {
		String id = com.cysatec.zhuangpinzhi.app.SharedPreferencesDB.getDeviceId(context);
		if (id.equals("19700101000000")) {
			// The new id is a random UUID with its dashes removed, and it is saved so every later
			// call returns the same value.
			id = UUID.randomUUID().toString().replace("-", "");
			com.cysatec.zhuangpinzhi.app.SharedPreferencesDB.setDeviceId(context, id);
		}
		return id;
	}

	/** 临时图片目录，优先 SD 卡，目录不存在时创建 */
	public static String getImageTempDir() {
		Context ctx = AppContext.getAppContext();
		File base = ctx.getExternalCacheDir();
		// Falls back to the internal cache when getExternalCacheDir returns null.
		File dir = new File(base != null ? base : ctx.getCacheDir(), "image");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static TypeDefine.ActiveNet getActiveNet(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// A missing or unconnected network is UNKNOWNET, and any connected type other than Wi-Fi
		// counts as GPRS.
		if (info == null || !info.isConnected())
			return TypeDefine.ActiveNet.UNKNOWNET;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? TypeDefine.ActiveNet.WIFI : TypeDefine.ActiveNet.GPRS;
	}

	/** 移动网络且接入点为 wap(cmwap、uniwap、3gwap)时需走代理 */
	public static boolean isUseProxy(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// Compares the network's extra info in lower case, so an upper-case name ending in "WAP"
		// also matches.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().endsWith("wap");
	}

	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 从 date 到现在的秒数 */
	public static long getDiff(Date date) {
		// Whole seconds, truncated, and negative when the date lies in the future.
		return (System.currentTimeMillis() - date.getTime()) / 1000;
	}

	/** dateline 为 Unix 秒或 yyyy-MM-dd HH:mm[:ss]，返回“刚刚”“n分钟前”等；无法解析时原样返回 */
	public static String getBeforeUpdateTime(String dateline) {
		if (dateline == null)
			return "";
		Date date = null;
		try {
			// A digits-only string is read as Unix seconds; otherwise a string longer than 16
			// characters, one that has seconds, uses the pattern with seconds.
			if (dateline.matches("\\d+"))
				date = new Date(Long.parseLong(dateline) * 1000);
			else
				date = new SimpleDateFormat(dateline.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(dateline);
		} catch (Exception e) {
			// Text that cannot be parsed is returned unchanged.
			return dateline;
		}
		// Bands by size, e.g. 7300 s falls in the hour band and gives 7300 / 3600 = 2 hours;
		// future dates give a negative diff and count as just now; 30 days or more shows the plain
		// date.
		long diff = getDiff(date);
		if (diff < 60)
			return "刚刚";
		if (diff < 3600)
			return diff / 60 + "分钟前";
		if (diff < 86400)
			return diff / 3600 + "小时前";
		if (diff < 30 * 86400)
			return diff / 86400 + "天前";
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private static int sampleSize(BitmapFactory.Options opts, int w, int h) {
		int size = 1;
		// Doubles while half of the next size still leaves both sides at least the request, e.g. a
		// 2000×1500 image for 400×300 gives 4, because 8 would make the width 250.
		while (opts.outWidth / (size * 2) >= w && opts.outHeight / (size * 2) >= h)
			size *= 2;
		return size;
	}

	public static Bitmap readBitmapAutoSize(Resources res, int resId, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass only fills in the dimensions and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opts);
		opts.inSampleSize = sampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, opts);
	}

	public static Bitmap readBitmapAutoSize(File f, int w, int h) {
		return decodeBitmap(f.getAbsolutePath(), w, h);
	}

	/** 按 reqW×reqH 采样解码，失败返回 null */
	public static Bitmap decodeBitmap(String path, int reqW, int reqH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Same two-pass decode as for resources: measure first, then decode with the sample size.
		opts.inSampleSize = sampleSize(opts, reqW, reqH);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap readBitmap(File f) {
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	public static Bitmap readBitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	/** 以 JPEG 写入文件 */
	public static boolean saveToLocal(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Writes JPEG at quality 90 and returns what compress reported.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		// A null bitmap gives null, and the app's resources supply the display density.
		return bitmap == null ? null : new BitmapDrawable(AppContext.getAppContext().getResources(), bitmap);
	}
}
