/*
 * Lists goods for the category and id taken from the intent, with a radio group choosing the sort
 * order. Checking a radio button sets a sort field and direction and makes the fragment load with
 * the stored query. Checking the first button in onResume triggers the first load, and onNewIntent
 * swaps the query and reselects that button. The fragment is created before the listener is set,
 * so doQuery finds it.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.ZPZGoodsFragment;

public class ZPZGoodsListFragmentActivity extends ZPZBaseFragmentActivity {
	private FragmentTransaction transaction;
	private RadioGroup mRadioGroup;
	/**
	 * Kept so that sort changes reload this same fragment instead of replacing it.
	 */
	private ZPZGoodsFragment mfragment = null;
	
	private String mQueryCategory = null;
	private String mQueryId = null;

	private String mSortType = null;
	private String mSort = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goods_list);

		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// The stored query values and the title change here; the query runs again on the first sort.
		mQueryCategory = getIntent().getStringExtra("category");
		mQueryId = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.top_bar_title)).setText(getIntent().getStringExtra("title"));

		// Cleared first, so that checking the first sort fires even when it is already checked.
		mRadioGroup.clearCheck();
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
	}


	private void init() {
		mQueryCategory = getIntent().getStringExtra("category");
		mQueryId = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("title");
		TextView tv_title = (TextView) findViewById(R.id.top_bar_title);
		tv_title.setText(title);

		findViewById(R.id.btn_back_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		mfragment = ZPZGoodsFragment.newInstance();
		
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_quanzicontent, mfragment);
		transaction.commit();

		mRadioGroup = (RadioGroup) findViewById(R.id.quanzi_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// The clearCheck in onNewIntent arrives here with id -1, which falls to default
				// and loads nothing.
				switch (id) {
				case R.id.radiobutton1:
					// Visitors and comment_num sort descending, while price sorts ascending, so
					// the cheapest item comes first.
					mSortType = "visitors";
					mSort = "desc";
					doQuery();
					break;

				case R.id.radiobutton2:
					mSortType = "comment_num";
					mSort = "desc";
					doQuery();
					break;

				case R.id.radiobutton3:
					mSortType = "price";
					mSort = "asc";
					doQuery();
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void doQuery(){
		if (mfragment != null){
			mfragment.load(mQueryId, mQueryCategory,mSortType,mSort);
		}
	}

	/**
	 * Checking the first sort fires a load only when it was not already checked. On the first
	 * resume nothing is checked, so the list loads by visitors. If the user had picked price,
	 * returning here switches back and reloads by visitors.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// Back is consumed here and finishes the activity, and every other key goes to the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
