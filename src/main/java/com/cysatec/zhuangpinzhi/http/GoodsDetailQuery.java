/*
 * Turns a product detail JSON reply into plain maps: the head fields go to m_resp_hm_head, the
 * body.product_info object to m_resp_hm_property, and each body.product_people_list entry to its
 * own map in m_resp_list_comment. The HTTPRequestTool base receives the INFO_URL address, and
 * parse fills the public fields, which callers read once it returns. Each parse empties and
 * refills the same containers rather than replacing them, so a caller holding a reference sees the
 * new contents. The body is only read when the head status is 200.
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
 * 商品详情查询
 */
public class GoodsDetailQuery extends HTTPRequestTool {

    /**
     * Both constructors hand this address to the base class, so every instance queries the same
     * endpoint.
     */
    private final static String url = CommConfig.INFO_URL;

    public HashMap<String, Object> m_resp_hm_head = null;

    /**
     * Values keep their org.json types, so a nested object or array is stored as a JSONObject or
     * JSONArray, not converted to a map.
     */
    public HashMap<String, Object> m_resp_hm_property = null;

    /**
     * Created only by a parse that finds at least one entry, so after a first parse with an empty
     * list it is still null and readers must check for that.
     */
    public ArrayList<HashMap<String, Object>> m_resp_list_comment = null;
    /**
     * Only the two-argument constructor sets this; the one-argument constructor leaves it null.
     */
    public Context mContext;

    /**
     * 创建联网请求
     *
     * @param context
     */
    public GoodsDetailQuery(Context context) {
        super(context, GoodsDetailQuery.url);
    }

    public GoodsDetailQuery(Context context, String cachename) {
        super(context, url, cachename);
        mContext = context;

    }

    /**
     * 每次解释时候先清空里面的容器
     */
    private void clear() {
        // Clearing instead of reassigning keeps each container the same object across parses.
        if (null != m_resp_hm_head)
            m_resp_hm_head.clear();

        if (null != m_resp_hm_property)
            m_resp_hm_property.clear();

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
            // Appending "" makes text of either a JSON number or a string, so 200 and "200" both
            // give 200; a head without status gives "null", and Integer.valueOf throws
            // NumberFormatException, which the JSONException catch below does not handle.
            n_status= Integer.valueOf(m_resp_hm_head.get("status")+"");
            if (n_status== 200) {
                JSONObject JsonBody = json.getJSONObject("body");
                JSONObject JsonInfo = JsonBody.getJSONObject("product_info");
                if (JsonInfo != null) {
                    Iterator<String> keyIter = JsonInfo.keys();
                    String key;
                    Object value;
                    if (null == m_resp_hm_property) {
                        m_resp_hm_property = new HashMap<String, Object>();
                    }
                    while (keyIter.hasNext()) {
                        key = keyIter.next();
                        value = JsonInfo.get(key);
                        m_resp_hm_property.put(key, value);
                    }
                }
                JSONArray list = JsonBody.getJSONArray("product_people_list");
                int elen = list.length();
                // The list is made lazily, and an empty array leaves it untouched.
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
            // n_status keeps whatever it held when the exception hit, so a reply with status 200
            // but no body or no product_info still returns 200, with the property map and list
            // filled only up to the failing step.
            e.printStackTrace();
        }
        return n_status;
    }

}
