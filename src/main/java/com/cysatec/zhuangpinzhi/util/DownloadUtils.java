/*
 * Downloads a URL into a file on the calling thread, with an option to resume through a Range
 * header or to unzip GZIP content. Progress and the outcome go to the Handler: plain downloads
 * send messages with arg1 1 and arg2 as the percent, and every call then sends one final message
 * whose arg1 is 0 on success or -1 on an exception or on a status other than 200 or 206.
 */
package com.cysatec.zhuangpinzhi.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * 在调用线程上同步下载到文件。通过 Handler 报告：arg1=1、arg2=百分比为进度，arg1=0 为完成，arg1=-1 为失败。
 */
public class DownloadUtils {

	public enum STATE {
		SUCCESS, PROCESSING, FAILED
	}

	public interface DownloadListener {
		void downloading(STATE state, Object param);
	}

	/** append 为 true 时从已有文件末尾续传 */
	public static void download(String url, File dest, boolean append, Handler h) {
		fetch(url, dest, append, false, h);
	}

	/** 下载并解压 GZIP 内容 */
	public static void downloadGZIP(String url, File dest, Handler h) {
		fetch(url, dest, false, true, h);
	}

	private static void fetch(String url, File dest, boolean append, boolean gzip, Handler h) {
		int result = -1;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			// The resume offset is the existing file's length, used only when append is requested.
			long done = append && dest.exists() ? dest.length() : 0;
			if (done > 0)
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
				// A 200 reply carries the whole body, so counting restarts from 0 and the file is
				// opened without append because done is then 0.
				if (code == HttpURLConnection.HTTP_OK)
					done = 0;
				// The content length covers only this reply, so the part already on disk is added,
				// e.g. 400 KB on disk plus 600 KB sent makes 1000 KB, and progress starts at 40%.
				long total = done + conn.getContentLength();
				InputStream in = gzip ? new GZIPInputStream(conn.getInputStream()) : conn.getInputStream();
				OutputStream out = new FileOutputStream(dest, done > 0);
				byte[] buffer = new byte[4096];
				int len, last = -1;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// When the length is unknown (-1), total is not above done and the percent
					// reported is 100.
					int percent = total > done ? (int) (done * 100 / total) : 100;
					// Only changed percentages are sent. GZIP downloads send none because the
					// content length counts compressed bytes while done counts unzipped ones.
					if (percent != last && !gzip) {
						last = percent;
						h.sendMessage(h.obtainMessage(0, 1, percent));
					}
				}
				out.close();
				in.close();
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		// This final message is sent on every path, including after an exception.
		Message msg = h.obtainMessage();
		msg.arg1 = result;
		h.sendMessage(msg);
	}
}
