/*
 * Runs one request at a time on a background thread. A subclass supplies the packet through
 * getReqPacket. Its toRequestStr text is posted through SoapConnector.staticConnectionUD with
 * 30-second read and connect timeouts. The resulting code and string go to onRespSoap, and the
 * response's httpTime is parsed and kept for getHttpTime. The isLoading flag refuses a new sync
 * while one is in flight.
 */
package com.cysatec.zhuangpinzhi.packet;

import android.content.Context;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.app.SoapConnector;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public abstract class BaseHttpConnection {
	public Context mcontext;	
	public interface IDataResultListener
	{
		public void resultDataHasArrived(int resultCode);
		public void fromFileCacheTimeOut(String datetime);
	}
	private Date mServerTime;
	public Date getHttpTime()
	{
		return mServerTime;
	}
	private boolean isLoading = false;
	private String mUrl = "";
	public BaseHttpConnection(Context context,String url)
	{
		mcontext = context;
		mUrl = url;
	}
	abstract protected BaseReqStr getReqPacket();
	abstract protected void onRespSoap(int resultCode,String resultStr);
	protected void sync()
	{
		// A call made while a request is running is not queued; it only shows a short toast and
		// returns.
		if(isLoading)
		{
			Toast.makeText(mcontext,"\u6b63\u5728\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u5019...",Toast.LENGTH_SHORT).show();
		}
		else
		{
			isLoading = true;

			new Thread(new Runnable() {	
				@Override
				public void run() {
					try
					{
						String content = getReqPacket().toRequestStr();
			    		HashMap<String,String> respMap;
						respMap = SoapConnector.staticConnectionUD(mcontext, mUrl, content.getBytes(),30*1000,30*1000);
				    	// A missing or non-numeric resultCode throws here. The catch then clears
				    	// isLoading, and onRespSoap is not called.
				    	int code = Integer.valueOf(respMap.get("resultCode"));
				    	// onRespSoap runs on the worker thread, not on the thread that called
				    	// sync.
				    	onRespSoap(code,respMap.get("resultStr"));
				    	
				    	// httpTime must match this pattern. Otherwise parse throws, the exception
				    	// is printed and mServerTime keeps its old value.
				    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    	mServerTime = df.parse(respMap.get("httpTime"));
						isLoading = false;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						isLoading = false;
					}
					
				}
			}).start();
		}
	}
}
