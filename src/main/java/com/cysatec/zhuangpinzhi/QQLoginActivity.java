/*
 * Shows no layout of its own. onCreate starts the UMeng QQ authorization, authListener turns a
 * completed one into a MyQQLogin request, and listener handles the reply. Every path ends in
 * finish(): cancel, error, a missing uid, a failed login and a successful one. Only a 200 result
 * saves the account and sets RESULT_OK; every other path leaves the default RESULT_CANCELED.
 */
package com.cysatec.zhuangpinzhi;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.activity.ZPZBaseActivity;
import com.cysatec.zhuangpinzhi.app.AccountManager;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.http.MyQQLogin;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * QQ sign-in: the QQ openid from the UMeng OAuth, then the app's login with logintype "qq".
 * RESULT_OK once the account is saved.
 */
public class QQLoginActivity extends ZPZBaseActivity {
	private MyQQLogin mlogin = null;
	private ProgressDialog m_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountManager.authorize(this, SHARE_MEDIA.QQ, authListener);
	}

	private SocializeListeners.UMAuthListener authListener = new SocializeListeners.UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			finish();
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// Without a uid there is no openid to send, so the screen closes without a request and
			// without setting a result.
			if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
				finish();
				return;
			}
			mlogin = new MyQQLogin(getApplicationContext());
			mlogin.setCacheListener(listener);
			mlogin.addParam("logintype", "qq");
			mlogin.addParam("openid", value.getString("uid"));
			mlogin.submit();
			m_dialog = ProgressDialog.show(QQLoginActivity.this, null, "正在登录...");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			finish();
		}
	};

	private BaseHttpConnection.IDataResultListener listener = new BaseHttpConnection.IDataResultListener() {
		@Override
		public void fromFileCacheTimeOut(String LastUpdateTime) {
		}

		@Override
		public void resultDataHasArrived(int result) {
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			// Only 200 counts as success, and the response body is handed to AccountPreference as
			// it stands.
			if (result == 200) {
				AccountPreference.SaveAcountInfo(getApplicationContext(), mlogin.m_resp_hm_body);
				setResult(RESULT_OK);
			} else if (mlogin.m_resp_hm_head != null) {
				// No head when the exchange itself failed.
				Toast.makeText(getApplicationContext(), "" + mlogin.m_resp_hm_head.get("msg"), Toast.LENGTH_SHORT).show();
			}
			// Reached on success and failure alike; on failure no result is set.
			finish();
		}
	};
}
