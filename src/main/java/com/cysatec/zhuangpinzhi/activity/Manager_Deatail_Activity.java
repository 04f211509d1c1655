/*
 * Works as a picker that shows a list of strings and returns the chosen one to the caller. The
 * intent must carry a serialized HashMap under "info" with "title", "position" and a non-null
 * ArrayList<String> under "value". onCreate fills list from that map before initview builds the
 * adapter, and onItemClick hands the result back through setResult and closes.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Manager_Deatail_Activity extends ZPZBaseActivity implements AdapterView.OnItemClickListener
{
	
	private HashMap<String, Object> hash;
	private LayoutInflater mInflater;
	private ListView listView;
	private String title;
	private ArrayList<String> array = new ArrayList<String>();
	/**
	 * Starts as an empty list, so the adapter shows no rows when "value" is empty.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	public Context mcontext = null;
	private ImageView back_openmenucomment;//返回键
	private String mposition;
	private TextView trend_channel_name;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail_manager);
		mcontext = getApplicationContext();
		Intent intent = getIntent();
		
		hash = (HashMap<String , Object>) intent.getExtras().getSerializable("info");
		
		title = (String)hash.get("title");
		mposition = (String)hash.get("position");
		// "value" must be present; a null here makes the size() check below throw.
		array = (ArrayList<String>)hash.get("value");
		
		if(array.size() != 0 )
		{
			
			// list now refers to the same ArrayList as array rather than a copy.
			list = array;
		}
		initview();
	}
	
	public void initview()
	{
		trend_channel_name = (TextView)findViewById(R.id.trend_channel_name);
		listView = (ListView)findViewById(R.id.detail_list);
		// Without a title the header keeps whatever text the layout defines.
		if(title != null )
		{
			trend_channel_name.setText(title);
		}
		back_openmenucomment = (ImageView)findViewById(R.id.back_openmenucomment);
		back_openmenucomment.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Manager_Deatail_Activity.this.finish();
				
			}
		});
		MyAdapter maadate = new MyAdapter();
		listView.setAdapter(maadate);
		listView.setOnItemClickListener(this);
	}
	class MyAdapter extends BaseAdapter{
		public MyAdapter() {
			// Sets the outer mInflater from mcontext, so the adapter must be created after
			// onCreate has assigned mcontext.
			mInflater = LayoutInflater.from(mcontext);
		}

		@Override
		public int getCount()
		{
			int nsize = 0;
			if(list != null)
			{
				nsize = list.size();
			}
			return nsize;
		}

		@Override
		public Object getItem(int position) {
			return list != null?list.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String data = (String) getItem(position);
			ViewHolder holder = null;
			// New rows are inflated once and their TextView cached in a ViewHolder tag; recycled
			// rows reuse that holder and skip inflating and findViewById.
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.all_position_list_item,null);
				holder.province_city = (TextView) convertView.findViewById(R.id.province_city);
				holder.layput_top = (RelativeLayout) convertView.findViewById(R.id.layput_top);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.province_city.setText(data);
			
			return convertView;
		}

	}
	public class ViewHolder{
		TextView province_city;
		RelativeLayout layput_top;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent mIntent = new Intent();
		mIntent.putExtra("change01", list.get(position));
		mIntent.putExtra("change02", title);
		mIntent.putExtra("position", mposition);
		// The caller gets the chosen string as "change01", the title as "change02", and
		// "position" echoed back unchanged.
		setResult(RESULT_OK, mIntent);
		// Finishing right after setResult delivers the result to the caller when this activity
		// closes.
		finish();
	}
}
