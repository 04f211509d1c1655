/*
 * Caches one image URL as a JPEG file, named by the SHA-1 of the URL, inside the image temp
 * directory. It reuses BaseFileCache's download and temp-file rename. Run as a Runnable, it
 * downloads on the calling thread without the isLoading check that start applies.
 */
package com.cysatec.zhuangpinzhi.app;

import android.content.Context;

import com.cysatec.zhuangpinzhi.app.bitmapfun.Sha1Util;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

public class FiledownTask extends BaseFileCache implements Runnable {
	private String m_file_url = "";
	private String m_cache_path = "";
	private int m_index=0;
	public Context mcontext;
	
	public FiledownTask(Context context, String Url) {
		super(context);
		
		m_file_url = Url;
        URL iconUrl;
		try {
			// The URL is parsed only to validate it; if parsing or hashing fails, the cache path
			// stays "" and getFullName returns that.
			iconUrl = new URL(Url);
			iconUrl.getFile();
	        try {
	            String mName = Sha1Util.SHA1(Url);
	            // Hashing the URL gives one stable file per URL, so the same link always maps to
	            // the same hash-named .jpg and is found as already cached.
	            m_cache_path = AppUtil.getImageTempDir()+"/"+ mName + ".jpg";
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getFileUrl() {
		return m_file_url;
	}

	@Override
	public String getFullName() {
		return m_cache_path;
	}
	
	@Override
	public void run() {
		// Calls download directly, bypassing start, its thread and its overlap check.
		this.download();
	}
}
