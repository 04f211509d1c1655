/*
 * Parses the user's delivery address reply. parse empties both maps and copies the reply's "head"
 * into m_resp_hm_head. On status 200 it copies every field of the body's "user_address" object
 * into m_resp_hm_address. Any JSONException makes parse return -1, even if the status had already
 * been read.
 */
package com.cysatec.zhuangpinzhi.http;

import android.content.Context;

import com.cysatec.zhuangpinzhi.packet.CommConfig;
import com.cysatec.zhuangpinzhi.packet.HTTPRequestTool;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**收件地址查询
 */
public class UserAddressQuery extends HTTPRequestTool
{
	static final String url = CommConfig.USER_ADDRESS_URL;
	/**
	 * Keys and values come straight from "user_address". Nested objects stay as org.json values.
	 */
	public HashMap<String, Object> m_resp_hm_address = null;
	public HashMap<String, Object> m_resp_hm_head = null;
	public UserAddressQuery(Context context)
	{
		super(context, url);
	}
	public UserAddressQuery(Context context, String cachename)
	{
		super(context, url, cachename);
	}
	private void clear()
	{
		if (m_resp_hm_address != null)
			m_resp_hm_address.clear();
		if (m_resp_hm_head != null)
			m_resp_hm_head.clear();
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
				
				JSONObject jsonPost = JsonBody.getJSONObject("user_address");
				Iterator<String> keyIter = jsonPost.keys();
				// Each 200 reply builds a new map instead of reusing the old one. clear() has
				// already emptied the old map, so a caller still holding it sees it empty.
				m_resp_hm_address = new HashMap<String, Object>();
				while (keyIter.hasNext()){
					String key = keyIter.next();
					Object value = jsonPost.get(key);
					m_resp_hm_address.put(key, value);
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
