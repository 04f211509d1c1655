/*
 * Query tool that sends form-style parameters. It creates a BaseHttpReqPacket and stores it as the
 * inherited mReqPacket so the base class sends it. addParam forwards each key and value to that
 * packet, null values included.
 */
package com.cysatec.zhuangpinzhi.packet;

import android.content.Context;

public abstract class HTTPRequestTool extends UniversalQueryTool{
	private BaseHttpReqPacket m_httpReq = null;
	
	public HTTPRequestTool(Context context, String url) {
		super(context, url);
		m_httpReq = new BaseHttpReqPacket(context);
		mReqPacket = m_httpReq;
	}

	public HTTPRequestTool(Context context, String url, String cachename)
	{
		super(context, url, cachename);
		m_httpReq = new BaseHttpReqPacket(context);
		mReqPacket = m_httpReq;
	}
	
	public void addParam(String key, Object value)
	{
		if (m_httpReq != null)
		{
			m_httpReq.addParamTagValue(key, value);
		}
	}
	
}
