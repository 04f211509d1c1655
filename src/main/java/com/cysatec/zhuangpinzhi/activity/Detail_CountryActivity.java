/*
 * Lists the entries of a string-array resource and, on a tap, saves a combined address name and
 * opens the try-on screen. The launching intent must carry a serialized HashMap under "hash"
 * holding an Integer "countryId" (a string-array resource id) and a String "name". The list rows
 * come from lisr_country through the inner adapter, and onItemClick appends the tapped entry to
 * name before storing it.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.app.SharedPreferencesDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Detail_CountryActivity extends ZPZBaseActivity implements AdapterView.OnItemClickListener
{
	private List<String> lisr_country;
	private Context context;
	private ListView listview;
	private ImageView image_back;
	private MyAdapter myadater;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private HashMap<String , Object> info;
	private String name;
	private String privince_name;
	private String city_name;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail_manager);
		context = getApplicationContext();
		Intent i = getIntent();
		Bundle bundle = i.getExtras(); 
		// Preconditions: the extras bundle and the "hash" map must be present and "countryId" must
		// be a non-null Integer, otherwise the unboxing or casts below throw.
		info = (HashMap<String, Object>) bundle.getSerializable("hash");
		int countryID = (Integer) info.get("countryId");
		name = (String) info.get("name");
		privince_name = (String) info.get("province_name");
		city_name = (String) info.get("city_name");
		Resources  res = getResources();
		// countryID is used directly as a resource id; an id that is not a string array makes
		// getStringArray throw.
		String[] country = res.getStringArray(countryID);
		lisr_country = new ArrayList<String>();
		for(int j = 0;j<country.length;j++)
		{
			lisr_country.add(country[j]);
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		initWidget();
	}
	
	private void initWidget()
	{
		image_back = (ImageView) findViewById(R.id.back_openmenucomment);
		image_back.setOnClickListener(Back);
		listview = (ListView) findViewById(R.id.detail_list);
		myadater = new MyAdapter(context);
		listview.setAdapter(myadater);
		listview.setOnItemClickListener(this);
		
	}
	
	public View.OnClickListener Back = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	/**
	 * Backs the list with lisr_country; getItem returns the position itself, not the string.
	 */
	class MyAdapter extends BaseAdapter{
		Context mcontext;
		public MyAdapter(Context cx) {
			mcontext = cx;
		}

		@Override
		public int getCount()
		{
			return lisr_country.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			String province  = lisr_country.get(position);
			//加载xml资源文件
			LayoutInflater layoutInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		    // A new row is inflated on every call and convertView is never reused.
		    View view = layoutInflater.inflate(R.layout.all_position_list_item, parent, false);
		    //获取控件的引用
		    TextView text = (TextView) view.findViewById(R.id.province_city);
		    text.setText(province);
		    return view;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(Detail_CountryActivity.this,ZPZTryOnActivity.class);
		// The name and the entry are joined with no separator, so "A" and "B" give "AB".
		String allname = name + lisr_country.get(position);
		SharedPreferencesDB.setAddressName(context, allname);
		SharedPreferencesDB.setDefault_try(context, true);
		// With CLEAR_TOP, an existing ZPZTryOnActivity in the task is brought forward and the
		// activities above it, including this one, are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
