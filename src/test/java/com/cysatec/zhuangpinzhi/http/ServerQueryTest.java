/*
 * Robolectric tests that run the app's login, register, reply and thread-detail requests through
 * TestServer.answer and check the status each call returns and the head, body, post and reply maps
 * it leaves parsed on the request object. The static block calls TestServer.get() when the class
 * loads, ahead of any test, and setUp resets the server before every test.
 */
package com.cysatec.zhuangpinzhi.http;

import android.content.Context;

import com.cysatec.zhuangpinzhi.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** The app's own queries against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerQueryTest {
	static {
		TestServer.get();
	}

	private Context context;

	@Before
	public void setUp() {
		// Reset runs before each test, so the reply count checked in replyShowsOnTheThread depends
		// on it rather than on which test ran first.
		TestServer.get().reset();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginChecksThePassword() {
		MyZPZLogin login = new MyZPZLogin(context);
		login.addParam("username", "xiaomei");
		login.addParam("password", "123456");
		assertEquals(200, TestServer.answer(login));
		// uid is compared after "" + so the check holds whether the parsed body keeps it as a
		// number or as a string.
		assertEquals("1001", "" + login.m_resp_hm_body.get("uid"));
		assertEquals("小美", login.m_resp_hm_body.get("nickname"));

		MyZPZLogin wrong = new MyZPZLogin(context);
		wrong.addParam("username", "xiaomei");
		wrong.addParam("password", "654321");
		assertEquals(401, TestServer.answer(wrong));
		assertEquals("用户名或密码错误", wrong.m_resp_hm_head.get("msg"));
	}

	@Test
	public void registerRefusesATakenName() {
		MyRegist register = new MyRegist(context);
		register.addParam("username", "lily");
		register.addParam("password", "secret");
		register.addParam("email", "new@example.com");
		register.addParam("rand", "1");
		register.addParam("key", "k");
		// The name lily already exists on the server, so the call answers 409 even though the
		// email is new.
		assertEquals(409, TestServer.answer(register));
		assertEquals("用户名已被注册", register.m_resp_hm_head.get("msg"));
	}

	@Test
	public void replyShowsOnTheThread() {
		SubmitReply reply = new SubmitReply(context);
		reply.addParam("req_user", "1003");
		reply.addParam("fid", "7101");
		reply.addParam("tid", "2");
		reply.addParam("pid", "7");
		reply.addParam("title", "求推荐平价补水面膜");
		reply.addParam("content", "试试睡眠面膜{:1_005:}");
		reply.addParam("rand", "r");
		reply.addParam("key", "k");
		assertEquals(200, TestServer.answer(reply));

		// The detail is fetched after the submit, so a count of 2 means the thread held one reply
		// before and the new reply is last, at index 1.
		PostsDetailQuery detail = new PostsDetailQuery(context);
		detail.addParam("fid", "7101");
		detail.addParam("tid", "2");
		assertEquals(200, TestServer.answer(detail));
		assertEquals("求推荐平价补水面膜", detail.m_resp_hm_post.get("title"));
		assertEquals(2, detail.m_resp_list_reply.size());
		HashMap<String, Object> last = detail.m_resp_list_reply.get(1);
		assertEquals("试试睡眠面膜{:1_005:}", last.get("content"));
		// The reply sent only req_user 1003 and pid 7, so the test expects the server to fill in
		// author and the quoted reply_text from those.
		assertEquals("阿敏", last.get("author"));
		assertEquals("小美：百雀羚的就不错，性价比很高", last.get("reply_text"));
	}
}
