// Stand-in for UMeng feedback (com.umeng.fb.FeedbackAgent): keeps the user info and hands out one conversation
// that stores the feedback locally instead of sending it to UMeng.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	private final Context context;
	private UserInfo userInfo;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public Conversation getDefaultConversation() {
		return new Conversation(context, userInfo);
	}
}
