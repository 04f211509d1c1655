/*
 * Holds one brand's Chinese and English names, an optional id and icon URL, and a sort letter
 * derived once in the constructor from the pinyin of the Chinese name.
 */
package com.cysatec.zhuangpinzhi.app;

public class BrandInfo {
	private String mbrandId = null;
	private String mbrandName;
	private String menName;
	private String mfirstLetters;
	private CharacterParser mCharacterParser;
	private String mImageUrl;

	public BrandInfo(String cnName, String enName) {
		mbrandName = cnName;
		menName = enName; 
		
		//取名称拼音的首字母，用于按字母排序
		mCharacterParser = CharacterParser.getInstance();
		// Example: if getSelling gives "lancome", its first character upper-cased is "L"; a
		// leading digit or symbol ends up as "#".
		String sortString = mCharacterParser.getSelling(mbrandName).substring(0, 1).toUpperCase();
		if (sortString.matches("[A-Z]")) {//正则表达式，判断首字母是否是英文字母
			// sortString is already upper case; this letter groups brands into A–Z index sections.
			mfirstLetters = sortString.toUpperCase();
		} else {
			mfirstLetters = "#";
		}
	}

	public String getName() {
		return mbrandName;
	}

	public String getEnName() {
		return menName;
	}
	
	public String getSortLetters() {
		return mfirstLetters;
	}
	
	public String getId() {
		return mbrandId;
	}
	public void setId(String id) {
		mbrandId = id;
	}
	
	public String getIconUrl() {
		return mImageUrl;
	}
	public void setIconUrl(String url) {
		mImageUrl = url;
	}
}
