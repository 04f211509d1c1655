/*
 * Sends one form-encoded POST and reports the outcome as a string map instead of throwing.
 * resultCode, resultStr and httpTime are always present, and httpCode is added on a non-200
 * status. The reply body is read through getStringFromGZIP, which accepts both gzip and plain
 * data. The connection is disconnected on every path once opened.
 */
package com.cysatec.zhuangpinzhi.app;

import android.content.Context;

import com.cysatec.zhuangpinzhi.util.AppUtil;
import com.cysatec.zhuangpinzhi.util.TypeDefine;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * HTTP 收发。resultCode: "0" 为 HTTP 200；"-1" 无网络或 IO 错误；"-2" 超时；"-3" 其他 HTTP 状态(附 httpCode)。
 * 无论成败都带 httpTime(yyyy-MM-dd HH:mm:ss)，取自响应的 Date 头，没有则取本地时间。
 */
public class SoapConnector {

	public static HashMap<String,String> staticConnectionUD(Context ctx, String address, byte[] body, int readTimeout, int connTimeout)
	{
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put("resultStr", "");
		long time = System.currentTimeMillis();
		// With no active network nothing is sent, and httpTime uses the local clock.
		if(AppUtil.getActiveNet(ctx) == TypeDefine.ActiveNet.UNKNOWNET)
		{
			hm.put("resultCode", "-1");
			hm.put("resultStr", "\u7f51\u7edc\u4e0d\u53ef\u7528");
		}
		else
		{
			HttpURLConnection conn = null;
			try
			{
				conn = (HttpURLConnection)new URL(address).openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setConnectTimeout(connTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Fixed-length mode sends a Content-Length header and streams the body instead of
				// buffering it. body must not be null.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
				int code = conn.getResponseCode();
				// getDate() is 0 when the response has no Date header, so the local time taken
				// before the request is kept.
				if(conn.getDate() > 0)
					time = conn.getDate();
				if(code == HttpURLConnection.HTTP_OK)
				{
					hm.put("resultStr", getStringFromGZIP(conn.getInputStream()));
					hm.put("resultCode", "0");
				}
				else
				{
					hm.put("resultCode", "-3");
					hm.put("httpCode", code + "");
				}
			}
			catch(SocketTimeoutException e)
			{
				hm.put("resultCode", "-2");
				hm.put("resultStr", "网络超时" + e.toString());
			}
			catch(Exception e)
			{
				hm.put("resultCode", "-1");
				hm.put("resultStr", "网络IO" + e.toString());
			}
			finally
			{
				if(conn != null)
					conn.disconnect();
			}
		}
		hm.put("httpTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
		return hm;
	}

	/** 读出整个流，以 1f 8b 开头时按 GZIP 解压，按 UTF-8 解码 */
	public static String getStringFromGZIP(InputStream is) throws IOException
	{
		InputStream in = new BufferedInputStream(is);
		// mark() before peeking at two bytes lets reset() hand them back to whichever stream reads
		// the body. An empty body gives -1, is read as plain data and returns an empty string.
		in.mark(2);
		int b0 = in.read(), b1 = in.read();
		in.reset();
		if(b0 == 0x1f && b1 == 0x8b)
			in = new GZIPInputStream(in);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while((len = in.read(buffer)) != -1)
			bos.write(buffer, 0, len);
		in.close();
		return bos.toString("UTF-8");
	}
}
