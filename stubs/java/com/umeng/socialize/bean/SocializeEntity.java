// Stand-in for UMeng Social's share entity (com.umeng.socialize.bean.SocializeEntity); only passed to listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
