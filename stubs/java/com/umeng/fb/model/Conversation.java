// Stand-in for UMeng feedback's conversation (com.umeng.fb.model.Conversation): sync() appends the user's replies
// (and contact) to the SharedPreferences file "umeng_feedback" and reports them as sent.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	public interface SyncListener {
		void onSendUserReply(List<Reply> replyList);

		void onReceiveDevReply(List<DevReply> replyList);
	}

	private final Context context;
	private final UserInfo userInfo;
	private final List<Reply> pending = new ArrayList<Reply>();

	public Conversation(Context context, UserInfo userInfo) {
		this.context = context;
		this.userInfo = userInfo;
	}

	public Reply addUserReply(String content) {
		Reply reply = new Reply(content);
		pending.add(reply);
		return reply;
	}

	public void sync(SyncListener listener) {
		SharedPreferences sp = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
		int n = sp.getInt("count", 0);
		SharedPreferences.Editor editor = sp.edit();
		for (Reply reply : pending) {
			editor.putString("reply_" + n, reply.content);
			if (userInfo != null && userInfo.getContact() != null) {
				editor.putString("contact_" + n, userInfo.getContact().get("plain"));
			}
			n++;
		}
		editor.putInt("count", n).commit();
		List<Reply> sent = new ArrayList<Reply>(pending);
		pending.clear();
		// onReceiveDevReply is never called here, whereas UMeng's sync also passes the developer
		// replies it fetches to that method.
		listener.onSendUserReply(sent);
	}
}
