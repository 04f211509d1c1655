/*
 * Handles a registration reply from REGISTER_URL: the head fields are copied into m_resp_hm_head
 * and, when the status is 200, every field of body.register is copied into m_resp_hm_body. parse
 * clears both maps before refilling them and keeps the same objects across calls, and callers read
 * them after the status is returned.
 */
package com.cysatec.zhuangpinzhi.http;

import android.content.Context;

import com.cysatec.zhuangpinzhi.packet.CommConfig;
import com.cysatec.zhuangpinzhi.packet.HTTPRequestTool;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
*/
public class MyRegist extends HTTPRequestTool {

    final static String url = CommConfig.REGISTER_URL;
    
    public HashMap<String, Object> m_resp_hm_head = null;
    
    /**
     * Fields of the body.register object, kept as org.json values; null until a 200 reply has been
     * parsed.
     */
    public HashMap<String, Object> m_resp_hm_body = null;

    /**
     * 创建联网请求
     * @param context
     */
    public MyRegist(Context context) {
        super(context, MyRegist.url);
    }
    
    public MyRegist(Context context ,String cachename) {
        super(context, url,cachename);

    }
    /**
     * 每次解释时候先清空里面的容器
     */
    private void clear() {
        if (null != m_resp_hm_head) 
            m_resp_hm_head.clear();
        if (null != m_resp_hm_body) 
            m_resp_hm_body.clear();
    }
    
    /**
     * 解释并且装入数据 
     */
    @Override
    public int parse(String _JsonStr) {
        int n_status = -1;
        try {
            clear();
            JSONObject json = new JSONObject(_JsonStr);
            JSONObject JsonHead = json.getJSONObject("head");
            if (JsonHead != null) {
                Iterator<String> keyIter = JsonHead.keys();
                String key;
                Object value;
                if (null == m_resp_hm_head) {
                    m_resp_hm_head = new HashMap<String, Object>();
                }
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    value = JsonHead.get(key);
                    m_resp_hm_head.put(key, value);
                }                
            }
            // Appending "" lets a numeric 200 or a string "200" convert alike; if the head has no
            // status, "null" reaches Integer.valueOf and throws NumberFormatException past the
            // catch.
            n_status= Integer.valueOf(m_resp_hm_head.get("status")+"");
            if (n_status== 200) {
                JSONObject JsonBody = json.getJSONObject("body");
                // The body variable is reused for the nested register object; if it is missing,
                // the exception leaves the body map empty while the status stays 200.
                JsonBody = JsonBody.getJSONObject("register");
                if (JsonBody != null) {
                    Iterator<String> keyIter = JsonBody.keys();
                    String key;
                    Object value;
                    if (null == m_resp_hm_body) {
                        m_resp_hm_body = new HashMap<String, Object>();
                    }
                    while (keyIter.hasNext()) {
                        key = keyIter.next();
                        value = JsonBody.get(key);
                        m_resp_hm_body.put(key, value);
                    }                
                }
            }

        } catch (JSONException e) {
            // A JSON error after the head was read still returns the status taken from the head.
            e.printStackTrace();
        }
        return n_status;
    }
}
