/*
 * Collects a feedback text and a contact string from the user and sends both through the Umeng
 * feedback agent. onCreate inflates the layout and calls initViews, which fills the optional title
 * and prefilled text from the launching intent and then wires the back and submit buttons. On
 * submit, the contact goes into the agent's user info, and the text is appended as a user reply to
 * the default conversation and synced. The activity closes once the send callback fires.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZPZFeedbackActivity extends ZPZBaseActivity {

	private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";
	/**
	 * Application context, used for the toasts so they do not depend on this activity, which
	 * finishes inside the sync callback.
	 */
	protected Context mcontext;
	private CheckBox cb_liuliang, cb_push_notify, cb_sina_weibo, cb_qq_weibo;
	private FeedbackAgent agent;
	private String channelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_user_feedback);
		mcontext = getApplicationContext();
		initViews();
		
	}

	

	private void initViews() {
		
		String title = getIntent().getStringExtra("title");
		String defcontent = getIntent().getStringExtra("defcontent");
		if (title != null){
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(title);
		}
		if (defcontent != null){
			EditText ev_def = (EditText) findViewById(R.id.feedback_et_content);
			// The intent's content is prefixed with a fixed label and followed by a newline, so
			// the user's own text starts on the next line.
			ev_def.setText("举报帖子： "+ defcontent+"\n");
		}
		agent = new FeedbackAgent(this);
		
		ImageView iv_back = (ImageView) findViewById(R.id.btn_back_now);
		iv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final EditText et_content = (EditText) findViewById(R.id.feedback_et_content);
		final EditText et_qq = (EditText) findViewById(R.id.feedback_edit_qq);

		ImageView iv_submit = (ImageView) findViewById(R.id.btn_submit);
		iv_submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the exact empty string is rejected, so text made only of spaces is still
				// sent.
				if(et_content.getText().toString().equals("")){
					Toast.makeText(mcontext,"亲！您还没填写内容哦！",Toast.LENGTH_SHORT).show();
					return;
				}else{
					try {
						String contact_info = et_qq.getEditableText().toString();
						String feedback_info = et_content.getEditableText().toString();
						//设置联系方式
						UserInfo info = agent.getUserInfo();
						// Reuses any stored user info and contact map, so other contact entries
						// are kept and only the "plain" entry is overwritten, even with an empty
						// string.
						if(info == null) info = new UserInfo();
						Map<String, String> contact = info.getContact();
						if (contact == null) {
							contact = new HashMap<String, String>();
						}
						contact.put(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT, contact_info);
						info.setContact(contact);
						agent.setUserInfo(info);
						Conversation con = agent.getDefaultConversation();
						con.addUserReply(feedback_info);
						con.sync(new Conversation.SyncListener() {

							@Override
							public void onSendUserReply(List<Reply> replyList) {
								Toast.makeText(mcontext,"用户反馈完成",Toast.LENGTH_SHORT).show();
								finish();
							}

							@Override
							public void onReceiveDevReply(List<DevReply> replyList) {							}
						});
					} catch (Exception e) {
						// A failure is only logged: no toast appears and the activity stays open.
						e.printStackTrace();
					}
				}
			}
		});
	}
}
