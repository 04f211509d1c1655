/*
 * Parses a product list reply from PRODUCT_URL, copying the head fields into m_resp_hm_head and
 * each body.product_list entry into its own map in m_resp_list_goods. parse first empties both
 * containers, then reads the head, and reads the body only when the head status is 200. Callers
 * read the public fields after parse returns its status.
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
 * 商品查询
*/
public class GoodsQuery extends HTTPRequestTool {
    
    private final static String url = CommConfig.PRODUCT_URL;
    
    /**
     * Holds every head field, status among them, as raw org.json values; it is made on the first
     * parse and reused afterwards.
     */
    public HashMap<String, Object> m_resp_hm_head = null;
    
    /**
     * Stays null until a parse meets a non-empty product_list, so an empty first result leaves
     * null here rather than an empty list.
     */
    public ArrayList<HashMap<String, Object>> m_resp_list_goods = null;
    /**
     * Filled only by the two-argument constructor.
     */
    public Context       mContext;

    /**
     * 创建联网请求
     * @param context
     */
    public GoodsQuery(Context context) {
        super(context, GoodsQuery.url);
    }
    
    public GoodsQuery(Context context ,String cachename) {
        super(context, url,cachename);
        mContext = context;

    }
    
    /**
     * 每次解释时候先清空里面的容器
     */
    private void clear() {
        if (null != m_resp_hm_head) 
            m_resp_hm_head.clear();
        
        if (null != m_resp_list_goods)
            m_resp_list_goods.clear();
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
            // The status is read through its text form, so a numeric 200 and a string "200" both
            // match; if status is absent, "null" reaches Integer.valueOf and throws
            // NumberFormatException past the catch below.
            n_status= Integer.valueOf(m_resp_hm_head.get("status")+"");
            if (n_status== 200) {
                JSONObject JsonBody = json.getJSONObject("body");
                JSONArray list = JsonBody.getJSONArray("product_list");
                int elen = list.length();
                // The list is only made when there is something to add.
                if (elen > 0 && null == m_resp_list_goods) {
                    m_resp_list_goods = new ArrayList<HashMap<String, Object>>();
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
                    m_resp_list_goods.add(hm);
                }  
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Setting -1 here means any JSON error, even in the body after a 200 head, returns -1,
            // although the head map may already be refilled.
            n_status = -1;
        }
        return n_status;
    }
    
}
