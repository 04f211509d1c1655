/*
 * Stores and reads a few location values and flags in one private SharedPreferences file,
 * zhimilan.data, each under its own key. Every call fetches that file again from the given
 * Context, so callers share no in-memory state here. Setters write with commit, so a getter called
 * right after one returns the new value. String getters fall back to one fixed string when a key
 * is unset, and boolean getters fall back to false, so callers cannot tell an unset value from a
 * stored value equal to that fallback.
 */
package com.cysatec.zhuangpinzhi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesDB {
	
	public static void setLocationName(Context cxt, String locationname) {
		SharedPreferences spf = cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("LocationName", locationname);
		// commit blocks the calling thread until the write is saved and returns a success flag,
		// which this method drops, so a failed write goes unnoticed here.
		edit.commit();
    }

	
	
	public static String getLocationName(Context cxt){
		SharedPreferences pf=cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		// When LocationName was never set this returns the fixed fallback string, not null.
		return pf.getString("LocationName", "19700101000000");
    }
	public static boolean getLocationState(Context cxt){
		SharedPreferences pf=cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		// Reads false until setLocationState stores a value.
		return pf.getBoolean("LocationState", false);
	}
	public static void setLocationState(Context cxt, boolean state) {
		SharedPreferences spf = cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("LocationState", state);
		edit.commit();
	}
	
	public static boolean getDefault_help(Context cxt){
		SharedPreferences pf=cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		return pf.getBoolean("Default_help", false);
	}
	public static void setDefault_help(Context cxt, boolean help) {
		SharedPreferences spf = cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("Default_help", help);
		edit.commit();
	}
	

	/**
	 * The key is spelled DeafaultAddress, and getDeafaultAddressState must read that same spelling
	 * or it will only ever see false.
	 */
	public static void setDeafaultAddressState(Context cxt, boolean state) {
		SharedPreferences spf = cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("DeafaultAddress", state);
		edit.commit();
	}
	public static boolean getDeafaultAddressState(Context cxt){
		SharedPreferences pf=cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		return pf.getBoolean("DeafaultAddress", false);
    }
	
	public static String getPositionId(Context cxt){
		SharedPreferences pf=cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		// Stored under the lower-case key positionid, the key setPositionId writes.
		return pf.getString("positionid", "19700101000000");
    }
	public static void setPositionId(Context cxt,String poitionid) {
		SharedPreferences spf = cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("positionid", poitionid);
		edit.commit();
	}
	
	/**
	 * Province, city and town each have their own key but share the same fallback string, so unset
	 * fields all read alike.
	 */
	public static String getProvince(Context cxt){
		SharedPreferences pf=cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		return pf.getString("province", "19700101000000");
    }
	public static void setProvince(Context cxt,String province) {
		SharedPreferences spf = cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("province", province);
		edit.commit();
	}
	
	public static String getCity(Context cxt){
		SharedPreferences pf=cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		return pf.getString("city", "19700101000000");
    }
	public static void setCity(Context cxt,String city) {
		SharedPreferences spf = cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("city", city);
		edit.commit();
	}
	
	public static String getTown(Context cxt){
		SharedPreferences pf=cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		return pf.getString("town", "19700101000000");
    }
	public static void setTown(Context cxt,String town) {
		SharedPreferences spf = cxt.getSharedPreferences("zhimilan.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("town", town);
		edit.commit();
	}
	
}
