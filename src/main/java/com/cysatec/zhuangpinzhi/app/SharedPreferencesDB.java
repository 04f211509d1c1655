/*
 * Static getters and setters over two private preference files. "haxiu.data" holds the copy flag
 * for the expression database, per-channel list update times, the channel resource update time and
 * the device id. "zhuangpinzhi.data" holds the trial flag and the address name. Every setter
 * writes one key and saves with commit(). Each getter returns a fixed default when its key is
 * unset.
 */
package com.cysatec.zhuangpinzhi.app;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesDB {


    /**
     * 获取表达式数据库是否已经完成初始化
     */
    public static boolean getDbHasCopyState(Context cxt) {
        SharedPreferences spf = cxt.getSharedPreferences("haxiu.data",
                Context.MODE_PRIVATE);
        // Stays false until setDbHasCopyState stores true.
        return spf.getBoolean("hasCopydb", false);
    }

    /**
     * 设置表达式数据库初始化完成
     */
    public static void setDbHasCopyState(Context cxt, boolean hasCopy) {
        SharedPreferences spf = cxt.getSharedPreferences("haxiu.data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putBoolean("hasCopydb", hasCopy);
        // commit() writes synchronously; its boolean result is ignored.
        edit.commit();
    }
    
    /**
     * 获取列表上次更新时间
     * @param channleId  列表id
     */
    public static String getLastListViewUpdateByChannle(Context cxt,String channleId) {
        SharedPreferences spf = cxt.getSharedPreferences("haxiu.data",
                Context.MODE_PRIVATE);
        return spf
                .getString(channleId+"_lastupdate", "19700101000000");
    }
    
    /**
     * 设置频道列表上次更新时间
     */
    public static void setLastListViewUpdateByChannle(Context cxt,String channleId,
            String date) {
        SharedPreferences spf = cxt.getSharedPreferences("haxiu.data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        // Uses the same key formula as getLastListViewUpdateByChannle, so the two stay paired per
        // channel.
        edit.putString(channleId+"_lastupdate", date);
        edit.commit();
    }
    
    

    /**
     * 获取频道list等资源上次更新时间
     */
    public static String getLastChannelResourceUpdateTime(Context cxt) {
        SharedPreferences spf = cxt.getSharedPreferences("haxiu.data",
                Context.MODE_PRIVATE);
        return spf
                .getString("channleResource_lastupdate", "19700101000000");
    }
    
    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context cxt){
     	 SharedPreferences spf = cxt.getSharedPreferences("haxiu.data",
                 Context.MODE_PRIVATE);
         return spf
                 .getString("deviceid", "19700101000000");
    }

    /**
     * 设置频道list等资源上次更新时间
     */
    public static void setLastChannelResourceUpdateTime(Context cxt,
            String date) {
        SharedPreferences spf = cxt.getSharedPreferences("haxiu.data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        // Overwrites the single shared timestamp that getLastChannelResourceUpdateTime reads.
        edit.putString("channleResource_lastupdate", date);
        edit.commit();
    }
    
    /**
     * 设置设备ID
     */
    public static void setDeviceId(Context cxt,
            String deviceid) {
        SharedPreferences spf = cxt.getSharedPreferences("haxiu.data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        // Same key and file that getDeviceId reads.
        edit.putString("deviceid", deviceid);
        edit.commit();
    }
    
    /**
     * 是否默认已经体验
     */
    public static boolean getDefault_try(Context cxt) {
        // This and the keys below live in "zhuangpinzhi.data", not "haxiu.data", so the getter and
        // setter for each key must use the same file name.
        SharedPreferences spf = cxt.getSharedPreferences("zhuangpinzhi.data",
                Context.MODE_PRIVATE);
        // False until setDefault_try stores true.
        return spf.getBoolean("Default_try", false);
    }
    
    
    /**
     * 设置默认体验
     */
    public static void setDefault_try(Context cxt,
            boolean defaultTry) {
        SharedPreferences spf = cxt.getSharedPreferences("zhuangpinzhi.data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putBoolean("Default_try", defaultTry);
        edit.commit();
    }

    
    /**
     * 设置地址名称
     */
    public static void setAddressName(Context cxt,
    		String locationname) {
    	SharedPreferences spf = cxt.getSharedPreferences("zhuangpinzhi.data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        // Same key and file that getAddressName reads.
        edit.putString("AddressName", locationname);
        edit.commit();
    }
    
    
    /**
     * 获取地址名称
     */
    public static String getAddressName(Context cxt){
    	SharedPreferences spf = cxt.getSharedPreferences("zhuangpinzhi.data",
                Context.MODE_PRIVATE);
        return spf
                .getString("AddressName", "19700101000000");
    }
}
