/*
 * Builds a JSON request sent as a single form field. Body parameters go in through the
 * addParamValue overloads. toRequestStr writes the header fields into the JSON head, with platform
 * 01, and adds page and record_num when single-page mode is off. It then returns data= followed by
 * the whole JSON text. The class keeps its own paging fields and overrides the base paging methods
 * to use them.
 */
package com.cysatec.zhuangpinzhi.packet;

import android.content.Context;

import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public  class BaseJsonReqPacket extends BaseHttpParam
{
	final int MAX_RECORD_COUNT = 15;
	public class Header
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
    		reqPlatform = "01";
    		reqNo = "000000000000";
    	}
	}
	/**
	 * The header is built once in the constructor, so reqTime is the construction time, formatted
	 * as yyyyMMddHHmmss.
	 */
	public Header mHeader  = null;
	/**
	 * These fields hide the base fields of the same names. The overrides below work on these
	 * copies, while any base code that reads bSinglePage, page or record directly sees the base
	 * copies.
	 */
	private boolean bSinglePage = true;
	protected int page = 1,record = MAX_RECORD_COUNT;
    public BaseJsonReqPacket(Context context)
    {
    	super(context);
    	mHeader = new Header(context);
    	
    }
   
    protected void addParamValue(String tag,String value)
	{
		// A null tag or value is skipped. Repeating a tag replaces its earlier body value, because
		// a JSONObject keeps one value per key.
		if(tag == null || value == null)return;
		putBodyTagValue(tag, value);
	}
    protected void addParamValue(String tag,Integer value)
	{
		if(tag == null || value == null)return;
		putBodyTagValue(tag, value);
	}
    protected void addParamValue(String tag,ArrayList<HashMap<String,Object>>list)
	{
		if(tag == null || list == null)return;
		putBodyTagValue(tag, list);
	}
    protected void addParamValue(String tag,HashMap<String,Object>hm)
	{
		if(tag == null || hm == null)return;
		putBodyTagValue(tag, hm);
	}
	/**
	 * Each call puts the head keys again, replacing their earlier values. Switching single-page
	 * mode back on does not remove a page or record_num already put by an earlier call.
	 */
	@Override
	public String toRequestStr()
	{
        ///通信头部信息 固定
        putHeadTagValue("ver", mHeader.ver); 
        putHeadTagValue("reqNo", mHeader.reqNo); 
        putHeadTagValue("reqDeviceId",mHeader.reqDeviceId ); 
        putHeadTagValue("reqUser",mHeader.reqUser); 
        putHeadTagValue("reqPlatform",mHeader.reqPlatform ); 
        putHeadTagValue("reqTime",mHeader.reqTime ); 
        
		if(!bSinglePage)
		{
			putHeadTagValue("page",""+page);
			putHeadTagValue("record_num",""+record);
		}
        // The result looks like data={"head":{...},"body":{...}}, and the JSON text is appended
        // without URL encoding.
        return "data="+JsonToStr();
	}

	@Override
	protected boolean isSinglePage()
	{
		return bSinglePage;
	}
	@Override
	protected void setSinglePage(boolean bSingle)
	{
		bSinglePage = bSingle;
	}
	@Override
	protected void IncPage(int num)
	{
		page = num;
		page++;
	}
	@Override
	protected void DecPage(int num)
	{
		page = num;
		if(page != 1)
			page--;
	}
	@Override
	protected void FirstPage()
	{
		page = 1;
	}
	@Override
	protected int getCurPageNum()
	{
		return page;
	}
	@Override
	protected void setRecord(int num)
	{
		// Counts above 15 or at most 0 become 15. For example, setRecord(20) gives 15 and
		// setRecord(8) gives 8.
		if(num>MAX_RECORD_COUNT || num <= 0)
			record = MAX_RECORD_COUNT;
		else
			record = num;
	}
	@Override
	protected int getRecord()
	{
		return record;
	}
}
