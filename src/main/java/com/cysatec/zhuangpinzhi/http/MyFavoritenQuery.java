/*
 * Reads the favorites list reply from FAVOR_URL: head fields are copied into m_resp_hm_head and,
 * when the status is 200, each body.favorite entry becomes one map in m_resp_list_comment. Every
 * parse clears and reuses the same containers, and callers read them once parse has returned the
 * status.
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

/**
 * 我的收藏列表查询
*/
public class MyFavoritenQuery extends HTTPRequestTool {
    
    final static String url = CommConfig.FAVOR_URL;
    
    public HashMap<String, Object> m_resp_hm_head = null;
        
    /**
     * Entries keep the server's array order, one map per favorite; the list is null until some
     * parse sees at least one entry.
     */
    public ArrayList<HashMap<String, Object>> m_resp_list_comment = null;
    
    /**
     * 创建联网请求
     * @param context
     */
    public MyFavoritenQuery(Context context) {
        // The one-argument form passes no cache name to the base class.
        super(context, MyFavoritenQuery.url);
    }

    public MyFavoritenQuery(Context context ,String cachename) {
        super(context, url,cachename);

    }
    
    /**
     * 每次解释时候先清空里面的容器
     */
    private void clear() {
        if (null != m_resp_hm_head) 
            m_resp_hm_head.clear();
        
        if (null != m_resp_list_comment)
            m_resp_list_comment.clear();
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
            // Both 200 and "200" in the head turn into the int 200 through their text form; a
            // missing status gives "null" and Integer.valueOf throws NumberFormatException, which
            // is not a JSONException.
            n_status= Integer.valueOf(m_resp_hm_head.get("status")+"");
            if (n_status== 200) {
                JSONObject JsonBody = json.getJSONObject("body");
                // A reply without a favorite array throws here and skips to the catch, with
                // n_status already holding 200.
                JSONArray list = JsonBody.getJSONArray("favorite");
                int elen = list.length();
                // The list is only allocated when the array has at least one entry.
                if (elen > 0 && null == m_resp_list_comment) {
                    m_resp_list_comment = new ArrayList<HashMap<String, Object>>();
                }
                for (int i = 0; i < elen; i++) {
                    JSONObject item = list.getJSONObject(i);
                    Iterator<String> keyIter = item.keys();
                    String key;
                    Object value;
                    HashMap<String, Object> hm = new HashMap<String, Object>();
                    while (keyIter.hasNext()) {
                        key = keyIter.next();
                        value = item.get(key);
                        hm.put(key, value);
                    }
                    m_resp_list_comment.add(hm);
                }  
            }

        } catch (JSONException e) {
            // n_status is left as it was when the exception occurred, so the caller may get 200
            // with only part of the list filled.
            e.printStackTrace();
        }
        return n_status;
    }    
}
