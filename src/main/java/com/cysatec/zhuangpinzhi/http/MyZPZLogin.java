/*
 * Parses a login response exactly as MyWeiBoLogin does, against the same CommConfig.LOGIN_URL.
 * Head fields go into m_resp_hm_head, and the status comes from head.status. On status 200, the
 * entries of body.login are copied into m_resp_hm_body. Both maps persist between calls and are
 * emptied in place before each parse.
 */
package com.cysatec.zhuangpinzhi.http;

import android.content.Context;

import com.cysatec.zhuangpinzhi.packet.CommConfig;
import com.cysatec.zhuangpinzhi.packet.HTTPRequestTool;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyZPZLogin extends HTTPRequestTool{

	public MyZPZLogin(Context context){
		super(context, url);
	}
	
	public MyZPZLogin(Context context,String cachename){
		super(context, url,cachename);
	}
	
	public HashMap<String,Object> m_resp_hm_head=null;
	public HashMap<String,Object> m_resp_hm_body=null;
	static final String url=CommConfig.LOGIN_URL;
	
	private void clear() {
		if(m_resp_hm_head!=null)
			m_resp_hm_head.clear();
		if(m_resp_hm_body!=null)
			m_resp_hm_body.clear();
	}

	@Override
	public int parse(String jsonData) {
		int status=-1;
		try {
			clear();
			JSONObject json = new JSONObject(jsonData);
			JSONObject JsonHead=null;
			JSONObject JsonBody = null;
			Iterator<String> keyIter = null;
			String key = null;
			Object value = null;
			
			JsonHead=json.getJSONObject("head");
			if(JsonHead!=null){
				keyIter=JsonHead.keys();
				if(m_resp_hm_head==null){
					m_resp_hm_head=new HashMap<String, Object>();
				}
				while (keyIter.hasNext()) {
					key = keyIter.next();  
					value = JsonHead.get(key);  
					m_resp_hm_head.put(key, value);
				}
			}
			
			// A JSON number or a numeric string both convert here, e.g. "200" becomes 200. A
			// missing head throws JSONException, and parse then returns -1.
			status=Integer.valueOf(""+m_resp_hm_head.get("status"));
			if(status==200){
				JsonBody=json.getJSONObject("body");
				
				// A missing login object throws rather than returning null. The method still
				// returns 200, and m_resp_hm_body stays empty, or null if it was never created.
				JsonBody=JsonBody.getJSONObject("login");
				if(JsonBody!=null){
					keyIter=JsonBody.keys();
					if(m_resp_hm_body==null)
						m_resp_hm_body=new HashMap<String, Object>();
					while (keyIter.hasNext()) {
						key = keyIter.next();  
						value = JsonBody.get(key);  
						m_resp_hm_body.put(key, value);
					}
				}
				else
					return status;
				

			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return status;
	}

}
