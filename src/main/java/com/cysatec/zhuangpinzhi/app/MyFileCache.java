/*
 * Keeps one text string in a file under the app's cache directory, named by the constructor
 * argument, and can read it back or report when it was last written. Each public method rebuilds
 * the full path from the context's cache directory and the file name and stores it in
 * m_cache_path, so the methods can be called in any order. Errors are printed and swallowed.
 * readCache returns an empty string when the file is absent or reading fails, and
 * getLastUpdateTime falls back to the epoch.
 */
package com.cysatec.zhuangpinzhi.app;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

public class MyFileCache {
	private Context mContext;
	private String m_cache_path;
	/**
	 * The only constructor always replaces this default with its own argument.
	 */
	private String mFileName = getClass().getName() + ".cach";
	
	public MyFileCache(Context ctx, String strFileName) {
		mContext = ctx;
		mFileName = strFileName;
	}
	
	public void writeCache(String strContent) {
        FileOutputStream fOut = null;
        m_cache_path = mContext.getCacheDir().getAbsolutePath() + "/" + mFileName;
        try {
            File outfile = new File(m_cache_path);

            // A missing file is created empty; an existing one is opened by FileWriter, which
            // truncates it, and the empty write leaves it at zero length before the new bytes go
            // in.
            if (!outfile.exists()) {
                outfile.createNewFile();
            } else {
                FileWriter fw = new FileWriter(outfile);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write("");
                bw.close();
            }    

            fOut = new FileOutputStream(outfile);
            // getBytes() with no argument encodes with the platform default charset.
            byte[] strbuffer = strContent.getBytes();
            fOut.write(strbuffer);
            fOut.close();
                
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes the stream only when an exception skipped the close inside the try block.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
	}
	
	public Date getLastUpdateTime() {
		// Fallback when the file is absent; it is parsed in the device's default time zone, so
		// under UTC+8 it becomes -28800000 ms rather than 0.
		String last_date = "1970-01-01 00:00:00";
		Date result = null;
		
		try {
			result = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").parse(last_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		m_cache_path = mContext.getCacheDir().getAbsolutePath() + "/" + mFileName;
		File cache_file = new File(m_cache_path);
		if (cache_file.exists()) {
			// The file's modification time, in milliseconds since the epoch.
			result = new Date(cache_file.lastModified());
		}

		return result;
	}
	
	public String readCache() {
        String result = "";
        m_cache_path = mContext.getCacheDir().getAbsolutePath() + "/" + mFileName;
        FileInputStream fIn = null;
        try {
            File cache = new File(m_cache_path);
            if (cache.exists()) {
                fIn = new FileInputStream(cache);

                byte[] buff = null;
                // The buffer is sized from available() and filled by a single read call, so the
                // content is taken from what that one read returns.
                int cLen = fIn.available();
                buff = new byte[cLen];

                fIn.read(buff);
                fIn.close();

                // Bytes are decoded as UTF-8.
                result = EncodingUtils.getString(buff, HTTP.UTF_8);
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }
        }
        return result;
    }
}
