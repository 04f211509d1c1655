// Stand-in for UMeng Social's WeChat callback screen (com.umeng.socialize.view.WXCallbackActivity): a plain Activity.
package com.umeng.socialize.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
