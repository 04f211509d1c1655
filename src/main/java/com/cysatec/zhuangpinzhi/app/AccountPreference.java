/*
 * Keeps two separate SharedPreferences stores: "User.Account" holds the app's own account fields
 * as strings, and PREFERENCES_NAME holds a weibo OAuth2 access token. SaveAcountInfo writes each
 * map entry as a string. The getters read back fixed keys such as "uid", "avatar" and "credits",
 * and return null for any key never written. writeAccessToken, readAccessToken and clear work only
 * on the token file. DeleteAcountInfo and clear each wipe only their own file.
 */
package com.cysatec.zhuangpinzhi.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.Map;
import java.util.Set;

public class AccountPreference {
	final int FONT_SIZE_SMALL = 0;
	final int FONT_SIZE_MEDIUM = 1;
	final int FONT_SZIE_LARGE = 2;	
	
	/**
	 * File name of the token store; it is kept apart from "User.Account", so clearing one leaves
	 * the other intact.
	 */
	private static final String PREFERENCES_NAME = "cysatec_zhuangpinzhi_weibo";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    
    /**
     * Entries are merged into the existing ones, so keys absent from info keep their old values.
     */
    public static void SaveAcountInfo(Context context, Map<String,Object> info) {
    	SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = spf.edit();
    	Set<String> keys = info.keySet();        
    	for (String kStr : keys) {
    		// Values go through toString, which is why every getter here reads them back with
    		// getString.
    		edit.putString(kStr, info.get(kStr).toString());
    	}
    	// commit writes synchronously and blocks the caller until the file is saved.
    	edit.commit();
    }
    
    public static void DeleteAcountInfo(Context context)
    {
    	SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = spf.edit();
    	// Clears every key in "User.Account", including the avatar set through setProfile.
    	edit.clear();
    	edit.commit();
    }
    
    public static String getUid(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
		// A null result means no uid has been saved.
		return spf.getString("uid", null);
	}
    public static String getNickName(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
		return spf.getString("nickname", null);
	}    
    public static String getProfile(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
		return spf.getString("avatar", null);
	}
    // set avatar
    public static void setProfile(Context context, String AvatarUrl)
	{
    	SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = spf.edit();
    	edit.putString("avatar", AvatarUrl);
    	edit.commit();	
    }
    public static String getCredits(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
		return spf.getString("credits", null);
	}    
    public static String getFollower(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
		return spf.getString("follower", null);
	}    
    public static String getFollowing(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
		return spf.getString("following", null);
	}        
    public static String getGrouptitle(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
		return spf.getString("grouptitle", null);
	}    
    public static String getFavorites(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
		return spf.getString("favorites", null);
	}    
    public static String getThreads(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
		return spf.getString("threads", null);
	}
    public static String getTryNum(Context context)
	{
		SharedPreferences spf = context.getSharedPreferences("User.Account", Context.MODE_PRIVATE);
		return spf.getString("try_num", null);
	}
    
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (null == context || null == token) {
            return;
        }
        // Reads and writes use the same file name and mode, so they see the same store.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        // The expiry is stored as a long and read back with getLong; the stored and read types
        // must match or the read fails.
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();        
    }
    
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (null == context) {
            return null;
        }
      
        // For a non-null context a token object is always returned; when nothing was written it
        // holds the defaults, empty strings and expiry 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;    	
    }    

    public static void clear(Context context) {
        if (null == context) {
            return;
        }
        
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Removes uid, token and expiry together.
        editor.clear();
        editor.commit();
    }
}
