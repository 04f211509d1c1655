/*
 * Parses the JSON answer to an image upload made through UniversalUploadTool, with the upload
 * address passed in by the caller. Unlike the query classes, parse copies the whole body object
 * into m_resp_hm_body whatever the status is, and reads the status from the head only after both
 * maps are filled. Both maps are emptied and reused on every parse.
 */
package com.cysatec.zhuangpinzhi.http;

import android.content.Context;

import com.cysatec.zhuangpinzhi.packet.UniversalUploadTool;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图像上传
*/
public class MyImageUpload extends UniversalUploadTool {
    
    public HashMap<String, Object> m_resp_hm_head = null;
    
    /**
     * Holds every top-level body field as its raw org.json value; it is filled even when the head
     * status is not 200.
     */
    public HashMap<String, Object> m_resp_hm_body = null;
    
    /**
     * 创建上传请求
     * @param context
     * @param Url  上传地址
     */
   public MyImageUpload(Context context, String Url) {
        // The caller supplies the upload address; no fixed endpoint is bound here.
        super(context, Url);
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
             
            // This runs before the status is read, so a reply without a body throws and parse
            // returns -1 even when the head says 200.
            JSONObject JsonBody = json.getJSONObject("body");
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
            // The status is read last, through its text form, e.g. 200 becomes "200" and then 200;
            // a head without status leads to a NumberFormatException that is not caught here.
            n_status = Integer.valueOf(m_resp_hm_head.get("status")+"");

        } catch (JSONException e) {
            // Any JSON error before the status line leaves -1 as the result.
            e.printStackTrace();
        }
        return n_status;
    }
}
