/*
 * Expandable brand-category list whose groups are maps set by setGroupData, each showing a name, a
 * product count and an icon loaded through the inherited ImageWorker. Children are not stored per
 * group: UpdateChildData parses the chosen group's "next_type" JSON array into one shared child
 * list. getChild and getChildrenCount read that list whatever group is asked for, so a group's
 * children match it only after UpdateChildData has been called for that group.
 */
package com.cysatec.zhuangpinzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.AppContext;
import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌列表
 */
public class BrandCategoryListAdapter extends BaseExpandableCacheAdapter {
	
	private final String TAG = BrandCategoryListAdapter.class.getSimpleName();
	/**
	 * The base class keeps no inflater, so this one is created after super returns.
	 */
	private LayoutInflater mInflater = null;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> Childlist = new ArrayList<HashMap<String, Object>>();
	
	public BrandCategoryListAdapter(Context context) {
		super(context);
		
		mInflater = LayoutInflater.from(context);
	}
	
	public ArrayList<HashMap<String, Object>> getData() {
		return list;
	}
	//更新分组
	public void setGroupData(ArrayList<HashMap<String, Object>> data) {
		list.clear();
		Iterator<HashMap<String, Object>> it = data.iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
	}
	
	//更新响应的Childlist
	public void UpdateChildData(int groupPosition){
		
		if(this.Childlist != null)
		{
			//每次都把所有的Childlist全部清空
			String Child_json = list.get(groupPosition).get("next_type").toString();
			
			try {
				// A string that is not a JSON array is caught here, before clear, so the previous
				// children stay. An element that is not an object throws mid-loop and leaves a
				// partial list.
				JSONArray jArray = new JSONArray(Child_json);
				
				Childlist.clear();  
				
				for(int i=0;i<jArray.length();i++){
					JSONObject jsonObject = jArray.getJSONObject(i);
					Iterator<String> iter = jsonObject.keys();

					HashMap<String, Object> hm = new HashMap<String, Object>();
					while (iter.hasNext()) {
						String key = iter.next(); 
						// Values are stored as parsed, so nested arrays, objects or
						// JSONObject.NULL go into the map unchanged.
						Object value = jsonObject.get(key); 
						hm.put(key, value);
					}

					Childlist.add(hm);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}

	@Override
	protected int getMaxImageWidth() {
		return AppUtil.dip2px(AppContext.getAppContext(), 60);
	}

	@Override
	protected int getMaxImageHeight() {
		return AppUtil.dip2px(AppContext.getAppContext(), 60);
	}

	@Override
	protected int getLoadingResId() {
		return R.drawable.btn_menu_shape_bg;
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		Object object = null;
		if(this.Childlist != null){
			// childPosition indexes the shared list; groupPosition is not read.
			object =  Childlist.get(childPosition);
		}
		
		return object;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) getChild(groupPosition, childPosition);
		
		ChildHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_brandchild_item, null);
			vh = new ChildHolder();
			
			vh.tv_categoryName = (TextView) convertView.findViewById(R.id.brand_category_title);
			
			convertView.setTag(vh);
		} else {
			vh = (ChildHolder) convertView.getTag();
		}
		
		
		// Concatenation turns a missing ks_name into the text "null".
		vh.tv_categoryName.setText(item.get("ks_name")+"");
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int ret = 0;
		
		if(this.Childlist != null){
			ret = this.Childlist.size();
		}
		
		return ret;
	}

	@Override
	public Object getGroup(int groupPosition) {
		Object object = null;
		if(this.list != null){
			object = this.list.get(groupPosition);
			
		}
		
		return object;
	}

	@Override
	public int getGroupCount() {
		
		int ret = 0;
		
		if(this.list != null){
			ret = this.list.size();
		}
		
		return ret;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) getGroup(groupPosition);
		
		GroupHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_brandcategory_item, null);
			vh = new GroupHolder();
			
			vh.tv_categoryName = (TextView) convertView.findViewById(R.id.brand_category_title);
			vh.iv_icon = (ImageView) convertView.findViewById(R.id.brand_category_icon);
			vh.tv_number = (TextView) convertView.findViewById(R.id.brand_category_number);
			
			
			convertView.setTag(vh);
		} else {
			vh = (GroupHolder) convertView.getTag();
			
		}
		
		String data = "";
		// The icon string is handed to the worker, which uses the 60 dp size and loading drawable
		// given in initCache.
		data = item.get("icon") + "";
		
		vh.tv_categoryName.setText(item.get("ks_name")+"");
		
		// A product_num of 12 is shown as "12款".
		vh.tv_number.setText(item.get("product_num")+"款");
		
		mImageWorker.loadBitmap(data, vh.iv_icon, null);
		
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are their positions, as returned by getGroupId and getChildId.
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class GroupHolder{
		TextView tv_categoryName;
		ImageView iv_icon;
		TextView tv_number;
	}
	public class ChildHolder{
		
		TextView tv_categoryName;
	}
	
	
}
