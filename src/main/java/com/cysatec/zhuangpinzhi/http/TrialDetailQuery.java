/*
 * Parses one trial's details: the trial record, its goods entries and the people who applied.
 * parse clears all four result fields and copies "head". On status 200 it copies "try_info" into
 * m_resp_hm_base, flattens the "goods_base" array nested inside it into m_resp_list_property, and
 * flattens the body's "try_people_list" into m_resp_list_people. The fields are emptied and reused
 * between calls, so an instance holds only the latest reply.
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

/**试用详情查询
 */
public class TrialDetailQuery extends HTTPRequestTool
{
	static final String url = CommConfig.TRIAL_INFO_URL;
	public HashMap<String, Object> m_resp_hm_head = null;
	/**
	 * Holds every field of "try_info" as received. Its "goods_base" entry is therefore still the
	 * raw JSONArray, not the maps built from it.
	 */
	public HashMap<String, Object> m_resp_hm_base = null;
	
	public ArrayList<HashMap<String, Object>> m_resp_list_property = null;
	public ArrayList<HashMap<String, Object>> m_resp_list_people = null;
	
	public TrialDetailQuery(Context context)
	{
		super(context, url);
	}
	public TrialDetailQuery(Context context, String cachename)
	{
		super(context, url, cachename);
	}
	private void clear()
	{
		if (m_resp_hm_head != null)
			m_resp_hm_head.clear();
		if (m_resp_hm_base != null)
			m_resp_hm_base.clear();
		if (m_resp_list_property != null)
			m_resp_list_property.clear();
		if (m_resp_list_people != null)
			m_resp_list_people.clear();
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
				
				JSONObject JsonBase = JsonBody.getJSONObject("try_info");
				if (JsonBase != null){
					Iterator<String> keyIter = JsonBase.keys();
					if (m_resp_hm_base == null) m_resp_hm_base = new HashMap<String, Object>();
					while (keyIter.hasNext()){
						String key = keyIter.next();
						Object value = JsonBase.get(key);
						m_resp_hm_base.put(key, value);
					}
				}
				
				// "goods_base" lives inside "try_info", not directly in the body. If it is
				// missing, getJSONArray throws JSONException, and parse returns the status it has
				// already read instead of -1.
				JSONArray list = JsonBase.getJSONArray("goods_base");
				int length = list.length();
				// Unlike the people list below, this list is created even when the array is empty.
				// After any 200 reply that gets this far, it is never null.
				if (m_resp_list_property == null)
					m_resp_list_property = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < length; i++){
					JSONObject item = list.getJSONObject(i);
					Iterator<String> keyIter = item.keys();
					HashMap<String, Object> hm = new HashMap<String, Object>();
					while (keyIter.hasNext()){
						String key = keyIter.next();
						Object value = item.get(key);
						hm.put(key, value);
					}
					m_resp_list_property.add(hm);
				}
				
				list = JsonBody.getJSONArray("try_people_list");
				length = list.length();
				if (length > 0 && m_resp_list_people == null)
					m_resp_list_people = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < length; i++){
					JSONObject item = list.getJSONObject(i);
					Iterator<String> keyIter = item.keys();
					HashMap<String, Object> hm = new HashMap<String, Object>();
					while (keyIter.hasNext()){
						String key = keyIter.next();
						Object value = item.get(key);
						hm.put(key, value);
					}
					m_resp_list_people.add(hm);
				}
				return status;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
}
