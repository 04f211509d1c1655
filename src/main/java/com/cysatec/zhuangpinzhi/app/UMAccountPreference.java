/*
 * Saves social-login account data in a private preference file named after the platform enum, so
 * each platform keeps its own keys. SaveAcountInfo stores every map entry as its toString() form,
 * DeleteAcountInfo clears that platform's file, and the getters read fixed keys and return null
 * when a key is absent.
 */
package com.cysatec.zhuangpinzhi.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

public class UMAccountPreference {
    final int FONT_SIZE_SMALL = 0;
    final int FONT_SIZE_MEDIUM = 1;
    final int FONT_SZIE_LARGE = 2;

    public static void SaveAcountInfo (Context context, SHARE_MEDIA plat, Map<String, Object> info) {
        SharedPreferences spf = context.getSharedPreferences(plat.name(), Context.MODE_PRIVATE);
        SharedPreferences.Editor spf_editor = spf.edit();
        Set<String> keys = info.keySet();
        for (String key : keys) {
            // A null map value throws here, before commit. Keys saved earlier but missing from
            // this map are kept.
            spf_editor.putString(key, info.get(key).toString());
        }
        spf_editor.commit();
    }

    public static void DeleteAcountInfo (Context context, SHARE_MEDIA plat) {
        SharedPreferences spf = context.getSharedPreferences(plat.name(), Context.MODE_PRIVATE);
        SharedPreferences.Editor spf_editor = spf.edit();
        // clear() with commit() empties that platform's file only.
        spf_editor.clear();
        spf_editor.commit();
    }

    public static String getUid(Context context, SHARE_MEDIA plat) {
        SharedPreferences spf = context.getSharedPreferences(plat.name(), Context.MODE_PRIVATE);
        // For TENCENT the user id is read from "openid"; every other platform uses "uid".
        if (plat == SHARE_MEDIA.TENCENT) {
        	return spf.getString("openid", null);
        } else {
        	return spf.getString("uid", null);
        }
    }

    public static String getScreenName(Context context, SHARE_MEDIA plat) {
        SharedPreferences spf = context.getSharedPreferences(plat.name(), Context.MODE_PRIVATE);
        return spf.getString("screen_name", null);
    }

    public static String getProfile(Context context, SHARE_MEDIA plat) {
        SharedPreferences spf = context.getSharedPreferences(plat.name(), Context.MODE_PRIVATE);
        return spf.getString("profile_image_url", null);
    }
}
