/*
 * Builds request data in two forms for subclasses. The first is a JSON tree of a head object and a
 * body object, filled through the putHeadTagValue and putBodyTagValue overloads and read back
 * whole by JsonToStr. The second is a set of static helpers that format single tags as URL query
 * pairs or as XML elements. It also keeps paging state: a single-page flag, a page number starting
 * at 1, and a record count capped at 15. Subclasses read that state when they write toRequestStr.
 * JSON errors are printed and otherwise ignored.
 */
package com.cysatec.zhuangpinzhi.packet;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpParam extends BaseReqStr
{
	final int RESULT_RECORD_MAXCOUNT = 15;
	
	/**
	 * head and body are linked into root in the constructor, so later puts into headJson or
	 * bodyJson appear in root's output without being attached again.
	 */
	private JSONObject root,headJson,bodyJson;
	public BaseHttpParam(Context context)
	{
		root = new JSONObject();
		headJson = new JSONObject();
		bodyJson = new JSONObject();
		try
		{
			root.put("head",headJson);
			root.put("body",bodyJson);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	//向头部加数据
	protected void putHeadTagValue(String tag,String value)
	{
		try
		{
			headJson.put(tag, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	//向主体加数据
	protected void putBodyTagValue(String tag,int value)
	{
		try
		{
			bodyJson.put(tag, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	protected void putBodyTagValue(String tag,String value)
	{
		try
		{
			bodyJson.put(tag, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * The tag argument is not used. Each map entry is merged straight into the head object,
	 * replacing any existing key of the same name.
	 */
	protected void putHeadTagValue(String tag,HashMap<String,Object> map)
	{
		Iterator<Map.Entry<String,Object>> iter1 = map.entrySet().iterator();
		while(iter1.hasNext())
		{
			Map.Entry<String,Object>entry = iter1.next();
			String key = entry.getKey();
			Object val = entry.getValue();
			try
			{
				headJson.put(key, val);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Unlike the head overload, this nests the whole map as one object under tag in the body.
	 */
	protected void putBodyTagValue(String tag,HashMap<String,Object> map)
	{
		JSONObject json = new JSONObject();
		Iterator<Map.Entry<String,Object>> iter1 = map.entrySet().iterator();
		while(iter1.hasNext())
		{
			Map.Entry<String,Object>entry = iter1.next();
			String key = entry.getKey();
			Object val = entry.getValue();
			try
			{
				json.put(key, val);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			bodyJson.put(tag, json);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	}
	/**
	 * The array is attached to the body before it is filled. Because the body holds the same
	 * JSONArray object, the elements put afterwards still appear in the output. Each list element
	 * becomes one JSON object, in list order.
	 */
	protected void putBodyTagValue(String tag,ArrayList<HashMap<String,Object>> list)
	{
		JSONArray array = new JSONArray();
		try
		{
			bodyJson.put(tag,array);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		Iterator<HashMap<String,Object>> iter = list.iterator();
		while(iter.hasNext())
		{
			JSONObject json = new JSONObject();
			HashMap<String,Object> map = iter.next();
			Iterator<Map.Entry<String,Object>> iter1 = map.entrySet().iterator();
			while(iter1.hasNext())
			{
				Map.Entry<String,Object>entry = iter1.next();
				String key = entry.getKey();
				Object val = entry.getValue();
				try
				{
					json.put(key, val);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			array.put(json);
		}
	}
	
	
	/**
	 * Every pair but the last ends with '&', and the last must come from getHttpTagValueEnd. For
	 * example, getHttpTagValue("a","1") followed by getHttpTagValueEnd("b","2") gives a=1&b=2.
	 * Values are appended as they are, without URL encoding.
	 */
	protected static final String getHttpTagValue(String tag,String value)
	{
		return tag+"="+value+"&";
	}
	protected static final String getHttpTagValue(String tag,Integer value)
	{
		return tag+"="+value+"&";
	}
	protected static final String getHttpTagValueEnd(String tag,String value)
	{
		return tag+"="+value;
	}
	protected static final String getHttpTagValueEnd(String tag,Integer value)
	{
		return tag+"="+value;
	}
	
	
	/**
	 * A null value gives an empty element such as <name/>. Any other value is inserted without
	 * escaping.
	 */
	protected static final String getXMLTagValue(String tag,String value)
	{
		if(value == null)
			return "<"+tag+"/>";
		return "<"+tag+" xsi:type='xsd:string'>"+value+"</"+tag+">";
	}
	/**
	 * CDATA lets the value hold '<' or '&' without escaping, but a null value still gives an empty
	 * element.
	 */
	protected static final String getXMLTagValueUseCDATA(String tag,String value)
	{
		if(value == null)
			return "<"+tag+"/>";
		return "<"+tag+"><![CDATA["+value+"]]></"+tag+">";
	}
	
	protected String JsonToStr()
	{
		return root.toString();
	}
	
	
	///////超过一页，需要配置翻页参数//////////
	protected boolean bSinglePage = true;
	protected boolean isSinglePage()
	{
		return bSinglePage;
	}
	protected void setSinglePage(boolean bSingle)
	{
		bSinglePage = bSingle;
	}
	
	
	/**
	 * The result depends only on num, not on the current page: IncPage(3) leaves page at 4.
	 */
	protected void IncPage(int num)
	{
		page = num;
		page++;
	}

	
	/**
	 * DecPage(5) gives 4 and DecPage(1) stays at 1. A num of 0 or below is still decremented, so
	 * DecPage(0) gives -1.
	 */
	protected void DecPage(int num)
	{
		page = num;
		if(page != 1)
			page--;
	}
	
	protected void FirstPage()
	{
		page = 1;
	}
	
	protected int getCurPageNum()
	{
		return page;
	}
	
	/**
	 * Out-of-range counts fall back to the maximum. setRecord(0) and setRecord(40) both give 15,
	 * while setRecord(10) gives 10.
	 */
	protected void setRecord(int num)
	{
		if(num>RESULT_RECORD_MAXCOUNT || num <= 0)
			record = RESULT_RECORD_MAXCOUNT;
		else
			record = num;
	}
	protected int getRecord()
	{
		return record;
	}
	/**
	 * Defaults are page 1 and 15 records per page. They only take effect in requests when
	 * single-page mode is turned off.
	 */
	protected int page = 1,record = RESULT_RECORD_MAXCOUNT;
}
