/*
 * Parses an article response. Every head field goes into a map, and on status 200 the body's post
 * object is split into its plain fields and its attachments array of strings. parse returns the
 * head status, or -1 if a JSONException occurs before the status is read. Callers then read the
 * three public fields.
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

public class ArticleContentQuery extends HTTPRequestTool {
	static final String url = CommConfig.EDIT_ACCESS_URL;
	public ArrayList<String> m_resp_list_image = null;
	public HashMap<String,Object> m_resp_hm_base = null;
	public HashMap<String,Object> m_resp_hm_head = null;

	public ArticleContentQuery(Context context) {
		super(context, url);
	}

	public ArticleContentQuery(Context context, String cachename) {
		super(context, url, cachename);
	}
	
	/**
	 * The head map is emptied and refilled in place, while the base map and the image list are
	 * replaced with new objects on each 200 response.
	 */
	private void clear(){
		if( m_resp_list_image!=null ){
			m_resp_list_image.clear();
		}
		if( m_resp_hm_base!=null ){
			m_resp_hm_base.clear();
		}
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
			
			// Joining the value to an empty string accepts the status whether the JSON holds it as
			// a number or as a string: both 200 and "200" give 200.
			status = Integer.valueOf( "" + m_resp_hm_head.get("status"));
			
			if( status==200 ){
				JSONObject JsonBody = json.getJSONObject("body");
				JSONObject jsonPost = JsonBody.getJSONObject("post");
				Iterator<String> keyIter = jsonPost.keys();  
			    String key;  
			    Object value;
			    m_resp_hm_base = new HashMap<String,Object>();
			    while (keyIter.hasNext()) {  
			        key = keyIter.next(); 
			        // attachments is left out of the base map and is read separately below as a
			        // list of strings.
			        if( !key.equals("attachments") ){
				        value =  jsonPost.get(key);
				        m_resp_hm_base.put(key, value);
			        }
			    }
			    JSONArray list = jsonPost.getJSONArray("attachments");
			    int length = list.length();
			    String item = "";
			    
			    m_resp_list_image = new ArrayList<String>();
			    for (int i = 0; i < length; i++) {
			       item = list.getString(i);
			       m_resp_list_image.add(item);
			    };
			}
		}
		catch(JSONException ex){
			// A failure after the status was read keeps that status, so parse can return 200 while
			// the body fields are incomplete.
			ex.printStackTrace();
		}
		return status;
	};
}
