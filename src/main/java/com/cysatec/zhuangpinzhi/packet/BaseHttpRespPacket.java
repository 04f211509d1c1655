/*
 * Builds the same URL-form string as the request packet: version, request number, time and device
 * id, then optional paging, then the added parameters, then req_platform as the closing pair. The
 * header values come from the app version name, the device id and the construction time.
 * Parameters are kept in a HashMap. The base class's JSON tree is not part of the output.
 */
package com.cysatec.zhuangpinzhi.packet;

import android.content.Context;

import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseHttpRespPacket extends BaseHttpParam
{
	/**
	 * All values are set once in the constructor. The time is formatted as yyyyMMddHHmmss, so a
	 * packet built at 09:05:03 on the first of a month carries ...01090503.
	 */
	private class Header
	{
		private String ver;  			//	String	N	协议版本号
    	private String reqDeviceId;     //	String	N	设备编号
    	private String reqUser;         //	String	Y	用户编码
    	private String reqTime;         //	String	N	请求时间
    	private String reqPlatform;     //	String	N	请求方式
    	private String reqNo;   		//String	N	请求号
    	public Header(Context context)
    	{
    		ver = AppUtil.getAppVerName(context);
    		reqDeviceId = AppUtil.getDeviceId(context);
    		reqUser = "guest";
    		reqTime = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
    		reqPlatform = "00";
    		reqNo = "000000000000";
    	}
	}
	private Header header;
	private HashMap<String,Object> mParams = null;
	public BaseHttpRespPacket(Context context)
	{
		super(context);
		header = new Header(context);
		mParams = new HashMap<String, Object>();
	}
	/**
	 * This field hides the base record field, so the string carries 20 unless this field itself is
	 * changed. The base setRecord does not affect it.
	 */
	protected int record = 20;
	public void addParamTagValue(String tag,Object value)
	{
		// A null tag or value is ignored. Adding the same tag twice keeps only the last value.
		if(tag == null || value == null)return;
		mParams.put(tag, value);
	}
	@Override
	public String toRequestStr()
	{
		StringBuilder sb = new StringBuilder("");
		sb.append(BaseHttpRespPacket.getHttpTagValue("ver", header.ver));
		sb.append(BaseHttpRespPacket.getHttpTagValue("req_no", header.reqNo));
		sb.append(BaseHttpRespPacket.getHttpTagValue("req_time", header.reqTime));
	    	sb.append(BaseHttpRespPacket.getHttpTagValue("req_deviceid", header.reqDeviceId));
	    	///////以下为可选对象/////////////////
		if(!bSinglePage)
		{
		        sb.append(BaseHttpRespPacket.getHttpTagValue("record_num", ""+record));
		        sb.append(BaseHttpRespPacket.getHttpTagValue("page", ""+page));
		}
		    	    	
	    	// Each value is turned into text with string concatenation, so an Integer 5 is sent as
	    	// 5. The order of the pairs follows the HashMap and is not fixed.
	    	Iterator<Map.Entry<String,Object>> iter = mParams.entrySet().iterator();
	    	while(iter.hasNext())
	    	{
	    		Map.Entry entry = iter.next();
	    		String tag = (String)entry.getKey();
	    		String value = entry.getValue() + "";
	    		sb.append(BaseHttpRespPacket.getHttpTagValue(tag, value));
	    	}
	    	// The last pair has no '&', so the string never ends with a separator.
	    	sb.append(BaseHttpRespPacket.getHttpTagValueEnd("req_platform", header.reqPlatform));
		return sb.toString();
	}

}
