/*
 * Parses a user's profile reply: the base fields, the medal entries and the user's threads. parse
 * empties all result fields and copies "head". On status 200 it copies the body's "user" object
 * into m_resp_hm_baseinfo, turns its "medal_list" into m_resp_list_image and flattens
 * "threads_list" into m_resp_list_thread. A JSONException at any step makes parse return -1.
 */
package com.cysatec.zhuangpinzhi.http;

import android.content.Context;

import com.cysatec.zhuangpinzhi.packet.CommConfig;
import com.cysatec.zhuangpinzhi.packet.HTTPRequestTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 用户信息查询
 */
public class UserInfoQuery extends HTTPRequestTool
{
	static final String url = CommConfig.USER_INFO_URL;
	public HashMap<String, Object> m_resp_hm_head = null;
	public HashMap<String, Object> m_resp_hm_baseinfo = null;
	/**
	 * Holds each medal entry as a string, in array order. It stays null until a reply holds at
	 * least one medal.
	 */
	public ArrayList<String> m_resp_list_image = null;
	public ArrayList<HashMap<String, Object>> m_resp_list_thread = null;
	public UserInfoQuery(Context context)
	{
		super(context, url);
	}
	public UserInfoQuery(Context context, String cachename)
	{
		super(context, url, cachename);
	}
	private void clear()
	{
		if (m_resp_hm_head != null)
			m_resp_hm_head.clear();
		if (m_resp_hm_baseinfo != null)
			m_resp_hm_baseinfo.clear();
		if (m_resp_list_thread != null)
			m_resp_list_thread.clear();
		if (m_resp_list_image != null)
			m_resp_list_image.clear();
	}
	@Override
	public int parse(String jsonData){
		int status = -1;
		try{
			clear();
			JSONObject json = new JSONObject(jsonData);
			
			JSONObject JsonHead = json.getJSONObject("head");
			if (JsonHead != null){
				Iterator<String> keyIter = JsonHead.keys();
				if (m_resp_hm_head == null) m_resp_hm_head = new HashMap<String, Object>();
				while (keyIter.hasNext()){
					String key = keyIter.next();
					Object value = JsonHead.get(key);
					m_resp_hm_head.put(key, value);
				}
			}
			status = Integer.valueOf(""+ m_resp_hm_head.get("status"));
				
			if (status == 200){
				JSONObject JsonBody = json.getJSONObject("body");
				JSONObject JsonBaseInfo = JsonBody.getJSONObject("user");
				if (JsonBaseInfo != null){
					Iterator<String> keyIter = JsonBaseInfo.keys();
					if (m_resp_hm_baseinfo == null) m_resp_hm_baseinfo = new HashMap<String, Object>();
					while (keyIter.hasNext()){
						String key = keyIter.next();
						Object value = JsonBaseInfo.get(key);
						m_resp_hm_baseinfo.put(key, value);
					}
				}
				
				// isNull is true for a missing key as well as for a JSON null, and either case
				// gives an empty list. Otherwise the value stored in m_resp_hm_baseinfo is turned
				// back into text and parsed again. A value that is not an array throws
				// JSONException, and parse returns -1.
				JSONArray imgArray = JsonBaseInfo.isNull("medal_list") ? new JSONArray() : new JSONArray(""+ m_resp_hm_baseinfo.get("medal_list"));
				int size = imgArray.length();
				if (size > 0 && m_resp_list_image == null)
					m_resp_list_image = new ArrayList<String>();
				for (int j = 0; j < size; j++)
				{
					m_resp_list_image.add(imgArray.getString(j));
				}
				
				JSONArray list = JsonBody.getJSONArray("threads_list");
				int length = list.length();
				// Like the medal list, this list stays null until some reply holds at least one
				// thread.
				if (length > 0 && m_resp_list_thread == null)
					m_resp_list_thread = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < length; i++){
					JSONObject item = list.getJSONObject(i);
					Iterator<String> keyIter = item.keys();
					HashMap<String, Object> hm = new HashMap<String, Object>();
					while (keyIter.hasNext()){
						String key = keyIter.next();
						Object value = item.get(key);
						hm.put(key, value);
					}
					m_resp_list_thread.add(hm);
				}
				return status;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			status = -1;
		}
		return status;
	}
}
