/*
 * Parses a response from CommConfig.GOOD_URL that carries two lists. The "head" object is copied
 * into m_resp_hm_head, and its status becomes the return value. On 200, body.digest_list fills
 * m_resp_list_comment, and then body.thread_list fills m_resp_list_image, each object becoming its
 * own map. The order matters: an error in the first list stops the second from being read.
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

public class TodayCommentQuery extends HTTPRequestTool{

	public TodayCommentQuery(Context context){
		super(context, url);
	}
	
	public TodayCommentQuery(Context context,String cachename){
		super(context, url,cachename);
	}
	
	public HashMap<String,Object> m_resp_hm_head=null;
	public ArrayList<HashMap<String,Object>> m_resp_list_comment=null;
	/**
	 * Despite its name, this holds whole thread objects from thread_list as maps, not image
	 * strings.
	 */
	public ArrayList<HashMap<String,Object>> m_resp_list_image=null;
	static final String url=CommConfig.GOOD_URL;

	private void clear() {
		if(m_resp_hm_head!=null)
			m_resp_hm_head.clear();
		if(m_resp_list_comment!=null)
			m_resp_list_comment.clear();
		if(m_resp_list_image!=null)
			m_resp_list_image.clear();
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
			
			// A number or numeric string both convert here, so 200 and "200" give 200. A missing
			// head returns -1 through the catch.
			status=Integer.valueOf(""+m_resp_hm_head.get("status"));
			if(status==200){
				JsonBody=json.getJSONObject("body");
				
				// If digest_list is missing, getJSONArray throws. The method returns 200 with both
				// lists empty, because thread_list is never reached.
				JSONArray list=JsonBody.getJSONArray("digest_list");
				int length=list.length();
				if(length>0){
					if(m_resp_list_comment==null)
						m_resp_list_comment=new ArrayList<HashMap<String,Object>>();
				}
				for(int i=0;i<length;i++){	    
					JSONObject node=list.getJSONObject(i);	
					keyIter=node.keys();
					HashMap<String,Object> hm=new HashMap<String, Object>();
					while (keyIter.hasNext()) {
						key = keyIter.next();  
						value = node.get(key);  
						hm.put(key, value);
					}
					m_resp_list_comment.add(hm);
				}
				
				// The local list and length are reused for the second array. A missing thread_list
				// throws here, after the digest entries are already stored, and 200 is still
				// returned.
				list=JsonBody.getJSONArray("thread_list");
				length=list.length();
				if(length>0){
					// As with the first list, this one is created only when thread_list has
					// entries, so it can stay null.
					if(m_resp_list_image==null)
						m_resp_list_image=new ArrayList<HashMap<String,Object>>();
				}
				for(int i=0;i<length;i++){	    
					JSONObject node=list.getJSONObject(i);	
					keyIter=node.keys();
					HashMap<String,Object> hm=new HashMap<String, Object>();
					while (keyIter.hasNext()) {
						key = keyIter.next();  
						value = node.get(key);  
						hm.put(key, value);
					}
					m_resp_list_image.add(hm);
				}
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return status;
	}

}
