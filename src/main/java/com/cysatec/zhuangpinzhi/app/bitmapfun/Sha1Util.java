/*
 * Hashes text as UTF-8 with SHA-1 and returns 40 lowercase hex characters, which ImageCache uses
 * as file names.
 */
package com.cysatec.zhuangpinzhi.app.bitmapfun;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {

	/** UTF-8 文本的 SHA-1，小写十六进制 */
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// %02x keeps the leading zero of bytes below 16.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
