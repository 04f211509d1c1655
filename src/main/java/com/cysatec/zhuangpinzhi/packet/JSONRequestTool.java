/*
 * Query tool that sends a JSON request. It creates a BaseJsonReqPacket and installs it as the
 * inherited mReqPacket. Each addParam overload forwards a string, an integer, a map or a list of
 * maps to that packet. Every overload silently drops the call when the tag or the value is null,
 * so absent optional fields are simply left out of the request.
 */
package com.cysatec.zhuangpinzhi.packet;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class JSONRequestTool extends UniversalQueryTool {
	private BaseJsonReqPacket mJsonReq;

	public JSONRequestTool(Context context, String url) {
		super(context, url);
		mJsonReq = new BaseJsonReqPacket(context);
		mReqPacket = mJsonReq;
	}
	public JSONRequestTool(Context context, String url, String cachename)
	{
		super(context, url, cachename);
		mJsonReq = new BaseJsonReqPacket(context);
		mReqPacket = mJsonReq;
	}

	public void addParam(String tag, String value)
	{
		if (tag == null || value == null)
			return;
		mJsonReq.addParamValue(tag, value);
	}
	public void addParam(String tag, Integer value)
	{
		if (tag == null || value == null)
			return;
		mJsonReq.addParamValue(tag, value);
	}
	public void addParam(String tag, HashMap<String,Object>  hm)
	{
		if (tag == null || hm == null)
			return;
		mJsonReq.addParamValue(tag, hm);
	}
	public void addParam(String tag, ArrayList<HashMap<String,Object>>  list)
	{
		if (tag == null || list == null)
			return;
		mJsonReq.addParamValue(tag, list);
	}
}
