/*
 * Downloads one file as a Runnable, using an image cache path built from the SHA-1 of its URL. run
 * hands the work to the inherited download().
 */
package com.cysatec.zhuangpinzhi.http;

import android.content.Context;

import com.cysatec.zhuangpinzhi.app.BaseFileCache;
import com.cysatec.zhuangpinzhi.app.bitmapfun.Sha1Util;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

public class FiledownTask extends BaseFileCache implements Runnable {

	private String m_cache_path = "";
	private String m_file_url = "";
	private int m_index = 0;
	public Context mcontext;
	
	public FiledownTask(Context context,String Url) {
		super(context);
		m_file_url = Url;
		URL url = null;
		try {
			// Building the URL only checks the string. If it is malformed, or hashing fails,
			// m_cache_path stays empty while m_file_url keeps the input.
			url = new URL(Url);
			url.getFile();
			try {
				// The same URL gives the same file name in the temp image directory.
				m_cache_path = AppUtil.getImageTempDir() + "/" +
							   Sha1Util.SHA1(Url) + ".jpg";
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
		download();
    }

}
