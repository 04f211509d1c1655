/*
 * Builds a URL-form request string. It starts with header fields taken from the app version name,
 * the device id and the construction time. Paging values follow when single-page mode is off, then
 * the parameters added with addParamTagValue, and req_platform comes last. The JSON head and body
 * from the base class are not used in the output.
 */
package com.cysatec.zhuangpinzhi.packet;

import android.content.Context;

import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseHttpReqPacket extends BaseHttpParam
{
	/**
	 * The values are fixed when the packet is built, so reqTime is the construction time, not the
	 * send time. reqUser is never written to the string.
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
	public BaseHttpReqPacket(Context context)
	{
		super(context);
		header = new Header(context);
		mParams = new HashMap<String, Object>();
	}
	/**
	 * This field hides the base record field. toRequestStr sends 20 here, while the base setRecord
	 * changes only the other field.
	 */
	protected int record = 20;
	public void addParamTagValue(String tag,Object value)
	{
		// A null tag or value is dropped without notice, and a repeated tag replaces the earlier
		// value.
		if(tag == null || value == null)return;
		mParams.put(tag, value);
	}
	@Override
	public String toRequestStr()
	{
		StringBuilder sb = new StringBuilder("");
		sb.append(BaseHttpReqPacket.getHttpTagValue("ver", header.ver));
    	sb.append(BaseHttpReqPacket.getHttpTagValue("req_no", header.reqNo));
    	sb.append(BaseHttpReqPacket.getHttpTagValue("req_time", header.reqTime));
    	sb.append(BaseHttpReqPacket.getHttpTagValue("req_deviceid", header.reqDeviceId));
    	///////以下为可选对象/////////////////
    	if(!bSinglePage)
    	{
    		sb.append(BaseHttpReqPacket.getHttpTagValue("record_num", ""+record));
    		sb.append(BaseHttpReqPacket.getHttpTagValue("page", ""+page));
    	}
    	    	
    	// HashMap iteration order is undefined, so caller parameters can come out in any order
    	// between the header pairs and req_platform.
    	Iterator<Map.Entry<String,Object>> iter = mParams.entrySet().iterator();
    	while(iter.hasNext())
    	{
    		Map.Entry entry = iter.next();
    		String tag = (String)entry.getKey();
    		String value = entry.getValue() + "";
    		sb.append(BaseHttpReqPacket.getHttpTagValue(tag, value));
    	}
    	// This pair is written last and without a trailing '&', giving output that ends like
    	// ...&page=1&req_platform=00.
    	sb.append(BaseHttpReqPacket.getHttpTagValueEnd("req_platform", header.reqPlatform));
    	return sb.toString();
	}
}
