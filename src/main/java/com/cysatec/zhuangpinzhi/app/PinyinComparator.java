/*
 * Orders brands by their sort-letter strings and puts "#" after every other value, e.g. "B" < "Z"
 * < "#".
 */
package com.cysatec.zhuangpinzhi.app;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在最后。
 */
public class PinyinComparator implements Comparator<BrandInfo> {

	@Override
	public int compare(BrandInfo o1, BrandInfo o2) {
		String a = o1.getSortLetters(), b = o2.getSortLetters();
		if (a.equals(b))
			return 0;
		if (a.equals("#"))
			return 1;
		if (b.equals("#"))
			return -1;
		return a.compareTo(b);
	}
}
