/*
 * Assembles a multipart upload body in a temporary file. The constructor picks a cache directory
 * and opens the output stream. putParam and putFile only record fields, and toSerial writes them
 * all with the boundary helpers of BaseUpParam and then closes the stream. The required order is
 * construct, put, toSerial, send, then delete to remove the file.
 */
package com.cysatec.zhuangpinzhi.packet;

import android.content.Context;

import com.cysatec.zhuangpinzhi.app.bitmapfun.Utils;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.DiskCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HTTPUpRequest extends BaseUpParam {
	private FileOutputStream m_fout = null;
	/**
	 * Text fields keyed by name; a repeated key replaces the earlier value, and because this is a
	 * HashMap the written order is not the insertion order.
	 */
	private HashMap<String, String> mhm_params = new HashMap<String, String>();
	/**
	 * One map per file, with the keys tag, name, type and file; duplicates are kept and written in
	 * the order they were added.
	 */
	private ArrayList<HashMap<String, Object>> mlist_files = new ArrayList<HashMap<String, Object>>();
	private File m_tempFile;
	
	public HTTPUpRequest(Context context)
	{
		init();
	}
	private void init()
	{   
        File cacheDir;

        // Prefers external storage and falls back to internal storage, both under an uploadtmp
        // subfolder.
        if (DiskCache.ExistSDCard()) {
            cacheDir = DiskCache.getDiskCacheDir("uploadtmp");
        } else {
            cacheDir = DiskCache.getRomCacheDir( "uploadtmp");
        }

        if (cacheDir != null)
        {
	        if(!cacheDir.exists()){  
	               cacheDir.mkdir();
	        }  
        }
        // the temp file needs more than 20 MB of free space
        if (cacheDir != null && cacheDir.isDirectory() && cacheDir.canWrite() && Utils.getUsableSpace(cacheDir) > 20*1024*1024)
        {
        	// The file is named after this instance's random boundary, so each instance gets its
        	// own file name.
        	m_tempFile = new File(cacheDir + "/" + getBoundAry());
        	if(m_tempFile.isFile() && m_tempFile.exists()){    
        		m_tempFile.delete();
        	}
        	else
        	{
        		try {
					m_tempFile.createNewFile();
					// When the directory check above fails, m_fout and m_tempFile both stay null,
					// and toSerial then writes nothing and returns null.
					m_fout = new FileOutputStream(m_tempFile);
				} catch (IOException e) {
					e.printStackTrace();
					m_tempFile.delete();
				}
        		
        	}
        	
        }
	}
	
	public void putParam( String key, String value)
	{
		if (key != null)
		{
			mhm_params.put(key, value);
		}
	}

	public void putFile( String tag, String name, String type, File file)
	{
		if (tag != null)
		{
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("tag", tag);
			info.put("name", name);
			info.put("type", type);
			info.put("file", file);
			mlist_files.add(info);
		}
	}
	
	public void delete()
	{
		if (m_tempFile != null && m_tempFile.exists())
			m_tempFile.delete();
	}
	
	
	/**
	 * Writes the params and files as a multipart body into the temp file.
	 * @return the temp file, which is deleted again if a write fails
	 */
	@Override
	public File toSerial()
	{
		int len = 0;
		byte[] buffer = new byte[1024];
		if (m_fout != null)
		{
			// Each text field becomes one complete part, with its value following the headers.
			Iterator iter = mhm_params.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();
			    String name = (String) entry.getKey();
			    String value = (String) entry.getValue();
			    try {
					m_fout.write(this.getFormParamValue( name,  value).toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
					m_tempFile.delete();
				}
			}
			iter = mlist_files.iterator();
			try {
			while (iter.hasNext()) {
				HashMap<String, Object> rec = (HashMap<String, Object>) iter.next();
				// Writes the header part first, then copies the raw file bytes in 1 KB chunks,
				// then adds a CRLF to end the part. A missing file still gets its header and CRLF,
				// just with an empty body.
				String str = this.getFormFileValue((String)rec.get("tag") , (String)rec.get("name") , (String)rec.get("type"));
				m_fout.write(str.getBytes());
				File file = (File) rec.get("file");
				if (file.exists())
				{
					InputStream is = new FileInputStream(file);
					try {
						while ((len = is.read(buffer)) != -1) {
							m_fout.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
				}
				m_fout.write("\r\n".getBytes());
				
			}
			} catch (IOException e1) {
				e1.printStackTrace();
				m_tempFile.delete();
			}
			
			try {
				// The closing marker comes after all parts. The stream is closed in the finally
				// block and never reopened, so one instance serializes its body only once.
				m_fout.write( this.getFormEnd().toString().getBytes());
				m_fout.flush();
			} catch (IOException e) {
				e.printStackTrace();
				m_tempFile.delete();
			} finally {
				try {
					m_fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return m_tempFile;
	}
	

}
