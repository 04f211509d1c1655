/*
 * Uploads a file prepared by a subclass as a multipart POST on a background thread. upload calls
 * getUpload and serializes the result to a file with toSerial. It then passes the file and its
 * boundary to the inner HttpUploadConnection. That connection streams the file, reports percent
 * progress through a Handler that calls onUploadProgress, and returns a map that upload hands to
 * onUploadResp. isLoading refuses overlapping uploads, and cancel disconnects the connection
 * currently in use.
 */
package com.cysatec.zhuangpinzhi.packet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.app.SoapConnector;
import com.cysatec.zhuangpinzhi.util.AppUtil;
import com.cysatec.zhuangpinzhi.util.TypeDefine;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

public abstract class BaseHttpUpConnection {

	public Context mcontext;
	public interface IUploadListener
	{
		public void notifyUploadProgress(int Progress);
		public void notifyUploadResult(int resultCode);
	}
	
	private HttpUploadConnection mConnection;
	private boolean isLoading = false;
	private String url = "";
	public BaseHttpUpConnection(Context context,String Url)
	{
		mcontext = context;
		mConnection = new HttpUploadConnection(context);
		url = Url;
	}
	public void cancel()
	{
		if(mConnection != null)
			mConnection.close();
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object.
	 * onUploadProgress therefore runs on that thread, while the transfer runs on the worker.
	 */
	private Handler progressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			onUploadProgress(msg.arg1);
		}
	}; 
	abstract protected BaseUpParam getUpload();
	abstract protected void onUploadProgress(int Progress);
	abstract protected void onUploadResp(int resultCode,String resultStr);
	public void upload()
	{
		if(isLoading)
		{
			Toast.makeText(mcontext,"\u6b63\u5728\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u5019...",Toast.LENGTH_SHORT).show();
		}
		else
		{
			isLoading = true;

			new Thread(new Runnable() {	
				@Override
				public void run() {
					try
					{
						BaseUpParam upload = getUpload();
						
						File serial = upload.toSerial();
						// If the serialized file is missing, no request is sent and onUploadResp
						// gets -1.
						if(serial.exists())
						{
							// The read and connect timeouts are both 30 seconds. The same
							// HttpUploadConnection is reused for every upload.
							HashMap<String,String> respMap = mConnection.HttpUpload(url,serial,upload.getBoundAry(),progressHandler,30*1000,30*1000);
							// HttpUpload sets resultCode on every path, so this parse gets 0, -1,
							// -2 or -3. resultStr can be absent, for example with -3, and then
							// onUploadResp receives null.
							int code = Integer.valueOf(respMap.get("resultCode"));
					    	onUploadResp(code,respMap.get("resultStr"));
						}
						else
							onUploadResp(-1,"");
						isLoading = false;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						isLoading = false;
						// Any exception after isLoading was set, including from getUpload or
						// toSerial, reports -1 with an empty string.
						onUploadResp(-1,"");
					}
					
				}
			}).start();
		}
	}
	public class HttpUploadConnection
	{
		private Context mContext;
		public HttpUploadConnection(Context context)
		{
			mContext = context;
		}
		/**
		 * cancel calls this from the caller's thread while HttpUpload may be running on the worker
		 * thread.
		 */
		public void close()
		{
			if(mhttpURLConnection != null)
				mhttpURLConnection.disconnect();
		}
		private HttpURLConnection mhttpURLConnection = null;
		public HashMap<String,String> HttpUpload(String address,File temp,String boundary,Handler handler,int readTimeout,int connTimeout)
		{
			HashMap<String,String> hm = new HashMap<String,String>(); 	
			long nSizeByte = 0;
			long nUpByte=0;
			int uploadProgress = 0;
			// When no active network is found, the result is -1 without any connection being
			// opened.
			TypeDefine.ActiveNet activeNet = AppUtil.getActiveNet(mContext);
			if(activeNet == TypeDefine.ActiveNet.UNKNOWNET) 
			{
				hm.put("resultCode", "-1");
				hm.put("resultStr", "\u7f51\u7edc\u4e0d\u53ef\u7528");
			}
			else
			{
				try
				{
					
					if(AppUtil.isUseProxy(mContext))			
					{
						String realhost = "http://10.0.0.172";
						String urlt = address;
						urlt = urlt.replace("http://", "");
						realhost += urlt.substring(urlt.indexOf("/"));
						urlt = urlt.substring(0,urlt.indexOf("/"));
						URL urlNet = new URL(realhost);//获取URL
						mhttpURLConnection = (HttpURLConnection)urlNet.openConnection();
						mhttpURLConnection.setRequestProperty("X-Online-Host", urlt);
					}
					else
					{
						URL urlNet = new URL(address);//获取URL
						mhttpURLConnection = (HttpURLConnection)urlNet.openConnection();
					}
					
					InputStream is = null;
					if(temp.exists())
					{
						is = new FileInputStream(temp);
						// available() is taken as the file's total size. If the file is missing,
						// nSizeByte stays 0, which is also the length declared below.
						nSizeByte = is.available();  
					}
					/* 允许Input、Output，不使用Cache*/		      
					mhttpURLConnection.setDoOutput(true);		      
					mhttpURLConnection.setDoInput(true);		      
					mhttpURLConnection.setRequestMethod("POST");		      
					mhttpURLConnection.setUseCaches(false);
					
					// In fixed-length streaming the body is not buffered in memory, and the bytes
					// written must match this length. The int cast bounds the length to the int
					// range.
					mhttpURLConnection.setFixedLengthStreamingMode((int)nSizeByte);
					mhttpURLConnection.setRequestProperty("connection", "keep-alive");	
		           
					mhttpURLConnection.setRequestProperty("Charsert", "UTF-8");
					mhttpURLConnection.setRequestProperty("Content-Type","multipart/form-data;boundary="+ boundary); 
					mhttpURLConnection.setInstanceFollowRedirects(true);
					mhttpURLConnection.setConnectTimeout(connTimeout);
					mhttpURLConnection.setReadTimeout(readTimeout);	
					
					mhttpURLConnection.connect();
					BufferedOutputStream out = new BufferedOutputStream(mhttpURLConnection.getOutputStream());
					if(temp.exists())
					{
						
						byte[] buffer = new byte[1024];
				        int len = 0;
				        while ((len = is.read(buffer)) != -1)
				        {
				            out.write(buffer, 0, len);
				            nUpByte += len;
				            // Progress is recomputed after each chunk of up to 1024 bytes: 3072 of
				            // 10240 bytes gives 30. Only values strictly between 0 and 100 are
				            // posted here. 100 is posted only after an HTTP 200 below.
				            uploadProgress = (int) (nUpByte * 100 / nSizeByte);
				            if(uploadProgress > 0 && uploadProgress < 100)
							{
								Message msg = handler.obtainMessage();
								msg.arg1 = uploadProgress;
								handler.sendMessage(msg);
							}
				        }
				        is.close();
					}
					out.flush();
					out.close();
					int code = mhttpURLConnection.getResponseCode();
					if(code == HttpURLConnection.HTTP_OK)
					{
						// The body of a 200 response is read through
						// SoapConnector.getStringFromGZIP and returned as resultStr with code 0.
						String restr = SoapConnector.getStringFromGZIP(mhttpURLConnection.getInputStream());
						hm.put("resultStr", restr);
						hm.put("resultCode", "0");
						if(uploadProgress == 100)
						{
							Message msg = handler.obtainMessage();
							msg.arg1 = uploadProgress;
							handler.sendMessage(msg);
						}
					}
					else
					{
						// Any status other than 200 gives -3, with the status in httpCode and no
						// resultStr.
						hm.put("resultCode","-3");//-3为http 错误
						hm.put("httpCode", code + "");
					}
					
				}
				catch(MalformedURLException e)
				{
					hm.put("resultCode", "-1");
					e.printStackTrace();
				}
				catch(ProtocolException e)
				{
					hm.put("resultCode", "-1");
					e.printStackTrace();
				}
				catch(SocketTimeoutException e)
				{
					hm.put("resultCode", "-2");
					hm.put("resultStr", "网络超时" + e.toString());
				}
				catch(IOException e)
				{
					hm.put("resultCode", "-1");
					hm.put("resultStr", "网络IO" + e.toString());
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					hm.put("resultCode", "-1");
					hm.put("resultStr", "未知异常" + e.toString());
				}
				finally
				{
					// The connection is disconnected on every path. A failure while disconnecting
					// is ignored so the map is still returned.
					try
					{
						if(mhttpURLConnection != null)
							mhttpURLConnection.disconnect();
					}
					catch(Exception e2)
					{
						
					}
				}
			}
			return hm;
		}
		
	}
}
