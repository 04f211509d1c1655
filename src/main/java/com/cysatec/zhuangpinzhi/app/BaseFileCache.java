/*
 * Downloads one file to a cache path supplied by a subclass and reports progress to a
 * DownloadListener on the thread that created the object. start spawns a worker thread that either
 * finds the final file present and reports success at once, or downloads into a ".tmp" sibling
 * through DownloadUtils, which posts messages to progressHandler. On success the handler renames
 * the temporary file into place before notifying the listener. writeFileData and readFileData let
 * subclasses store and load the cached file as text. setDownloadListener must be called before
 * start, since every handler branch calls the listener.
 */
package com.cysatec.zhuangpinzhi.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.util.DownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public abstract class BaseFileCache {	
	private Context mcontext = null;
	private DownloadUtils.DownloadListener downloadListener;
	/**
	 * Set by start and cleared by the worker, this flag turns away a second start while one is
	 * running.
	 */
	private boolean isLoading = false;

	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 encodes the state: 0 is success, 1 is progress with arg2 as the value, and -1
			// is failure; any other code is ignored.
			switch(msg.arg1) {
			case 0:
				// The rename comes before the notification, so the listener sees the file under
				// its final name.
				finish();
				downloadListener.downloading(DownloadUtils.STATE.SUCCESS, null);
				break;
			case 1:
				downloadListener.downloading(DownloadUtils.STATE.PROCESSING, msg.arg2);
				break;
			case -1:
				downloadListener.downloading(DownloadUtils.STATE.FAILED, null);
				break;
			}
		}
	};

	public BaseFileCache( Context context ) {
		mcontext = context;
	}
	
	public void setDownloadListener( DownloadUtils.DownloadListener dlistener ) {
		downloadListener = dlistener;
	}
	
	protected boolean writeFileData( String content ) {
		boolean result = false;
		File destFile = new File(this.getFullName());
		//如果文件不存在，先创建
		if (!isAceess(destFile)){
			return result;
		}
		FileOutputStream fout = null;
		try{
			  fout = new FileOutputStream( destFile );
			  byte[] bytes = content.getBytes();
			  fout.write(bytes);
			  fout.close();
			  result = true;
		} 		
		catch(Exception e)
		{
			e.printStackTrace();
		}finally{
			if (fout != null){
				try {
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	private boolean isAceess(File destFile) {
		boolean result = false;
		
		if (destFile.getParentFile().exists()){
			result = true;
		}else if (destFile.getParentFile().mkdirs()){
			result = true;
		}
		
		if (result){
			// An existing file is kept as it is; only a missing one is created empty.
			if (!destFile.exists()){
				try {
					result = destFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
			}
		}
		return result;
	}
	
	public String getLastUpdateTime() {
		File file = new File(this.getFullName());
		
		// A missing file has lastModified 0, which formats as the start of the epoch in the device
		// time zone.
		Date date = new Date(file.lastModified());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}
	
	protected String readFileData() {
		String content="";
		File destFile = new File(this.getFullName());
		if (!isAceess(destFile)){
			return content;
		}
		FileInputStream fin = null;
		try {
			 fin = new FileInputStream(destFile);
		     // For a local file, available gives the remaining byte count, so the buffer spans the
		     // whole file; an empty file yields "".
		     int length = fin.available();
			 byte [] buffer = new byte[length];
			 fin.read(buffer);   
			 fin.close();
			 content = EncodingUtils.getString(buffer, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (fin != null){
				try {
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}
	
	public void finish() {
		// Moves the finished ".tmp" download onto the final name; the result of renameTo is not
		// checked.
		File oldFile = new File(this.getFullName() + ".tmp");
		oldFile.renameTo(new File(this.getFullName()));
	}
	
	public abstract String getFileUrl();
	public abstract String getFullName();
	
	public void start( final boolean bUseGZIP ) {
		if( isLoading ) {
			// A second call while loading only shows this toast.
			Toast.makeText(mcontext, "正在获取数据，请稍候...", Toast.LENGTH_SHORT).show();
			return;
		}
		isLoading = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The choice between a plain and a gzip download is fixed per call; both use the
				// same temp-file scheme.
				if( !bUseGZIP )
					download();
				else
					downloadGZIP();
			}
		}).start();
	}
	
	protected void download() {
		File file = new File(this.getFullName());
		// An existing final file counts as already cached, so nothing is downloaded and success is
		// posted instead.
		if (!file.exists()) {
			try {
				File Temp = new File(this.getFullName() + ".tmp");
				if (isAceess(Temp)){
					DownloadUtils.download(getFileUrl(), Temp, false, this.progressHandler);
				}
				// Loading is cleared once DownloadUtils returns, so a later start is accepted; if
				// the temporary file could not be created, no message is posted and the listener
				// hears nothing.
				isLoading = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {//表明，已经下载好了
			isLoading = false;
			// Success is posted through the handler so that, as in a real download, the listener
			// runs on the handler's thread.
			Message msg = this.progressHandler.obtainMessage();
			msg.arg1 = 0;
			this.progressHandler.sendMessage(msg);	
		}
	}
	
	protected void downloadGZIP() {
		File file = new File(this.getFullName());
		// Same flow as download, except that the URL goes to DownloadUtils.downloadGZIP.
		if (!file.exists()) {
			try {
				File Temp = new File(this.getFullName() + ".tmp");
				if (isAceess(Temp)){
					DownloadUtils.downloadGZIP(getFileUrl(), Temp, this.progressHandler);
				}
				isLoading = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {//表明，已经下载好了
			isLoading = false;
			Message msg = this.progressHandler.obtainMessage();
			msg.arg1 = 0;
			this.progressHandler.sendMessage(msg);	
		}		
	}
}
