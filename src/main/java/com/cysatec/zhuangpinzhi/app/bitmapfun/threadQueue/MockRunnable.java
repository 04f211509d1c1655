/*
 * Declares a unit of work whose run may throw checked exceptions, plus a separate timeout
 * callback.
 */
package com.cysatec.zhuangpinzhi.app.bitmapfun.threadQueue;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface MockRunnable {
	
    void run() throws ClientProtocolException, JSONException, Exception;
    
    void timeoutCallback();
}
