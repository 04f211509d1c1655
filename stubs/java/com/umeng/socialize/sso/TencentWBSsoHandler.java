// Stand-in for UMeng Social's 腾讯微博 SSO handler (com.umeng.socialize.sso.TencentWBSsoHandler).
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
