/*
 * Runs a two-level list on one ListView. show() swaps the adapter between the province names and
 * the cities of one province, and mProvince records which level is visible. Resource ids for the
 * city and county arrays are looked up by name at runtime, so the array names must follow the
 * index pattern exactly. Back steps from cities to provinces before leaving the screen.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;

import java.util.HashMap;

/**
 * Picks a province, then one of its cities, and opens Detail_CountryActivity on that city's
 * counties. The arrays are in res/values/regions.xml: "provinces", "cities_P" for province index
 * P and "counties_P_C" for city index C.
 */
public class Detail_LocationActivity extends ZPZBaseActivity implements AdapterView.OnItemClickListener
{
	private String[] mProvinces;
	// The province whose cities are listed, or -1 while the provinces are listed.
	private int mProvince = -1;
	private TextView mTitle;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail_manager);
		mProvinces = getResources().getStringArray(R.array.provinces);
		mTitle = (TextView) findViewById(R.id.trend_channel_name);
		mListView = (ListView) findViewById(R.id.detail_list);
		mListView.setOnItemClickListener(this);
		findViewById(R.id.back_openmenucomment).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		show(-1);
	}

	private int arrayId(String name)
	{
		// getIdentifier returns 0 when no array has that name, and getStringArray then throws for
		// that id.
		return getResources().getIdentifier(name, "array", getPackageName());
	}

	private void show(int province)
	{
		mProvince = province;
		String[] items = province < 0 ? mProvinces : getResources().getStringArray(arrayId("cities_" + province));
		mTitle.setText(province < 0 ? getString(R.string.act_select_province) : mProvinces[province]);
		mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.all_position_list_item, R.id.province_city, items));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (mProvince < 0)
		{
			show(position);
			return;
		}
		String city = (String) parent.getItemAtPosition(position);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only the resource id is passed, not the county names. For example, the third city
		// (position 2) of province 5 gives the id of "counties_5_2", or 0 if no such array exists.
		map.put("countryId", arrayId("counties_" + mProvince + "_" + position));
		// The display name is the province and city joined with no separator.
		map.put("name", mProvinces[mProvince] + city);
		map.put("province_name", mProvinces[mProvince]);
		map.put("city_name", city);
		Bundle bundle = new Bundle();
		bundle.putSerializable("hash", map);
		startActivity(new Intent(this, Detail_CountryActivity.class).putExtras(bundle));
	}

	@Override
	public void onBackPressed()
	{
		if (mProvince >= 0)
		{
			show(-1);
		} else
		{
			super.onBackPressed();
		}
	}
}
