/*
 * Abstract source of a request body: subclasses render themselves as a single string through
 * toRequestStr.
 */
package com.cysatec.zhuangpinzhi.packet;

public abstract class BaseReqStr {
	public abstract String toRequestStr();
}
