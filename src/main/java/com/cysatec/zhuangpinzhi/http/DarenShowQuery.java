/*
 * Parses a list of talent posts. Head fields go into a map, and on status 200 each object in
 * talnet_list becomes a map that also holds the entries of its attachment_list object. parse
 * returns the head status, or -1 whenever a JSONException occurs, even after the status was read.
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

public class DarenShowQuery extends HTTPRequestTool {
	static final String url = CommConfig.TALNET_URL;
	public HashMap<String,Object> m_resp_hm_head = null;
	public ArrayList<HashMap<String,Object>> m_resp_list_comment = null;

	public DarenShowQuery(Context context) {
		super(context, url);
	}

	public DarenShowQuery(Context context, String cachename) {
		super(context, url, cachename);
	}
	
	private void clear(){
		if( m_resp_hm_head!=null ){
			m_resp_hm_head.clear();
		}
		if( m_resp_list_comment!=null ){
			m_resp_list_comment.clear();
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
			
			status = Integer.valueOf( "" + m_resp_hm_head.get("status"));
			
			if( status==200 ){
				JSONObject JsonBody = json.getJSONObject("body");
				JSONArray list = JsonBody.getJSONArray("talnet_list");
				int length = list.length();
				JSONObject item ;
		        String key;  
		        Object value;
				HashMap<String,Object> hm;
				// m_resp_list_comment is created only for a non-empty talnet_list, so it may stay
				// null.
				if( length>0 ){
					if( m_resp_list_comment == null ){
						m_resp_list_comment = new ArrayList<HashMap<String,Object>>();
					}
				}
			    
				for (int i = 0; i < length; i++) {
					item = list.getJSONObject(i);
					Iterator<String> keyIter = item.keys();  
					hm = new HashMap<String,Object>();
			    	while (keyIter.hasNext()) {  
				        key = keyIter.next();  
				        value =  item.get(key);
				        hm.put(key, value);
				    }
			    	
			    	//继续获得图片
			    	JSONObject imagesObject = item.getJSONObject("attachment_list");
			    	if( imagesObject != null){
			    		Iterator<String> itor = imagesObject.keys();
			    		// Attachment keys are added to the same map and replace any item field
			    		// with the same name. The attachment_list entry itself also stays in the
			    		// map.
			    		while (itor.hasNext()) {  
					        key = itor.next();  
					        value =  imagesObject.get(key);
					        hm.put(key, value);
			    		}
			    	}
			    	
			    	m_resp_list_comment.add(hm);
			    }
			}
		}
		catch(JSONException ex){
			ex.printStackTrace();
			// Unlike the other parsers, a body failure here is reported as -1, even though items
			// parsed before it stay in the list.
			status = -1;
		}
		return status;
	};
}
