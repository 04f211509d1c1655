/*
 * Covers reading and writing threads under Robolectric against TestServer. It takes in the
 * featured list in MainActivity's current tab with refresh, load-more and carousel, and a thread's
 * replies and avatars. It also covers replying with a face after logging in, favouriting, sharing,
 * reporting, rewriting one's own thread with photos and faces, and the rules page. Most scenarios
 * start with openThread, which builds ZPZCommentDetailActivity from the same "post" bundle holding
 * an "info" map that lists send, then click a detail button and follow the started Intent. login
 * here skips the login screen: it runs MyZPZLogin through TestServer.answer and saves the answer
 * in AccountPreference, so screens built afterwards see that account. The h2000dp qualifier keeps
 * all rows attached, which position and find rely on because they only search child views.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.MainActivity;
import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.TestServer;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.component.MyEditText;
import com.cysatec.zhuangpinzhi.component.MyGridView;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.fragment.ZPZFacePanelFragment;
import com.cysatec.zhuangpinzhi.http.MyFavoritenQuery;
import com.cysatec.zhuangpinzhi.http.MyZPZLogin;
import com.cysatec.zhuangpinzhi.http.PostsDetailQuery;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 9: today's picks, a thread, reply, favourite, share, report, edit my thread, the rules (a tall screen shows every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReadingJobsTest {
	/**
	 * The application context used for queries, file paths and Intents in every scenario.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestServer.get().reset();
	}

	@Test
	public void todaysPicksListRefreshLoadMoreAndOpen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity hosts its tabs through a LocalActivityManager, and the current tab holds
		// the featured list.
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(TestServer.await(() -> shows(tab, "干皮冬季保湿心得分享", "美白精华用了一个月的对比", "粉底液色号怎么选"), 10000));
		ViewPager carousel = find(tab.getWindow().getDecorView(), ViewPager.class);
		assertEquals(2, carousel.getAdapter().getCount());
		long t = SystemClock.uptimeMillis();
		XListView list = find(tab.getWindow().getDecorView(), XListView.class);
		PostsDetailQuery read = new PostsDetailQuery(app);
		read.addParam("tid", "3");
		assertEquals(200, TestServer.answer(read)); // someone reads thread 3: 540 views become 541
		// A drag from y 10 to y 600 over 100 ms, sent straight to onTouchEvent, is the list's
		// pull-to-refresh gesture.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
		// "1/541" appears only once the refresh has fetched the view count raised above.
		assertTrue(TestServer.await(() -> shows(tab, "美白精华用了一个月的对比", "1/541"), 10000));
		// The seed holds 5 featured threads, fewer than a page of 20, so the next page is the end.
		((XListView.IXListViewListener) ((FragmentActivity) tab).getSupportFragmentManager()
				.findFragmentById(R.id.fragment_specialcontent)).onLoadMore();
		// Load-more on a short last page must end with the last-page toast while the rows already
		// shown stay.
		assertTrue(TestServer.await(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(shows(tab, "干皮冬季保湿心得分享", "美白精华用了一个月的对比"));
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)); // the carousel after the end
		carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Gives the carousel's tap 500 ms to be handled. The first page must open thread 1.
		TestServer.idle(500);
		assertEquals("1", info(shadowOf(tab).getNextStartedActivity()).get("tid"));
		// Found among attached rows only. The returned position is in adapter terms, which
		// performItemClick expects.
		int row = position(list, "美白精华用了一个月的对比");
		list.performItemClick(null, row, list.getItemIdAtPosition(row));
		HashMap<?, ?> info = info(shadowOf(tab).getNextStartedActivity());
		assertEquals("3", info.get("tid"));
		// The opened Intent must carry the row's forum id as well as its tid.
		assertEquals("7102", info.get("fid"));
	}

	@Test
	public void readThreadAndReplies() {
		ZPZCommentDetailActivity detail = openThread("1", "7101", "1001", "干皮冬季保湿心得分享");
		assertTrue(shows(detail, "小美", "美妆达人", "谢谢分享，今晚就试试叠加面霜", "面膜一周两次会不会太多？",
				"干皮两次刚好，油皮一次就行", "阿敏：面膜一周两次会不会太多？"));
		ListView list = find(detail.getWindow().getDecorView(), XListView.class);
		int row = position(list, "谢谢分享，今晚就试试叠加面霜");
		// A child index is the adapter position minus the first visible position.
		ImageView avatar = (ImageView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.inside_img_bg);
		// Waits until the avatar is no longer the default resource, that is, until the image has
		// loaded.
		assertTrue(TestServer.await(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.ic_item_def_icon, 10000));
		((HashMap<String, Object>) list.getItemAtPosition(row)).put("user_img", ""); // the row now holds a comment without an avatar
		((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		TestServer.idle(300);
		// After the data change, an empty user_img must set the ImageView back to the default icon
		// rather than keep the earlier image.
		assertEquals(R.drawable.ic_item_def_icon, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void replyToAReplyWithAFaceAfterLoggingIn() {
		ZPZCommentDetailActivity detail = openThread("2", "7101", "1002", "求推荐平价补水面膜");
		detail.findViewById(R.id.iv_btn_submit).performClick();
		// Submitting while logged out must start the login screen for a result.
		ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ZPZUserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		Activity form = Robolectric.buildActivity(ZPZUserLoginActivity.class, login.intent).setup().get();
		((EditText) form.findViewById(R.id.ev_account_name)).setText("lily");
		((EditText) form.findViewById(R.id.ev_password)).setText("abc123");
		form.findViewById(R.id.btn_submit).performClick();
		assertTrue(TestServer.await(form::isFinishing, 10000));
		// The form's own result code is passed back, so the detail screen reacts as it would to a
		// real login.
		shadowOf(detail).receiveResult(login.intent, shadowOf(form).getResultCode(), null);

		detail.findViewById(R.id.iv_btn_submit).performClick();
		// Checked without waiting: an empty box is refused on the device before any request.
		assertEquals("你未还输入内容呢!", ShadowToast.getTextOfLatestToast());

		ListView list = find(detail.getWindow().getDecorView(), XListView.class);
		View row = list.getChildAt(position(list, "百雀羚的就不错，性价比很高") - list.getFirstVisiblePosition());
		// The reply link on a row sets the reply target, shown in the hint as "回复 :" plus that
		// row's author.
		row.findViewById(R.id.tx_comment_reply).performClick();
		MyEditText edit = (MyEditText) detail.findViewById(R.id.edit_reply_comment);
		assertEquals("回复 :小美", edit.getHint().toString());
		edit.setText("  "); // the server refuses a blank reply; the text and the target stay
		detail.findViewById(R.id.iv_btn_submit).performClick();
		assertTrue(TestServer.await(() -> "回复内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After the server refuses, both the typed blank text and the reply target must be kept.
		assertEquals("  ", edit.getText().toString());
		assertEquals("回复 :小美", edit.getHint().toString());
		edit.getText().clear();
		detail.findViewById(R.id.comment_checkbox_keyboard).performClick();
		// The keyboard checkbox opens the face panel. The 300 ms idle lets its grid show before it
		// is searched.
		TestServer.idle(300);
		MyGridView faces = find(detail.findViewById(R.id.input_panel_content), MyGridView.class);
		faces.performItemClick(null, 0, 0);
		edit.append("同问，哪款好用");
		String reply = edit.getText().toString();
		// With the box empty, the first face goes in as a "{:" code ahead of the typed words, so
		// the text is longer than the words alone.
		assertTrue(reply.startsWith("{:") && reply.length() > "同问，哪款好用".length());
		detail.findViewById(R.id.iv_btn_submit).performClick();
		assertTrue(TestServer.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After success the new reply must show, together with the quoted text of the row it
		// answers.
		assertTrue(TestServer.await(() -> shows(detail, reply, "小美：百雀羚的就不错，性价比很高"), 10000));
	}

	@Test
	public void favouriteThenUnfavourite() {
		login("xiaomei", "123456");
		ZPZCommentDetailActivity detail = openThread("2", "7101", "1002", "求推荐平价补水面膜");
		// Counts toasts instead of reading their text, so any answer to each toggle is enough to
		// stop waiting.
		int toasts = ShadowToast.shownToastCount();
		detail.findViewById(R.id.button1).performClick();
		assertTrue(TestServer.await(() -> ShadowToast.shownToastCount() > toasts, 10000));
		// The newly favourited thread is listed ahead of the seeded favourite.
		assertEquals(List.of("求推荐平价补水面膜", "美白精华用了一个月的对比"), favourites("1001"));
		detail.findViewById(R.id.button1).performClick();
		assertTrue(TestServer.await(() -> ShadowToast.shownToastCount() > toasts + 1, 10000));
		assertEquals(List.of("美白精华用了一个月的对比"), favourites("1001"));
	}

	@Test
	public void shareThread() {
		ZPZCommentDetailActivity detail = openThread("1", "7101", "1001", "干皮冬季保湿心得分享");
		detail.findViewById(R.id.iv_btn_share).performClick();
		// Checked without waiting: sharing answers at once with a success toast.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportThread() {
		ZPZCommentDetailActivity detail = openThread("3", "7102", "1003", "美白精华用了一个月的对比");
		detail.findViewById(R.id.button5).performClick();
		Intent report = shadowOf(detail).getNextStartedActivity();
		Activity form = Robolectric.buildActivity(ZPZFeedbackActivity.class, report).setup().get();
		assertEquals("举报帖子", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
		EditText content = (EditText) form.findViewById(R.id.feedback_et_content);
		// The report form is prefilled with the label, the thread title and a newline, ready for
		// the reason.
		assertEquals("举报帖子： 美白精华用了一个月的对比\n", content.getText().toString());
		content.append("图片是广告");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("用户反馈完成", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		// Submitting must close the form and keep the full text in shared preferences under
		// "reply_0".
		assertEquals("举报帖子： 美白精华用了一个月的对比\n图片是广告",
				app.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).getString("reply_0", null));
	}

	@Test
	public void rewriteMyThreadWithPhotoAndFace() throws Exception {
		login("xiaomei", "123456");
		ZPZCommentDetailActivity detail = openThread("1", "7101", "1001", "干皮冬季保湿心得分享");
		detail.findViewById(R.id.button4).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		ZPZWriteArticleFragmentActivity writer = Robolectric.buildActivity(ZPZWriteArticleFragmentActivity.class, edit).setup().get();
		EditText title = (EditText) writer.findViewById(R.id.edit_title_comment);
		MyEditText content = (MyEditText) writer.findViewById(R.id.edit_edit_add_comment);
		// Awaited because the writer fetches the thread before it fills the title and content.
		assertTrue(TestServer.await(() -> title.getText().toString().equals("干皮冬季保湿心得分享"), 10000));
		assertTrue(content.getText().toString().endsWith("[img]ph1.png[/img]"));
		content.append("\n自然光下试色最准");
		// Puts the cursor at the end so the face goes after the appended line.
		content.setSelection(content.length());

		writer.findViewById(R.id.comment_checkbox_keyboard).performClick();
		TestServer.idle(300);
		find(writer.findViewById(R.id.input_panel_content), MyGridView.class).performItemClick(null, 0, 0);

		long t = SystemClock.uptimeMillis();
		// The camera checkbox is driven by a raw ACTION_UP touch event rather than a click.
		writer.findViewById(R.id.comment_checkbox_camera).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		TestServer.idle(300);
		writer.findViewById(R.id.btn_choose_img).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(writer).getNextStartedActivityForResult();
		File photo = new File(app.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A file Uri result must insert an "[img]" tag for the photo into the content.
		shadowOf(writer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(content.getText().toString().contains("[img]"));
		// Copies the last tag from its start to the end of the text and appends it, so the same
		// photo is sent twice.
		String tag = content.getText().toString().substring(content.getText().toString().lastIndexOf("[img]"));
		content.append(tag); // the same photo a second time

		title.setText(""); // a failed send keeps the photo for the next one
		writer.findViewById(R.id.btn_submit).performClick();
		// An empty title makes the send fail. Its photo must stay for the retry.
		assertTrue(TestServer.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		title.setText("干皮冬季保湿心得分享（更新）");
		writer.findViewById(R.id.btn_submit).performClick();
		// A successful send finishes the writer.
		assertTrue(TestServer.await(writer::isFinishing, 10000));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		PostsDetailQuery read = new PostsDetailQuery(app);
		read.addParam("fid", "7101");
		read.addParam("tid", "1");
		assertEquals(200, TestServer.answer(read));
		// Reads the thread back from the server to check the saved title and body.
		assertEquals("干皮冬季保湿心得分享（更新）", read.m_resp_hm_post.get("title"));
		String html = "" + read.m_resp_hm_post.get("content");
		assertTrue(html, html.contains("自然光下试色最准") && html.contains("{:"));
		Matcher src = Pattern.compile("<img src=\"(.*?)\"").matcher(html);
		assertTrue(src.find() && src.group(1).endsWith("/ph1.png") && src.find() && src.find()); // the thread's photo stays, the new one follows twice
		// After the third find, group(1) is the last image's src. Fetching it checks that the
		// server serves real bytes for the uploaded photo.
		try (InputStream in = new URL(src.group(1)).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	@Test
	public void rewriteKeepsFacesAndCameraPhotoThroughARestart() throws Exception {
		login("xiaomei", "123456");
		ZPZCommentDetailActivity detail = openThread("1", "7101", "1001", "干皮冬季保湿心得分享");
		detail.findViewById(R.id.button4).performClick();
		ActivityController<ZPZWriteArticleFragmentActivity> writer = Robolectric.buildActivity(ZPZWriteArticleFragmentActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		writer.get().findViewById(R.id.comment_checkbox_keyboard).performClick();
		TestServer.idle(300);
		writer.recreate(); // a rotation: the face pages come back whole
		// After recreation the face grid must be rebuilt with items.
		assertTrue(find(writer.get().findViewById(R.id.input_panel_content), MyGridView.class).getCount() > 0);
		writer.get().findViewById(R.id.comment_checkbox_keyboard).performClick();

		long t = SystemClock.uptimeMillis();
		writer.get().findViewById(R.id.comment_checkbox_camera).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		TestServer.idle(300);
		// Closing the panel through the camera checkbox must remove every face page fragment from
		// the manager.
		for (Fragment f : writer.get().getSupportFragmentManager().getFragments())
			assertFalse(f instanceof ZPZFacePanelFragment); // the face pages left with their panel
		writer.get().findViewById(R.id.btn_open_camera).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(writer.get()).getNextStartedActivityForResult();
		try (FileOutputStream out = new FileOutputStream(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		writer.recreate(); // the app is restarted while the camera runs
		// The result goes to the recreated writer with the old request code. The writer must have
		// kept the camera output path, so the tag points into the image temp dir.
		shadowOf(writer.get()).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
		assertTrue(((MyEditText) writer.get().findViewById(R.id.edit_edit_add_comment)).getText().toString().contains("[img]" + AppUtil.getImageTempDir()));
	}

	@Test
	public void rulesPage() {
		ZPZCommentDetailActivity detail = openThread("1", "7101", "1001", "干皮冬季保湿心得分享");
		detail.findViewById(R.id.button6).performClick();
		Intent rules = shadowOf(detail).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(ZPZDeatailArticleActivity.class, rules).setup().get();
		String text = ((TextView) page.findViewById(R.id.detail_text_article)).getText().toString();
		// The rules text must start with the agreement title and include the free-trial clause.
		assertTrue(text.startsWith("妆品志社区规则与用户协议") && text.contains("免费试用的申请人须如实填写资料"));
		page.findViewById(R.id.login_bar_back_title).performClick();
		// The back title must set RESULT_OK and finish the page.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
	}

	/** Opens a thread as the lists do (a "post" bundle holding the row as "info") and waits for it to show. */
	private ZPZCommentDetailActivity openThread(String tid, String fid, String authorid, String title) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("tid", tid);
		info.put("fid", fid);
		info.put("authorid", authorid);
		info.put("title", title);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", info);
		Intent intent = new Intent(app, ZPZCommentDetailActivity.class).putExtra("post", bundle);
		ZPZCommentDetailActivity detail = Robolectric.buildActivity(ZPZCommentDetailActivity.class, intent).setup().get();
		// Waits until the thread's title shows, which means the detail request has answered.
		assertTrue(TestServer.await(() -> shows(detail, title), 10000));
		return detail;
	}

	private static HashMap<?, ?> info(Intent open) {
		assertEquals(ZPZCommentDetailActivity.class.getName(), open.getComponent().getClassName());
		// get("info") returns the same object as getSerializable, and the map keys are those set
		// by openThread.
		return (HashMap<?, ?>) open.getBundleExtra("post").get("info");
	}

	/** Logs in through the app's login query and stores the account as ZPZUserLoginActivity does. */
	private void login(String name, String password) {
		MyZPZLogin query = new MyZPZLogin(app);
		query.addParam("username", name);
		query.addParam("password", password);
		assertEquals(200, TestServer.answer(query));
		// Stores the server's login body the same way the login screen does, so later screens see
		// this account.
		AccountPreference.SaveAcountInfo(app, query.m_resp_hm_body);
	}

	private List<String> favourites(String uid) {
		MyFavoritenQuery query = new MyFavoritenQuery(app);
		query.addParam("req_user", uid);
		List<String> titles = new ArrayList<String>();
		// A non-200 answer gives an empty list, so a failure shows up in the caller's list
		// comparison.
		if (TestServer.answer(query) == 200)
			for (HashMap<String, Object> row : query.m_resp_list_comment)
				titles.add("" + row.get("title"));
		return titles;
	}

	private static boolean shows(Activity activity, String... texts) {
		// A single snapshot with no waiting; callers wrap it in TestServer.await where the screen
		// is still loading.
		return TestServer.texts(activity.getWindow().getDecorView()).containsAll(List.of(texts));
	}

	/** The list position whose row shows text. */
	private static int position(ListView list, String text) {
		// Only attached rows are scanned. A row scrolled out of view fails with an AssertionError.
		for (int i = 0; i < list.getChildCount(); i++)
			if (TestServer.texts(list.getChildAt(i)).contains(text))
				return list.getFirstVisiblePosition() + i;
		throw new AssertionError("no row shows " + text);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first, parent before children, returning the first view of the type or null.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
