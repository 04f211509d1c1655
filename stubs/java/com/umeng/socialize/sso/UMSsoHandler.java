// Stand-in for UMeng Social's SSO handler base (com.umeng.socialize.sso.UMSsoHandler); no SSO is done.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
}
