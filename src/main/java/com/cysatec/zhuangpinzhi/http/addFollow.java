/*
 * Parses the reply to a follow request and keeps its head and body as key/value maps. Each parse
 * call empties both maps and refills m_resp_hm_head from "head". A 200 status also copies all of
 * the body's top-level fields into m_resp_hm_body. The return value is the head's status, or -1
 * when the JSON fails before that status is read.
 */
package com.cysatec.zhuangpinzhi.http;

import android.content.Context;

import com.cysatec.zhuangpinzhi.packet.CommConfig;
import com.cysatec.zhuangpinzhi.packet.HTTPRequestTool;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class addFollow extends HTTPRequestTool
{
	static final String url = CommConfig.ADD_FOLLOW_URL;
	public HashMap<String, Object> m_resp_hm_head = null;
	/**
	 * Both maps are created on first use and reused afterwards, so a caller's earlier reference is
	 * emptied by the next parse call.
	 */
	public HashMap<String, Object> m_resp_hm_body = null;
	public addFollow(Context context)
	{
		super(context, url);
	}
	public addFollow(Context context, String cachename)
	{
		super(context, url, cachename);
	}
	private void clear()
	{
		if (m_resp_hm_head != null)
			m_resp_hm_head.clear();
		if (m_resp_hm_body != null)
			m_resp_hm_body.clear();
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
			// A non-200 status is returned as is and the body is not read. For example, 500
			// returns 500 with an empty body map.
			status = Integer.valueOf(""+ m_resp_hm_head.get("status"));
				
			if (status == 200){
				JSONObject JsonBody = json.getJSONObject("body");
				
				if (JsonBody != null){
					Iterator<String> keyIter = JsonBody.keys();
					if (m_resp_hm_body == null) m_resp_hm_body = new HashMap<String, Object>();
					while (keyIter.hasNext()){
						String key = keyIter.next();
						Object value = JsonBody.get(key);
						m_resp_hm_body.put(key, value);
					}
					return status;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
}
