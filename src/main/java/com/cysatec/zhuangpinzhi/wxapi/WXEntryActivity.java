/*
 * Inherits everything unchanged from Umeng's WXCallbackActivity and adds nothing.
 */
package com.cysatec.zhuangpinzhi.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
