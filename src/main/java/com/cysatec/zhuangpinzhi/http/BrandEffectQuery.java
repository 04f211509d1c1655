/*
 * Parses a brand effect list response. The head fields go into one map, and on status 200 each
 * object in the body's effect_list becomes its own key-value map in a list. parse returns the head
 * status, or -1 if a JSONException occurs before the status is read.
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

public class BrandEffectQuery extends HTTPRequestTool {

	private static final String  url=CommConfig.EFFECT_URL;
	public HashMap<String,Object> m_resp_hm_head = null;
	public ArrayList<HashMap<String,Object>> m_resp_list_effect = null;
	public Context mContext;

	public BrandEffectQuery(Context context) {
		super(context, url);
	}

	public BrandEffectQuery(Context context, String cachename) {
		super(context, url, cachename);
		mContext = context;
	}
	
	/**
	 * Both collections are emptied in place rather than replaced, so a caller holding an earlier
	 * reference sees it cleared.
	 */
	private void clear(){
		if( m_resp_hm_head!=null ){
			m_resp_hm_head.clear();
		}
		if( m_resp_list_effect!=null ){
			m_resp_list_effect.clear();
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
				JSONArray list = JsonBody.getJSONArray("effect_list");
				int length = list.length();
				JSONObject item ;
		    	Iterator<String> itemIter;
		        String key;  
		        Object value;
				HashMap<String,Object> hm;
				// The list is created only when a response has items. It stays null until the
				// first non-empty list arrives, so callers must check for null.
				if( length>0 ){
					if( m_resp_list_effect == null ){
						m_resp_list_effect = new ArrayList<HashMap<String,Object>>();
					}
				}
			    
				for (int i = 0; i < length; i++) {
					item = list.getJSONObject(i);
					itemIter = item.keys(); 
					hm = new HashMap<String,Object>();
			    	// Every key of the item is copied as it is, so nested objects or arrays stay
			    	// as JSON values in the map.
			    	while (itemIter.hasNext()) {  
				        key = itemIter.next();  
				        value =  item.get(key);
				        hm.put(key, value);
				    }
			    	m_resp_list_effect.add(hm);
			    }
			}
		}
		catch(JSONException ex){
			ex.printStackTrace();
		}
		return status;
	};
}
