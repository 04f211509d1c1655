// Stand-in for UMeng feedback's user info (com.umeng.fb.model.UserInfo): the contact map ("plain" -> text).
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
	private Map<String, String> contact;

	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}
}
