/*
 * Upload tool that collects fields and files into an HTTPUpRequest, hands it to the base
 * connection through getUpload, and parses the reply with the subclass's parse. The result is
 * posted to the main thread, and the temp file is deleted right after the listener is told,
 * whatever the outcome.
 */
package com.cysatec.zhuangpinzhi.packet;

import android.content.Context;
import android.os.Handler;

import java.io.File;

public abstract class UniversalUploadTool extends BaseHttpUpConnection{
	private HTTPUpRequest mUpRequest = null; ///上传参数包
	private IUploadListener mUplistener = null;
	private Handler mainHandler = null;
	public abstract int /*State*/ parse( String json);
	public UniversalUploadTool(Context context, String url) {
		super(context, url);
		mUpRequest =new HTTPUpRequest(context);
		mainHandler =new Handler(context.getMainLooper());
	}

	public void setUploadListener(IUploadListener UpListener)
	{
		mUplistener = UpListener;
	}
	public void putParam( String key,   String value)
	{
		// Unlike HTTPUpRequest.putParam, this also drops a call whose value is null.
		if (key == null || value == null)
		{
			return;
		}
		mUpRequest.putParam(key, value);
	}
	public void putFile( String tag, String name, String type, File file)
	{
		if (tag != null)
		{
			mUpRequest.putFile(tag, name, type, file);
		}
	}
	@Override
	protected BaseUpParam getUpload() {
		return mUpRequest;
	}
	
	@Override
	protected void onUploadResp(int nResp, String resp) {
		int respResult = -999;
		if (nResp == 0) {
			try {
				if (!resp.equals("")) {
					respResult = parse(resp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final int nCode = respResult;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mUplistener != null)
				{
					mUplistener.notifyUploadResult(nCode);
				}
				mUpRequest.delete();
			}
		});
	}
	@Override
	protected void onUploadProgress(int nprogress) {
		if(mUplistener != null)
		{
			mUplistener.notifyUploadProgress(nprogress);
		}
	}




}
