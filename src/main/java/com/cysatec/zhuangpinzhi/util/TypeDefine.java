package com.cysatec.zhuangpinzhi.util;

/**
 * Network kinds and access point types as enums, with no behavior.
 */
public class TypeDefine {

	public enum ActiveNet {
		WIFI, GPRS, UNKNOWNET
	}

	public enum APNType {			
		CMWAP,CMNET,U3GWAP,U3GNET,UNIWAP,UNINET,UNKNOW
	}
	
}
