/*
 * Switches between four TabQuanziFragment pages with a radio group. Each button maps to an index
 * and a fixed id string passed to newInstance. Fragments are created on first selection and cached
 * per index. Checking the first button at startup loads page 0 through the same listener.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.fragment.TabQuanziFragment;

public class ZPZTabQuanziFragmentActivity extends ZPZBaseFragmentActivity {
	
	private FragmentTransaction transaction;
	private RadioGroup mRadioGroup;
	private Fragment[] m_array_fragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_quanzi);
		init();
	}

	private void init() {
		mRadioGroup = (RadioGroup)findViewById(R.id.quanzi_radiogroup);
		// The array is sized to the group's child count; the switch uses indexes 0 to 3, so the
		// group needs at least four children.
		m_array_fragment = new Fragment[mRadioGroup.getChildCount()];
		// The listener is set before the first button is checked so that checking it fires this
		// code.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch(id){
				case R.id.radiobutton1:
					channeld(0,"71");
					break;
				case R.id.radiobutton2:
					channeld(1,"72");
					break;
				case R.id.radiobutton3:
					channeld(2,"111");
					break;
				case R.id.radiobutton4:
					channeld(3,"39");
					break;					
				default:
					break;
				}
			}
		});
		
		RadioButton radiobutton = (RadioButton)mRadioGroup.getChildAt(0);
		// This assumes child 0 is a RadioButton; checking it triggers the listener and loads the
		// first page.
		radiobutton.setChecked(true);
	}
	
	private void channeld(int idx,String id){
		// A cached fragment is reused when its tab is selected again, so its instance is kept
		// across switches.
		if(m_array_fragment[idx]== null){
			m_array_fragment[idx] = TabQuanziFragment.newInstance(id);
		}
		
		this.transaction = this.getSupportFragmentManager().beginTransaction();
		this.transaction.replace(R.id.fragment_quanzicontent, m_array_fragment[idx]);
		
		// Plain commit throws IllegalStateException if it runs after state has been saved, unlike
		// the commitAllowingStateLoss used in init elsewhere.
		this.transaction.commit();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
