/*
 * Handles a login reply from LOGIN_URL: parse copies the head fields into m_resp_hm_head and, if
 * the status is 200, copies every field of body.login into m_resp_hm_body. Both maps are emptied
 * at the start of each parse and reused, so callers read them after parse returns the status.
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
 * 用户登陆
*/
public class MyQQLogin extends HTTPRequestTool {

    final static String url = CommConfig.LOGIN_URL;
    
    public HashMap<String, Object> m_resp_hm_head = null;
    
    /**
     * Fields of the body.login object as raw org.json values; made on the first 200 reply and
     * otherwise left null.
     */
    public HashMap<String, Object> m_resp_hm_body = null;

    /**
     * 创建联网请求
     * @param context
     */
    public MyQQLogin(Context context) {
        super(context, MyQQLogin.url);
    }
    
    public MyQQLogin(Context context ,String cachename) {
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
            // The status goes through its text form, so 200 and "200" both give 200; an absent
            // status key ends in NumberFormatException, which is not caught here.
            n_status= Integer.valueOf(m_resp_hm_head.get("status")+"");
            if (n_status== 200) {
                JSONObject JsonBody = json.getJSONObject("body");
                // The body variable is reused for the inner login object; if body or login is
                // missing, getJSONObject throws, and parse returns 200 with the body map left
                // empty.
                JsonBody = JsonBody.getJSONObject("login");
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
            // n_status is not reset here, so a JSON error after the head has been read returns the
            // head's status.
            e.printStackTrace();
        }
        return n_status;
    }
}
