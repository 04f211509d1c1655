/*
 * Shows the search screen: a text field, a search button, a cancel button and a
 * KeyWordSearchFragment placed in the content area. A search can start three ways: the keyboard
 * action on the field, the search button, or a hot word the fragment reports back through
 * onUpdateHotWord. Each of these opens ZPZSearchResultActivity with the text in the "keyword"
 * extra, and empty text opens nothing.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.KeyWordSearchFragment;

public class ZPZSearchActivity extends ZPZBaseFragmentActivity implements KeyWordSearchFragment.OnUpdateHotWordListener {

	protected Context mcontext;
	private FragmentTransaction transaction;
	private EditText m_input;
	private ImageView m_remove;
	
	private View footView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search);
		this.mcontext = this.getApplicationContext();
		init();
	}

	private void init() {
		
		findViewById(R.id.btn_search_now).setOnClickListener(listener);
		findViewById(R.id.btn_search_cancel).setOnClickListener(listener);
		
		m_input = (EditText)findViewById(R.id.et_search_input);
		
		// Runs on the keyboard's enter or search action, with the same empty-text check as
		// onUpdateHotWord.
		m_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				String keyword = m_input.getText().toString();
		
				if(!keyword.equals("")){
					Intent intent = new Intent(ZPZSearchActivity.this, ZPZSearchResultActivity.class);
					
					intent.putExtra("keyword", keyword);
					
					startActivity(intent);
				}
				
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the result screen is started.
				return false;
			}
		});
		
		this.transaction = this.getSupportFragmentManager().beginTransaction();
		this.transaction.replace(R.id.fragment_specialcontent, KeyWordSearchFragment.newInstance());
		// commitAllowingStateLoss lets the replace go through even after state has been saved, at
		// the cost that the fragment change may be missing after a restore.
		this.transaction.commitAllowingStateLoss();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search_now:
				// The search button reuses the hot-word path, so typed text and a tapped hot word
				// open results in the same way.
				onUpdateHotWord(m_input.getText().toString());
				break;
			case R.id.btn_search_cancel:			
				ZPZSearchActivity.this.finish();				
				break;
			default:
				break;
			}
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning true consumes Back so super never handles it; the screen just finishes, the
		// same as cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onUpdateHotWord(String HotWord) {
		// The match is exact, so "" opens nothing while a keyword of only spaces still starts a
		// search.
		if(!HotWord.equals("")){
			Intent intent = new Intent(ZPZSearchActivity.this, ZPZSearchResultActivity.class);
			
			intent.putExtra("keyword", HotWord);
			
			startActivity(intent);
		}
	}
	

}
