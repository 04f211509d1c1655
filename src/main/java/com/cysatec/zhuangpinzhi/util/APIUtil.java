/*
 * An empty final class with no members, state or behavior.
 */
package com.cysatec.zhuangpinzhi.util;

public final class APIUtil {

}
