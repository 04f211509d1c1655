/*
 * Signs the user in with an account name and password, or through Sina authorization, or by
 * handing off to the QQ or registration screens. Both the password path and the Sina path end in a
 * MyZPZLogin request. Its reply goes to the shared listener, which on status 200 saves the
 * response body through AccountPreference and finishes with RESULT_OK. The QQ and registration
 * screens are started for a result, and onActivityResult passes their RESULT_OK on to this
 * screen's caller. mlogin and m_dialog are shared by the paths, so the listener always reads the
 * most recently submitted request.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.QQLoginActivity;
import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.app.AccountManager;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.component.MyWebView;
import com.cysatec.zhuangpinzhi.http.MyWeiBoLogin;
import com.cysatec.zhuangpinzhi.http.MyZPZLogin;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public class ZPZUserLoginActivity extends ZPZBaseActivity
{
	private HashMap<String, Object> m_user_info = null;
	private MyZPZLogin              mlogin      = null;
	private ProgressDialog          m_dialog;
	private Handler                 m_main_handler;
	private String                  murl        = "file:///android_asset/js_zpz_login.html";
	private String					username = "";
	private String					password = "";
	
	private static final String 	qq_url = "http://bbs.app.example/connect.php?mod=login&op=init&referer=index.php&statfrom=login_simple";
	private static final String 	register_url = "http://m.app.example/index.php/html/register?req_platform=00&ver=2.2.0";
	private static final String 	weibo_url = "myapp://webcallback?op=weibologin";
	
	private WeiboAuth.AuthInfo 		mAuthInfo;
	private SsoHandler 				mSsoHandler;
	protected Context 				mcontext;
	private WeiboAuthListener 		mAuthListener;
    private AuthListener 			mLoginListener = new AuthListener();
    private MyWeiBoLogin 			myWeiboLogin;
    private MyWebView				mWebView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		mcontext = getApplicationContext();
		initViews();
	}

	public void initViews()
	{

		findViewById(R.id.btn_back_now).setOnClickListener(clickListener);
		findViewById(R.id.btn_submit).setOnClickListener(clickListener);
		findViewById(R.id.sinawb_login_layout).setOnClickListener(clickListener);
		findViewById(R.id.qq_login_layout).setOnClickListener(clickListener);
		findViewById(R.id.tv_register).setOnClickListener(clickListener);
	}
	
	/**
	 * One listener routes every button by view id. Registration uses request code 11 and QQ uses
	 * 10, matching the checks in onActivityResult.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		Intent intent = null;

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_back_now:
				ZPZUserLoginActivity.this.finish();
				break;
			case R.id.btn_submit:
				login();
				break;
			case R.id.tv_register:
				 intent = new Intent(ZPZUserLoginActivity.this, ZPZUserRegisterActivity.class);
				 ZPZUserLoginActivity.this.startActivityForResult(intent, 11);
				break;
			case R.id.qq_login_layout:
				intent = new Intent(ZPZUserLoginActivity.this, QQLoginActivity.class);
				 ZPZUserLoginActivity.this.startActivityForResult(intent, 10);
				break;
			case R.id.sinawb_login_layout:
				// Starts Sina authorization. If it succeeds, addAuthListener queries the profile,
				// and m_sinalistener then logs in with the Sina user id.
				AccountManager.authorize(ZPZUserLoginActivity.this, SHARE_MEDIA.SINA, addAuthListener);
				break;
			}
		}
	};
	
	/**
	 * Reads both fields and stops with a toast at the first empty one, so a filled name with an
	 * empty password shows only the password message and sends nothing.
	 */
	private void login()
	{
		String name = ((EditText) findViewById(R.id.ev_account_name)).getText().toString();
		if (name == null || "".equals(name))
		{
			Toast.makeText(mcontext, "用户名不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		String pwd = ((EditText) findViewById(R.id.ev_password)).getText().toString();
		
		if (pwd == null || "".equals(pwd))
		{
			Toast.makeText(mcontext, "密码不能为空, 密码不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		// Each attempt builds a fresh request and keeps it in mlogin, because the listener reads
		// the reply maps from that field.
		mlogin = new MyZPZLogin(mcontext);
		mlogin.setCacheListener(listener);
		mlogin.addParam("username", name);
		mlogin.addParam("password", pwd);
		mlogin.submit();
		// The dialog is kept in m_dialog so the listener can dismiss it when the reply arrives.
		m_dialog = ProgressDialog.show(this, null, "正在登录...");
	}

	/**
	 * Shared by the password and Sina logins. Any status other than 200 leaves this screen open
	 * for another try.
	 */
	private BaseHttpConnection.IDataResultListener listener = new BaseHttpConnection.IDataResultListener()
	{
		@Override
		public void fromFileCacheTimeOut(String LastUpdateTime)
		{

		}

		@Override
		public void resultDataHasArrived(int result)
		{
			if (result == 200)
			{
				// On 200 the response body map is stored as the signed-in account before the
				// screen closes with RESULT_OK.
				AccountPreference.SaveAcountInfo(ZPZUserLoginActivity.this.mcontext, mlogin.m_resp_hm_body);
				ZPZUserLoginActivity.this.setResult(Activity.RESULT_OK);
				ZPZUserLoginActivity.this.finish();

			}
			
			// The dialog is dismissed for success and failure alike.
			if (m_dialog != null)
			{
				m_dialog.dismiss();
			}
			// Shows the server's msg from the response head, or the network-error text when there
			// is no head. This toast appears after a successful login too.
			Toast.makeText(mcontext, "" + (mlogin.m_resp_hm_head != null ? mlogin.m_resp_hm_head.get("msg") : "网络异常"), Toast.LENGTH_SHORT).show();

		}

	};
	
	//================================third login====================================//
	private SocializeListeners.UMAuthListener addAuthListener = new SocializeListeners.UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platform) {

            // Continues only when the authorization bundle carries a non-empty uid. Any other
            // completion ends the Sina path silently.
            if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                AccountManager.query(mcontext, platform, m_sinalistener);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        
        }
    };
    
    private SocializeListeners.UMDataListener m_sinalistener = new SocializeListeners.UMDataListener() {
        @Override
        public void onStart() {
            
        }

        @Override
        public void onComplete(int status, Map<String, Object> info) {
            // On status 200 with profile data, the Sina profile is saved first, because the openid
            // sent next is read back through AccountManager.getUserId for SINA.
            if (status == 200 && info != null) 
            {
                AccountManager.save(mcontext, SHARE_MEDIA.SINA, info);
                
                mlogin = new MyZPZLogin(mcontext);
        		mlogin.setCacheListener(listener);
        		// Sends logintype and openid instead of a name and password. The reply still
        		// reaches the same listener, so success handling is identical.
        		mlogin.addParam("logintype", "sina");
        		mlogin.addParam("openid", AccountManager.getUserId(mcontext, SHARE_MEDIA.SINA));
        		mlogin.submit();
        		m_dialog = ProgressDialog.show(ZPZUserLoginActivity.this, null, "正在登录...");
            } 
        }
    };

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener authListener) 
	{
        mAuthInfo = authInfo;
        mAuthListener = authListener;
    }
        
    /**
     * Handles a Weibo SDK OAuth result. A valid token's uid becomes the openid of a MyWeiBoLogin
     * request answered by the shared listener, and the token is written through AccountPreference.
     */
    public class AuthListener implements WeiboAuthListener 
    {
        @Override
        public void onComplete(Bundle values) 
        {
        	Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken != null && mAccessToken.isSessionValid()) 
            {
            	String id = mAccessToken.getUid();
            	
                // The request is built and given its openid only the first time. Later successful
                // authorizations submit that same object again.
                if (myWeiboLogin == null)
                {
                 	myWeiboLogin = new MyWeiBoLogin( mcontext );
                 	myWeiboLogin.setCacheListener( listener );
                 	myWeiboLogin.addParam("openid", id);
                }

                myWeiboLogin.submit();
                m_dialog = ProgressDialog.show(ZPZUserLoginActivity.this, null, "正在登录...");

                AccountPreference.writeAccessToken(ZPZUserLoginActivity.this.getApplicationContext(), mAccessToken);
            } 
        }

        @Override
        public void onWeiboException(WeiboException e) 
        {
            // SDK failures show the exception message, and no request is sent.
            Toast.makeText(ZPZUserLoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() 
        {
            Toast.makeText(ZPZUserLoginActivity.this, 
            		R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
        }
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	// Code 10 is the QQ screen and 11 is registration. Either one returning RESULT_OK means
    	// the user is signed in, so that result is passed on and this screen closes.
    	if (requestCode == 10 && resultCode == Activity.RESULT_OK)
    	{
    		ZPZUserLoginActivity.this.setResult(Activity.RESULT_OK);
    		ZPZUserLoginActivity.this.finish();
    	}
    	
    	if (requestCode == 11 && resultCode == Activity.RESULT_OK)
    	{
    		ZPZUserLoginActivity.this.setResult(Activity.RESULT_OK);
    		ZPZUserLoginActivity.this.finish();
    	}
    	
		super.onActivityResult(requestCode, resultCode, data);
	}
}
