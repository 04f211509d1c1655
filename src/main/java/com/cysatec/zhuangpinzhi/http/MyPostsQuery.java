/*
 * Turns the post list reply from THREADS_URL into maps: head fields go into m_resp_hm_head, and
 * with a 200 status each body.threads entry is copied into a map in m_resp_list_comment. parse
 * empties the containers first and keeps the same objects across calls, so callers read the public
 * fields after parse returns.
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
 * 我的帖子列表查询
*/
public class MyPostsQuery extends HTTPRequestTool {
    
    final static String url = CommConfig.THREADS_URL;
    
    public HashMap<String, Object> m_resp_hm_head = null;
        
    /**
     * Holds one map per post, copied key for key; it remains null until a parse finds a non-empty
     * threads array.
     */
    public ArrayList<HashMap<String, Object>> m_resp_list_comment = null;
    
    /**
     * 创建联网请求
     * @param context
     */
    public MyPostsQuery(Context context) {
        // Without a cache name the base class gets only the context and the fixed address.
        super(context, MyPostsQuery.url);
    }

    public MyPostsQuery(Context context ,String cachename) {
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
            // Text conversion accepts a JSON number or a numeric string, e.g. 200 gives 200; a
            // missing status turns into "null" and throws NumberFormatException, which the catch
            // does not handle.
            n_status= Integer.valueOf(m_resp_hm_head.get("status")+"");            
            if (n_status== 200) {
                JSONObject JsonBody = json.getJSONObject("body");
                // A body without threads throws JSONException here while n_status is already 200.
                JSONArray list = JsonBody.getJSONArray("threads");
                int elen = list.length();
                // Made only when there are posts to add, so an empty first reply leaves null.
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
            // The status read before the failure is still returned, so 200 does not by itself mean
            // the list was filled.
            e.printStackTrace();
        }
        return n_status;
    }    
}
