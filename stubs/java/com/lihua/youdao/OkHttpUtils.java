// Stand-in for the lihua Youdao-ad helper's HTTP client (com.lihua.youdao.OkHttpUtils): async GET/POST on okhttp 2.
// Form values go in as given (addEncoded), since the app URL-encodes udid and dn itself.
package com.lihua.youdao;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.Map;

public class OkHttpUtils {
	private static final OkHttpClient client = new OkHttpClient();

	public static void getAsyn(String url, Callback callback) {
		client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
	}

	public static void postAsyn(String url, Map<String, String> params, Callback callback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			form.addEncoded(e.getKey(), e.getValue());
		}
		client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(callback);
	}
}
