/*
 * Fetches the hot search word list from KEYWORD_URL: parse copies the head fields into
 * m_resp_hm_head and, when the head status is 200, turns each string in body.keywords_list into a
 * one-entry map in m_resp_list_hotword. Both containers are emptied at the start of each parse and
 * reused, and callers read them after parse returns.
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
 * 热词联网查询 
 * 获得热搜词列表
*/
public class HotWordQuery extends HTTPRequestTool {
    
    final static String url = CommConfig.KEYWORD_URL;
    
    public HashMap<String, Object> m_resp_hm_head = null;
    
    /**
     * Each element maps "keyword" to one word, in the order the server's array gives them; null
     * until a parse sees a non-empty keywords_list.
     */
    public ArrayList<HashMap<String, Object>> m_resp_list_hotword = null;
    
    /**
     * 创建联网请求
     * @param context
     */
    public HotWordQuery(Context context) {
        super(context, HotWordQuery.url);
    }

    public HotWordQuery(Context context ,String cachename) {
        super(context, url,cachename);

    }
    /**
     * 每次解释时候先清空里面的容器
     */
    private void clear() {
        if (null != m_resp_hm_head) 
            m_resp_hm_head.clear();
        
        if (null != m_resp_list_hotword)
            m_resp_list_hotword.clear();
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
            // "" + value turns a number or a string into text before conversion, e.g. 200 becomes
            // "200" and then 200; a missing status key ends in NumberFormatException, not a return
            // value.
            n_status= Integer.valueOf(m_resp_hm_head.get("status")+"");
            if (n_status== 200) {
                JSONObject JsonBody = json.getJSONObject("body");
                JSONArray list = JsonBody.getJSONArray("keywords_list");
                int elen = list.length();
                // Only a non-empty array creates the list, so an empty first reply leaves it null.
                if (elen > 0 && null == m_resp_list_hotword) {
                    m_resp_list_hotword = new ArrayList<HashMap<String, Object>>();
                }
                for (int i = 0; i < elen; i++) {
                    // getString returns the element as text, so a numeric entry such as 5 becomes
                    // "5".
                    String keyword = list.getString(i);
                    HashMap<String, Object>hm = new HashMap<String, Object>();
                    // Wrapping each word in a map gives this list the same element type as the
                    // other query results.
                    hm.put("keyword", keyword);
                    m_resp_list_hotword.add(hm);                   
                }  
            }

        } catch (JSONException e) {
            // The status already read, if any, is still returned, so a 200 reply whose body lacks
            // keywords_list returns 200 with an empty or null word list.
            e.printStackTrace();
        }
        return n_status;
    }    
}
