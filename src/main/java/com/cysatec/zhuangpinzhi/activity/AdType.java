/*
 * Enum with two constants, json and html, visible only within this package.
 */
package com.cysatec.zhuangpinzhi.activity;

enum AdType {
	json,
	html
}
