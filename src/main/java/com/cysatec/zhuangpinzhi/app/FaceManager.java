/*
 * Maps emoticon tags to icon names in the "Face.Manager" preferences. init fills the store from
 * two pairs of string-array resources, but only when the store is empty. getFace then looks up one
 * tag and returns null if the tag is unknown.
 */
package com.cysatec.zhuangpinzhi.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.cysatec.zhuangpinzhi.R;

import java.util.Map;

public class FaceManager {

	public static String getFace(Context context, String faceTag){
		SharedPreferences spf = context.getSharedPreferences("Face.Manager", Context.MODE_PRIVATE);
		return spf.getString(faceTag, null);
	}
	
	//初始化表情数据，仅在尚未保存时加载
	public static void init(Context context) {
    	SharedPreferences spf = context.getSharedPreferences("Face.Manager", Context.MODE_PRIVATE);
    	Map<String, ?> items = spf.getAll();
    	// Any existing entry skips loading, so changes to the resource arrays are not picked up
    	// once the store has been filled.
    	if (items.size() <= 0){
    		loadFace( context );
    	}
	}
	
    private static void loadFace(Context context) {
    	SharedPreferences spf = context.getSharedPreferences("Face.Manager", Context.MODE_PRIVATE);
    	
        String[] face_praise = null;
        String[] face_icon = null;
        
        face_praise = context.getResources().getStringArray(R.array.FACE_PRAISE);
        face_icon = context.getResources().getStringArray(R.array.FACE_ICON);
        
    	SharedPreferences.Editor edit = spf.edit();
        
        // Entries are paired by index, so each tag must have its icon at the same position; an
        // icon array shorter than the tag array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < face_praise.length; i++) {
        	edit.putString(face_praise[i], face_icon[i]);
        }
        
        face_praise = context.getResources().getStringArray(R.array.ZMR_FACE_PRAISE);
        face_icon = context.getResources().getStringArray(R.array.ZMR_FACE_ICON);

        // Later puts win, so a tag that appears in both sets maps to its ZMR icon.
        for (int i = 0; i < face_praise.length; i++) {
        	edit.putString(face_praise[i], face_icon[i]);
        }
        
        // All pairs from both sets are written in one commit.
        edit.commit();
    }
}
