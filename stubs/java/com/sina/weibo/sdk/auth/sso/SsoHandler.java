// Stand-in for the Sina Weibo SDK's SSO handler (com.sina.weibo.sdk.auth.sso.SsoHandler); the app only names it.
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
