/*
 * Parses the reply to a trial application. Only the head is read, and its fields are copied into
 * m_resp_hm_head. The head status is the whole result of parse, or -1 if the JSON or its head
 * cannot be parsed. Any body in the reply is ignored.
 */
package com.cysatec.zhuangpinzhi.http;

import android.content.Context;

import com.cysatec.zhuangpinzhi.packet.CommConfig;
import com.cysatec.zhuangpinzhi.packet.HTTPRequestTool;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitTryQuery extends HTTPRequestTool {
	static final String url = CommConfig.APPLY_TRY_URL;
	public HashMap<String,Object> m_resp_hm_head = null;

	public CommitTryQuery(Context context) {
		super(context, url);
	}

	public CommitTryQuery(Context context, String cachename) {
		super(context, url, cachename);
	}
	
	/**
	 * The head map is reused across calls, so only keys from the latest reply remain.
	 */
	private void clear(){
		if( m_resp_hm_head!=null ){
			m_resp_hm_head.clear();
		}
	}

	@Override
	public int parse(String jsonData){
		int status = -1;
		try{
			clear();
			//得到响应JSONObject对象的JSON文本
			String str = jsonData;
			//创建JSONObject对象
			JSONObject json = new JSONObject(str);
			JSONObject JsonHead = json.getJSONObject("head");
			if(JsonHead != null){
				Iterator<String> keyIter = JsonHead.keys();  
			    String key;  
			    Object value;
			    if( m_resp_hm_head == null){
			    	m_resp_hm_head = new HashMap<String,Object>();
			    }
			    while (keyIter.hasNext()) {  
			        key = keyIter.next();  
			        value =  JsonHead.get(key);
			        m_resp_hm_head.put(key, value);
			    }
			}
			
			// Both a number and a string status work, since the value is turned into text before
			// parsing.
			status = Integer.valueOf( "" + m_resp_hm_head.get("status"));
		}
		catch(JSONException ex){
			ex.printStackTrace();
		}
		return status;
	};
}
