/*
 * Parses the forum list reply and flattens each element of the body's "forum_list" array into its
 * own key/value map. parse first empties the results of the last call and rebuilds m_resp_hm_head
 * from "head". Only a 200 status leads into the body. The returned int is that status, or -1 when
 * a JSONException is thrown before the status is read.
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

/** 论坛列表查询
 */
public class TrendQuery extends HTTPRequestTool
{
	private static final String url = CommConfig.FORUM_URL;
	public HashMap<String, Object> m_resp_hm_head = null;
	public ArrayList<HashMap<String, Object>> m_resp_list_data = null;
	/**
	 * Only the constructor that takes a cache name sets this field. The single-argument
	 * constructor leaves it null.
	 */
	public Context mContext;
	public TrendQuery(Context context)
	{
		super(context, url);
	}
	public TrendQuery(Context context, String cachename)
	{
		super(context, url, cachename);
		mContext=context;
	}
	private void clear()
	{
		if (m_resp_hm_head != null)
			m_resp_hm_head.clear();
		if (m_resp_list_data != null)
			m_resp_list_data.clear();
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
				JSONArray list = JsonBody.getJSONArray("forum_list");
				int length = list.length();
				// The list is created lazily and then reused. It stays null until some reply holds
				// at least one forum entry, so callers must check for null as well as for an empty
				// list.
				if (length > 0 && m_resp_list_data == null)
					m_resp_list_data = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < length; i++){
					JSONObject item = list.getJSONObject(i);
					Iterator<String> keyIter = item.keys();
					HashMap<String, Object> hm = new HashMap<String, Object>();
					while (keyIter.hasNext()){
						String key = keyIter.next();
						Object value = item.get(key);
						hm.put(key, value);
					}
					m_resp_list_data.add(hm);
				}
				return status;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
}
