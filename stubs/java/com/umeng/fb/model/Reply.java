// Stand-in for UMeng feedback's user reply (com.umeng.fb.model.Reply).
package com.umeng.fb.model;

public class Reply {
	public final String content;

	public Reply(String content) {
		this.content = content;
	}
}
