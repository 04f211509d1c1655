/*
 * Wraps one shared social service, fetched under the key "haxiu_share", to authorize, log out and
 * fetch profile info for social platforms. It also mirrors each platform's uid, screen name and
 * avatar into UMAccountPreference. open fires one asynchronous query per platform, and each
 * successful reply reaches sync through its listener. sync writes only when the stored values
 * differ from the reply. The getters read whatever sync or save last stored.
 */
package com.cysatec.zhuangpinzhi.app;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AccountManager {
	private SocializeListeners.UMDataListener m_sinaListener; 
	private SocializeListeners.UMDataListener m_tencentListener; 
	private SocializeListeners.UMDataListener m_doubanListener; 
	private SocializeListeners.UMDataListener m_qzoneListener; 
	
	public static void open(final Context context){
		// Each query is asynchronous and is skipped for platforms not yet authorized, so open
		// returns before any account data is stored.
		query(context,SHARE_MEDIA.SINA);
		query(context,SHARE_MEDIA.TENCENT);
		query(context,SHARE_MEDIA.DOUBAN);
		query(context,SHARE_MEDIA.QZONE);
	}
	public static void query(final Context context,final SHARE_MEDIA plat){
		UMSocialService mController = UMServiceFactory.getUMSocialService("haxiu_share", RequestType.SOCIAL);	
		// Without an existing authorization nothing is requested and no listener ever fires.
		if (UMInfoAgent.isOauthed(context, plat))
		{
			mController.getPlatformInfo(context, plat, new SocializeListeners.UMDataListener() {
			    @Override
			    public void onStart() {

			    }
			    @Override
			    public void onComplete(int status, Map<String, Object> info) {
			        // Only a 200 status with a non-null map is passed to sync; any other result is
			        // dropped silently.
			        if(status == 200 && info != null){
			        	AccountManager.sync(context,plat,info);
			        }
			    }
			});			
		}
	}
	public static void sync(Context context,final SHARE_MEDIA plat,Map<String,Object> info){
		// Writes when no uid is stored yet, or when the returned avatar URL or screen name differs
		// from the stored one; the stored values are the receivers of equals.
		if (UMAccountPreference.getUid(context, plat) == null
				|| !UMAccountPreference.getProfile(context, plat).equals((String) info.get("profile_image_url"))
				|| !UMAccountPreference.getScreenName(context, plat).equals((String) info.get("screen_name"))){
			HashMap<String, Object> tmp = new HashMap<String,Object>();
			Set<String> keys = info.keySet();        
	        for (String kStr : keys) {
	        	// Every value is stored as its string form, so a numeric field becomes its decimal
	        	// text.
	        	tmp.put(kStr, info.get(kStr).toString());
	        }
	        // For these two platforms the "openid" value is also put under "uid", replacing any
	        // "uid" copied in the loop; it is put as the raw object, not through toString.
	        if (plat == SHARE_MEDIA.TENCENT || plat == SHARE_MEDIA.QZONE){
	        	tmp.put("uid", info.get("openid"));
	        }
			UMAccountPreference.SaveAcountInfo(context,plat,tmp);
		}
	}
	/**
	 * Stores the map as given, without the change check or the string conversion that sync
	 * applies.
	 */
	public static void save(Context context,final SHARE_MEDIA plat,Map<String,Object> info) {
		UMAccountPreference.SaveAcountInfo(context,plat,info);
	}
	
	//开始异步获取所授权帐号的信息
	public static void query(Context context,SHARE_MEDIA plat,SocializeListeners.UMDataListener listener){
		UMSocialService mController = UMServiceFactory.getUMSocialService("haxiu_share", RequestType.SOCIAL);
        if (UMInfoAgent.isOauthed(context, plat))
        {
            mController.getPlatformInfo(context, plat, listener);	          
        }
	}
	
	public static void authorize(Context context, final SHARE_MEDIA plat,SocializeListeners.UMAuthListener listener)
	{
		UMSocialService mController = UMServiceFactory.getUMSocialService("haxiu_share", RequestType.SOCIAL);
		// Starts the OAuth flow; the listener reports the outcome, and this call stores no account
		// data.
		mController.doOauthVerify(context, plat, listener);  
	}	
	public static void logout(Context context, final SHARE_MEDIA plat,SocializeListeners.SocializeClientListener listener) {
		UMSocialService mController = UMServiceFactory.getUMSocialService("haxiu_share", RequestType.SOCIAL);
		// Removes only the SDK's authorization; the stored account fields remain until
		// removeAccount is called.
		mController.deleteOauth(context, plat, listener);		
	}
	public static void removeAccount(Context context,final SHARE_MEDIA plat){
		UMAccountPreference.DeleteAcountInfo(context,plat);
	}
	public static String getUserId(Context context,final SHARE_MEDIA plat) {
		return UMAccountPreference.getUid(context,plat);
	}	
	public static String getScreenName(Context context,final SHARE_MEDIA plat) {
		return UMAccountPreference.getScreenName(context,plat);
	}
	public static String getProfileImage(Context context,final SHARE_MEDIA plat) {
		return UMAccountPreference.getProfile(context,plat);
	}	

}
