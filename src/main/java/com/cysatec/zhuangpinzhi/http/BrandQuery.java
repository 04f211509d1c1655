/*
 * Parses a brand response into two lists of BrandInfo. star_brands is a flat array of brand
 * objects, while brands_list is an array of groups whose entries are merged into one list. Head
 * fields go into a map. parse returns the head status, or -1 if a JSONException occurs before the
 * status is read, and the body is read only on status 200.
 */
package com.cysatec.zhuangpinzhi.http;

import android.content.Context;

import com.cysatec.zhuangpinzhi.app.BrandInfo;
import com.cysatec.zhuangpinzhi.packet.CommConfig;
import com.cysatec.zhuangpinzhi.packet.HTTPRequestTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandQuery extends HTTPRequestTool {

	private static final String  url=CommConfig.BRAND_URL;
	public HashMap<String,Object> m_resp_hm_head = null;
	public ArrayList<BrandInfo> m_resp_list_starbrands = null;
	public ArrayList<BrandInfo> m_resp_list_brands = null;
	public Context mContext;

	public BrandQuery(Context context) {
		super(context, url);
	}

	public BrandQuery(Context context, String cachename) {
		super(context, url, cachename);
		mContext = context;
	}
	
	/**
	 * The lists are emptied in place, so references handed out earlier are cleared by the next
	 * parse.
	 */
	private void clear(){
		if( m_resp_hm_head!=null ){
			m_resp_hm_head.clear();
		}
		if( m_resp_list_starbrands!=null ){
			m_resp_list_starbrands.clear();
		}
		if( m_resp_list_brands!=null ){
			m_resp_list_brands.clear();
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
				{
					JSONArray list = JsonBody.getJSONArray("star_brands");
					int length = list.length();
					JSONObject item ;
					BrandInfo obj;
					// The list is created only for a non-empty array, so an empty first response
					// leaves the field null.
					if( length>0 ){
						if( m_resp_list_starbrands == null ){
							m_resp_list_starbrands = new ArrayList<BrandInfo>();
						}
					}
				    
					for (int i = 0; i < length; i++) {
						item = list.getJSONObject(i);
						// Each brand needs cn_name, en_name, images and id. A missing key throws
						// JSONException, which ends the parse with the brands added so far still
						// in the lists and the status still 200.
						obj = new BrandInfo(item.getString("cn_name"), item.getString("en_name"));
						obj.setIconUrl(item.getString("images"));
						obj.setId(item.getString("id"));
						m_resp_list_starbrands.add(obj);
				    }
				}
				
				{
					JSONArray grouplist = JsonBody.getJSONArray("brands_list");
					int groupSize = grouplist.length();
					if ( groupSize>0 ){
						if( m_resp_list_brands == null ){
							m_resp_list_brands = new ArrayList<BrandInfo>();
						}
					}
					
					JSONArray itemlist;
					JSONObject item ;
					BrandInfo obj;
					
					// Groups are flattened in order: groups [a, b] and [c] give the list a, b, c,
					// so group boundaries are not kept.
					for( int j = 0; j< groupSize ; j++){
						itemlist = grouplist.getJSONArray(j);
						int length = itemlist.length();
					    
						for (int i = 0; i < length; i++) {
							item = itemlist.getJSONObject(i);
							obj = new BrandInfo(item.getString("cn_name"), item.getString("en_name"));
							obj.setIconUrl(item.getString("images"));
							obj.setId(item.getString("id"));
							m_resp_list_brands.add(obj);
					    }
				    }
				}
				
			}
		}
		catch(JSONException ex){
			ex.printStackTrace();
		}
		return status;
	};
}
