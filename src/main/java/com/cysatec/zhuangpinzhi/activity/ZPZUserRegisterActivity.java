/*
 * Collects a name, password, repeated password and email, checks them in order, and posts a
 * MyRegist request that carries a time-based rand and a key derived from it. On status 200 the
 * reply body is saved as the account and the screen finishes with RESULT_OK, which the login
 * screen treats as a completed sign-in. The agreement screen opens with request code 12, and its
 * RESULT_OK marks the radio button as read.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.http.MyRegist;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.Date;

public class ZPZUserRegisterActivity extends ZPZBaseActivity
{
	private MyRegist mRegist = null;
	private ProgressDialog          m_dialog;
	protected Context           mcontext;
	/**
	 * Set only when the agreement screen returns RESULT_OK. onResume copies it into mrb so the
	 * button shows that state each time the screen comes back.
	 */
	private boolean bRead = false;
	private RadioButton mrb = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		mcontext = this;
		initViews();
	}

	public void initViews()
	{

		findViewById(R.id.btn_back_now).setOnClickListener(clickListener);
		findViewById(R.id.btn_submit).setOnClickListener(clickListener);
		findViewById(R.id.tips).setOnClickListener(clickListener);
		mrb = (RadioButton)findViewById(R.id.rbt_reg);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		mrb.setChecked(bRead);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		Intent intent = null;

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_back_now:
				ZPZUserRegisterActivity.this.finish();
				break;
			case R.id.btn_submit:
				register();
				break;
			case R.id.tips:
				// Request code 12 is the one onActivityResult checks to mark the agreement as
				// read.
				Intent intent = new Intent(ZPZUserRegisterActivity.this, ZPZDeatailArticleActivity.class);
				 ZPZUserRegisterActivity.this.startActivityForResult(intent, 12);
				 break;
			}
		}
	};

	private void register()
	{
		String name = ((EditText) findViewById(R.id.ev_account_name)).getText().toString();
		String pwd = ((EditText) findViewById(R.id.ev_password)).getText().toString();
		String re_pwd = ((EditText) findViewById(R.id.ev_re_password)).getText().toString();
		String email = ((EditText) findViewById(R.id.ev_email)).getText().toString();
	
		// Only the first failing check shows a toast: an empty password together with an empty
		// email reports only the password. The repeat is compared last, so an empty repeat with a
		// filled password reports a mismatch.
		if (name.equals(""))
		{
			Toast.makeText(mcontext, "用户名不能为空", Toast.LENGTH_LONG).show();
		}
		else if (pwd.equals(""))
		{
			Toast.makeText(mcontext, "密码不能为空", Toast.LENGTH_LONG).show();
		}
		else if (email.equals(""))
		{
			Toast.makeText(mcontext, "邮箱不能为空", Toast.LENGTH_LONG).show();
		}
		else if(!pwd.equals(re_pwd))
		{
			Toast.makeText(mcontext, "两次输入的密码不相同", Toast.LENGTH_LONG).show();
		}
		else
		{
			// rand is the current time in milliseconds as decimal text, and key is
			// AppUtil.getMD5Key of that same text, so the two are sent as a pair from one value.
			String RandCode = String.valueOf(new Date().getTime());

			mRegist = new MyRegist(mcontext);
			mRegist.setCacheListener(listener);
			mRegist.addParam("username", name);
			mRegist.addParam("password", pwd);
			mRegist.addParam("email", email);
			mRegist.addParam("rand", RandCode);
			mRegist.addParam("key", AppUtil.getMD5Key(RandCode));
			mRegist.submit();
			// The dialog is kept so the listener can dismiss it once the reply arrives.
			m_dialog = ProgressDialog.show(this, null, "正在登陆...");
		}
	}

	private BaseHttpConnection.IDataResultListener listener = new BaseHttpConnection.IDataResultListener()
	{
		@Override
		public void fromFileCacheTimeOut(String LastUpdateTime)
		{

		}

		@Override
		public void resultDataHasArrived(int result)
		{
			// On 200 the response body is saved as the signed-in account, and RESULT_OK lets the
			// login screen close as well.
			if (result == 200)
			{
				AccountPreference.SaveAcountInfo(ZPZUserRegisterActivity.this.mcontext, mRegist.m_resp_hm_body);
				setResult(Activity.RESULT_OK);
				ZPZUserRegisterActivity.this.finish();
			}
			m_dialog.dismiss();
			// Shows the server's msg from the response head, or the network-error text when there
			// is no head. It appears on success too.
			Toast.makeText(mcontext, "" + (mRegist.m_resp_hm_head != null ? mRegist.m_resp_hm_head.get("msg") : "网络异常"), Toast.LENGTH_SHORT).show();

		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the agreement screen's RESULT_OK sets bRead. Any other result leaves the radio
		// button as it was.
		if (requestCode == 12 && resultCode == Activity.RESULT_OK)
    	{
			bRead = true;
			mrb.setChecked(bRead);
    	}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
