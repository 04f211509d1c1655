/*
 * Robolectric tests of the request layer beneath the individual queries: how BaseHttpReqPacket
 * builds its form string, how parse splits a JSON reply into head and body maps for login, post
 * detail and user info, and how failed exchanges reach the listeners. The failure tests use
 * reflection to set a request's private mUrl to a closed loopback port, or to a local HttpServer
 * that answers 200 with no body. They then submit and wait, by polling the main looper or through
 * TestServer.await, for the listener code -999. The last test also puts a plain file where the
 * upload's temp folder should be, so that the upload cannot be built.
 */
package com.cysatec.zhuangpinzhi.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cysatec.zhuangpinzhi.TestServer;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.DiskCache;
import com.cysatec.zhuangpinzhi.http.MyImageUpload;
import com.cysatec.zhuangpinzhi.http.MyZPZLogin;
import com.cysatec.zhuangpinzhi.http.PostsDetailQuery;
import com.cysatec.zhuangpinzhi.http.UserInfoQuery;
import com.cysatec.zhuangpinzhi.util.AppUtil;
import com.cysatec.zhuangpinzhi.util.TypeDefine;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 请求串、应答解析与失败的交换 */
@RunWith(RobolectricTestRunner.class)
public class RequestReplyTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void requestStringHasFixedFieldsPagingAndPlatformLast() {
		BaseHttpReqPacket req = new BaseHttpReqPacket(ctx);
		req.addParamTagValue("uid", "7");
		// The null value tests omission: the expected string has no dropped= field at all.
		req.addParamTagValue("dropped", null);
		// The expected string is a regex. req_time may be any 14 digits, while the other head
		// fields are fixed, so the request must begin with these four fields in this order, then
		// the added params, and end with req_platform=00.
		String head = "ver=1.0&req_no=000000000000&req_time=\\d{14}&req_deviceid=" + AppUtil.getDeviceId(ctx) + "&";
		assertTrue(req.toRequestStr(), req.toRequestStr().matches(head + "uid=7&req_platform=00"));

		// Leaving single-page mode adds record_num=20 and page just before the params, and
		// IncPage(1) makes the expected page 2.
		req.setSinglePage(false);
		req.IncPage(1);
		assertTrue(req.toRequestStr(), req.toRequestStr().matches(head + "record_num=20&page=2&uid=7&req_platform=00"));
	}

	@Test
	public void replyIsParsedIntoHeadAndBody() {
		MyZPZLogin ok = new MyZPZLogin(ctx);
		assertEquals(200, ok.parse("{\"head\":{\"status\":200,\"msg\":\"登录成功\"},\"body\":{\"login\":{\"uid\":\"7\",\"nickname\":\"小美\"}}}"));
		assertEquals("登录成功", ok.m_resp_hm_head.get("msg"));
		// The body map holds the inner login object, so nickname is read straight from it, one
		// level below body.login.
		assertEquals("小美", ok.m_resp_hm_body.get("nickname"));

		MyZPZLogin refused = new MyZPZLogin(ctx);
		// Here the status is the string "201", yet parse still returns the int 201. For this
		// non-200 status the body map stays null even though body is {}, while the head msg is
		// still read.
		assertEquals(201, refused.parse("{\"head\":{\"status\":\"201\",\"msg\":\"密码错误\"},\"body\":{}}"));
		assertEquals("密码错误", refused.m_resp_hm_head.get("msg"));
		assertNull(refused.m_resp_hm_body);

		// A medal list that is absent or null is read as empty; the replies and threads are still read.
		PostsDetailQuery post = new PostsDetailQuery(ctx);
		assertEquals(200, post.parse("{\"head\":{\"status\":200},\"body\":{\"fid\":\"2\",\"name\":\"n\",\"favor_status\":\"0\",\"post\":{\"title\":\"t\"},\"reply\":[{\"pid\":\"7\"}]}}"));
		assertEquals(1, post.m_resp_list_reply.size());
		UserInfoQuery user = new UserInfoQuery(ctx);
		// Here medal_list is present but null, the second case named above, and threads_list sits
		// beside user inside body.
		assertEquals(200, user.parse("{\"head\":{\"status\":200},\"body\":{\"user\":{\"medal_list\":null},\"threads_list\":[{\"tid\":\"2\"}]}}"));
		assertEquals(1, user.m_resp_list_thread.size());
	}

	@Test
	public void failedExchangeReachesListenerWithNetworkError() throws Exception {
		// Binding port 0 lets the system choose a free loopback port, and closing the socket at
		// once leaves a port where nothing listens, so the login's connect fails.
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = s.getLocalPort();
		s.close();
		MyZPZLogin login = new MyZPZLogin(ctx);
		// mUrl is private in BaseHttpConnection, so reflection is used to send this login to the
		// closed port instead.
		Field url = BaseHttpConnection.class.getDeclaredField("mUrl");
		url.setAccessible(true);
		url.set(login, "http://127.0.0.1:" + port + "/login");
		// A one-element array lets the anonymous listener write the code back; 0 means nothing has
		// arrived yet.
		final int[] code = {0};
		login.setCacheListener(new BaseHttpConnection.IDataResultListener() {
			public void resultDataHasArrived(int resultCode) { code[0] = resultCode; }
			public void fromFileCacheTimeOut(String datetime) { }
		});
		// The test needs the app to see an active network, so that the code checked below comes
		// from the failed connect.
		assertFalse(AppUtil.getActiveNet(ctx) == TypeDefine.ActiveNet.UNKNOWNET);
		login.submit();
		// Polls at most 200 times at 50 ms, about 10 s in all, idling the main looper each time so
		// results posted to it are delivered. It stops once a code has arrived and getHttpTime is
		// set.
		for (int i = 0; i < 200 && (code[0] == 0 || login.getHttpTime() == null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(-999, code[0]);
		// The exchange time is recorded even though the exchange failed.
		assertNotNull(login.getHttpTime());
	}

	@Test
	public void emptyAnswerAndUnbuildableUploadReachListener() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The handler reads the whole request, then sends 200 with length -1, which in the JDK
		// HttpServer means no response body, so every caller gets an empty answer.
		server.createContext("/", ex -> { ex.getRequestBody().readAllBytes(); ex.sendResponseHeaders(200, -1); ex.close(); });
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		MyZPZLogin login = new MyZPZLogin(ctx);
		Field mUrl = BaseHttpConnection.class.getDeclaredField("mUrl");
		mUrl.setAccessible(true);
		mUrl.set(login, url);
		// Both listeners add to this one list, so its size counts the answers so far and its order
		// follows the order of the calls.
		final List<Integer> codes = new ArrayList<Integer>();
		login.setCacheListener(new BaseHttpConnection.IDataResultListener() {
			public void resultDataHasArrived(int resultCode) { codes.add(resultCode); }
			public void fromFileCacheTimeOut(String datetime) { }
		});
		BaseHttpUpConnection.IUploadListener listener = new BaseHttpUpConnection.IUploadListener() {
			public void notifyUploadProgress(int progress) { }
			public void notifyUploadResult(int resultCode) { codes.add(resultCode); }
		};
		login.submit();
		// Each step waits for one more code before the next call starts, so no two exchanges
		// overlap.
		assertTrue(TestServer.await(() -> codes.size() == 1, 10000));
		MyImageUpload upload = new MyImageUpload(ctx, url);
		upload.putParam("uid", "7");
		upload.setUploadListener(listener);
		upload.upload();
		assertTrue(TestServer.await(() -> codes.size() == 2, 10000));

		// The upload's temp folder cannot be made when a file holds its name: each try still gets an answer.
		File dir = DiskCache.ExistSDCard() ? DiskCache.getDiskCacheDir("uploadtmp") : DiskCache.getRomCacheDir("uploadtmp");
		// File.delete only removes a directory that exists and is empty, so both calls succeed
		// only if the earlier upload left an empty uploadtmp folder for the plain file to replace.
		assertTrue(dir.delete() && dir.createNewFile());
		MyImageUpload unbuildable = new MyImageUpload(ctx, url);
		unbuildable.setUploadListener(listener);
		unbuildable.upload();
		assertTrue(TestServer.await(() -> codes.size() == 3, 10000));
		unbuildable.upload();
		assertTrue(TestServer.await(() -> codes.size() == 4, 10000));
		server.stop(0);
		// All four answers, the login and three uploads, come back as -999, the same code as the
		// closed-port failure.
		assertEquals("[-999, -999, -999, -999]", codes.toString());
	}
}
