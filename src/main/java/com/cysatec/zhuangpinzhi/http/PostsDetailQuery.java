/*
 * Parses a single post's detail response from CommConfig.POST_URL. The "head" object fills
 * m_resp_hm_head and gives the status. On 200, the body's fid, name and favor_status go into three
 * string fields, and the post object is copied into m_resp_hm_post. The post's medal_list strings
 * are collected into m_resp_list_image, and each body.reply object becomes a map in
 * m_resp_list_reply. All of this happens in that order, so an error partway through leaves the
 * later fields unfilled.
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

public class PostsDetailQuery extends HTTPRequestTool{

	public PostsDetailQuery(Context context){
		super(context, url);
	}
	
	public PostsDetailQuery(Context context,String cachename){
		super(context, url,cachename);
	}
	
	public HashMap<String,Object> m_resp_hm_head=null;
	/**
	 * clear() does not reset mfid, mname or mfavorstatus. After a failed or non-200 parse they
	 * keep the values from the last successful one. mfavorstatus starts as "0".
	 */
	public String mfid=null;
	public String mname=null;
	public String mfavorstatus="0";
	public ArrayList<HashMap<String,Object>> m_resp_list_reply=null;
	public ArrayList<String> m_resp_list_image=null;
	public HashMap<String,Object> m_resp_hm_post=null;
	static final String url=CommConfig.POST_URL;

	private void clear() {
		if(m_resp_hm_head!=null)
			m_resp_hm_head.clear();
		if(m_resp_hm_post!=null)
			m_resp_hm_post.clear();
		if(m_resp_list_reply!=null)
			m_resp_list_reply.clear();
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
			
			status=Integer.valueOf(""+m_resp_hm_head.get("status"));
			if(status==200){
				JsonBody=json.getJSONObject("body");
				// getString throws when fid, name or favor_status is absent. That skips the post
				// and reply parsing, and the catch then turns the result into -1.
				mfid=JsonBody.getString("fid");
				mname=JsonBody.getString("name");
				mfavorstatus=JsonBody.getString("favor_status");
				
				JSONObject JsonPost=JsonBody.getJSONObject("post");
				if(JsonPost!=null){
					keyIter=JsonPost.keys();
					if(m_resp_hm_post==null)
						m_resp_hm_post=new HashMap<String, Object>();
					while (keyIter.hasNext()) {
						key = keyIter.next();  
						value = JsonPost.get(key);  
						m_resp_hm_post.put(key, value);
					}
					
					// The medal_list value was stored in m_resp_hm_post as a JSONArray, and its
					// text form is parsed again into a new array. A missing or JSON-null
					// medal_list gives an empty array, so nothing is added.
					JSONArray imgArray = JsonPost.isNull("medal_list") ? new JSONArray() : new JSONArray(""+m_resp_hm_post.get("medal_list"));
					int size=imgArray.length();
					// The image list is created only when there is at least one medal entry, so
					// with none it can remain null.
					if(size>0 && m_resp_list_image==null){
						m_resp_list_image=new ArrayList<String>();
					}
					for(int j=0;j<size;j++){	    
						m_resp_list_image.add(imgArray.getString(j));
					}
				}
				
				// A missing reply array throws after the post fields have already been filled. The
				// catch below then makes the whole call return -1.
				JSONArray list=JsonBody.getJSONArray("reply");
				int length=list.length();
				if(length>0){
					if(m_resp_list_reply==null)
						m_resp_list_reply=new ArrayList<HashMap<String,Object>>();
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
					m_resp_list_reply.add(hm);
				}
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
			// This query alone resets the status on a JSON error, so a response whose head said
			// 200 but whose body was incomplete never reports success.
			status=-1;
		}
		
		return status;
	}

}
