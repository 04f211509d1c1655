// Stand-in for the lihua Youdao-ad helper's callback (com.lihua.youdao.BaseCallBack): turns an okhttp 2 result into
// onSucceed(body) then onSucceedHeaders(headers), or onFailed, all on the main thread.
package com.lihua.youdao;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class BaseCallBack {
	protected String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public Callback getResultCallback() {
		final Handler handler = new Handler(Looper.getMainLooper());
		return new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				handler.post(() -> onFailed(e));
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					response.body().close();
					handler.post(() -> onFailed(response));
					return;
				}
				String body = response.body().string();
				handler.post(() -> {
					onSucceed(body);
					onSucceedHeaders(response.headers());
				});
			}
		};
	}

	public abstract void onSucceed(String info);

	public abstract void onFailed(Object result);

	public abstract void onSucceedHeaders(Headers headers);
}
