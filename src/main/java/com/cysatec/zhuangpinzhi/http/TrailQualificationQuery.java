/*
 * Parses the reply that decides whether the user may apply for a product trial, and turns it into
 * one flag. Both constructors bind the base class to a fixed CommConfig endpoint. parse copies
 * every "head" field into m_resp_hm_head, and on status 200 reads the body's "check_try_product"
 * count to set mIsPermission.
 */
package com.cysatec.zhuangpinzhi.http;

import android.content.Context;

import com.cysatec.zhuangpinzhi.packet.CommConfig;
import com.cysatec.zhuangpinzhi.packet.HTTPRequestTool;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** 申请试用查询资格
 */
public class TrailQualificationQuery extends HTTPRequestTool
{
	static final String url = CommConfig.CHECK_TRY_PRODUCT_URL;
	public HashMap<String, Object> m_resp_hm_head = null;
	/**
	 * This is written only after a 200 reply. After any other status or a JSON failure, it keeps
	 * the value from the previous call, which starts as false.
	 */
	public boolean mIsPermission = false;
	public TrailQualificationQuery(Context context)
	{
		super(context, url);
	}
	public TrailQualificationQuery(Context context, String cachename)
	{
		super(context, url, cachename);
	}
	private void clear()
	{
		if (m_resp_hm_head != null)
			m_resp_hm_head.clear();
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
				//如果返回值是0  则代表没有权限  大于零有权限
				int numperm = Integer.parseInt(JsonBody.getString("check_try_product"));
				if(numperm>0){
					mIsPermission=true;
				}
				else {
					mIsPermission=false;
				}
				return status;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
}
