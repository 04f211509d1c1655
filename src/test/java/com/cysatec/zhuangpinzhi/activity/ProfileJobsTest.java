/*
 * Covers the profile area under Robolectric with native graphics: changing the avatar from camera
 * and gallery, sharing, settings with about, feedback and logout, another user's home, and
 * following. The logged-in account lives in AccountPreference, so login goes through the real
 * login screen and every screen built afterwards reads that stored account. Server effects are
 * checked by running the app's own query classes through TestServer.answer; serverAvatar, for
 * example, reads back the avatar the server holds. For-result flows follow a fixed order: take the
 * started IntentForResult from the shadow, build or emulate the target, then feed its result back
 * with receiveResult.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.TestServer;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.camera.CropImageActivity;
import com.cysatec.zhuangpinzhi.fragment.ZPZNoLoginFragment;
import com.cysatec.zhuangpinzhi.http.MyFansQuery;
import com.cysatec.zhuangpinzhi.http.UserInfoQuery;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 32 to 36: avatar, share, settings, another user's home, follow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {
	@Before
	public void setUp() {
		// Each scenario starts from a reset server, so follows, avatars and logins from earlier
		// scenarios do not leak in.
		TestServer.get().reset();
	}

	/** Logs in through the login screen as the app does. */
	private static void login(String name, String pwd) {
		// Using the real login screen stores the account exactly as the app does. The screen
		// finishing is the sign that the server accepted the credentials.
		ZPZUserLoginActivity login = Robolectric.buildActivity(ZPZUserLoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.ev_account_name)).setText(name);
		((TextView) login.findViewById(R.id.ev_password)).setText(pwd);
		login.findViewById(R.id.btn_submit).performClick();
		assertTrue(TestServer.await(login::isFinishing, 10000));
	}

	private static ZPZTabMyHomeActivity myHome() {
		return myHome(Robolectric.buildActivity(ZPZTabMyHomeActivity.class).setup());
	}

	private static ZPZTabMyHomeActivity myHome(ActivityController<ZPZTabMyHomeActivity> c) {
		ZPZTabMyHomeActivity tab = c.get();
		// Waits until the header shows the seeded name of account 1001, which proves the profile
		// request has answered.
		assertTrue(TestServer.await(() -> "小美".equals(text(tab, R.id.tv_person_name)), 10000));
		return tab;
	}

	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// Returns null while the view is not inflated yet, so the await lambdas keep polling
		// instead of throwing.
		return v == null ? null : v.getText().toString();
	}

	private static void writeImage(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A small 40x30 JPEG gives the crop screen real image bytes to decode; its pixels do
			// not matter.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Opens the camera dialog, taps one of its buttons and returns the intent it starts. */
	private static ShadowActivity.IntentForResult pick(ZPZTabMyHomeActivity tab, int button) {
		// The camera icon opens a dialog, and ShadowDialog.getLatestDialog picks it up. The button
		// tapped decides which for-result Intent is started.
		tab.findViewById(R.id.iv_person_camera).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		return shadowOf(tab).getNextStartedActivityForResult();
	}

	/** Crops the image the tab sends to CropImageActivity, closes the upload's progress, then waits for the upload's answer. */
	private static void cropAndUpload(ZPZTabMyHomeActivity tab) {
		// Once it has the picked image, the tab must start CropImageActivity for a result, and
		// that Intent is consumed here.
		ShadowActivity.IntentForResult toCrop = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), toCrop.intent.getComponent().getClassName());
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
		crop.findViewById(R.id.btn_crop_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// Clears earlier toasts so the wait below sees only the upload's toast.
		ShadowToast.reset();
		shadowOf(tab).receiveResult(toCrop.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		Dialog progress = ShadowDialog.getLatestDialog();
		// Cancelling the progress dialog must close it without stopping the upload: the success
		// toast still arrives.
		progress.findViewById(R.id.btn_unbind_cancel).performClick();
		assertFalse(progress.isShowing());
		assertTrue(TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
	}

	private static String serverAvatar(String uid) {
		UserInfoQuery q = new UserInfoQuery(RuntimeEnvironment.getApplication());
		q.addParam("req_user", uid);
		assertEquals(200, TestServer.answer(q));
		// Reads the server's avatar for the user as text, for comparison with the stored profile.
		return q.m_resp_hm_baseinfo.get("avatar") + "";
	}

	@Test
	public void job32_avatarFromCameraAndGallery() throws Exception {
		login("xiaomei", "123456");
		// The stored profile before any change, to prove that the camera upload replaces it.
		String before = AccountPreference.getProfile(RuntimeEnvironment.getApplication());
		ActivityController<ZPZTabMyHomeActivity> tabc = Robolectric.buildActivity(ZPZTabMyHomeActivity.class).setup();

		ShadowActivity.IntentForResult camera = pick(myHome(tabc), R.id.btn_open_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The result goes to the new instance while the output path came from the old one's
		// Intent. The tab must therefore keep its pending file across recreation.
		tabc.recreate(); // the tab is made again while the camera is in front
		ZPZTabMyHomeActivity tab = myHome(tabc);
		// Writes the photo where EXTRA_OUTPUT points, as a camera app would. The result Intent is
		// then null, because the image is already in that file.
		writeImage(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(tab).receiveResult(camera.intent, Activity.RESULT_OK, null);
		cropAndUpload(tab);
		String fromCamera = AccountPreference.getProfile(tab);
		assertNotEquals(before, fromCamera);
		// The stored profile must match what the server now reports for uid 1001, not merely
		// differ from before.
		assertEquals(serverAvatar("1001"), fromCamera);

		ShadowActivity.IntentForResult gallery = pick(tab, R.id.btn_choose_img);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picked = new File(AppUtil.getImageTempDir(), "picked.jpg");
		writeImage(picked);
		// A gallery result carries the picked image as a file Uri in the Intent's data.
		shadowOf(tab).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		cropAndUpload(tab);
		assertEquals(serverAvatar("1001"), AccountPreference.getProfile(tab));

		gallery = pick(tab, R.id.btn_choose_img); // the media store has no row for the picked image
		// A content Uri with id 99 has no media-store row, so the tab must show the "not found"
		// toast instead of cropping.
		shadowOf(tab).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99")));
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job33_shareAppToWeixin() {
		login("xiaomei", "123456");
		ZPZTabMyHomeActivity tab = myHome();
		tab.findViewById(R.id.person_share_layout).performClick();
		// showedToast searches the whole toast history while getTextOfLatestToast looks only at
		// the last toast, so the start toast must appear and the success toast must come last.
		assertTrue(ShadowToast.showedToast("分享开始"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job34_settingsAboutFeedbackLogout() {
		login("xiaomei", "123456");
		ZPZTabMyHomeActivity tab = myHome();
		tab.findViewById(R.id.person_seting_layout).performClick();
		// Settings is started for a result with request code 5. Its result is returned below
		// through receiveResult.
		ShadowActivity.IntentForResult toSettings = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(5, toSettings.requestCode);
		ZPZMyHomeSetingActivity settings = Robolectric.buildActivity(ZPZMyHomeSetingActivity.class, toSettings.intent).setup().get();

		settings.findViewById(R.id.seting_about).performClick();
		Intent toAbout = shadowOf(settings).getNextStartedActivity();
		ZPZAboutActivity about = Robolectric.buildActivity(ZPZAboutActivity.class, toAbout).setup().get();
		// The about screen must show the version name prefixed with "V".
		assertEquals("V" + AppUtil.getAppVerName(about), text(about, R.id.tv_ver));
		settings.findViewById(R.id.seting_feedback).performClick();
		assertEquals(ZPZFeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.btn_logout).performClick();
		// Logout must set RESULT_OK and clear the stored uid before the tab receives the result.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertNull(AccountPreference.getUid(settings));
		shadowOf(tab).receiveResult(toSettings.intent, Activity.RESULT_OK, null);
		// Idling the main looper runs the fragment swap posted by the result handler before the
		// fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = tab.getSupportFragmentManager().findFragmentById(R.id.fragment_homecontent);
		assertTrue(shown instanceof ZPZNoLoginFragment);
		// isShown needs the view and all its ancestors to be visible, so the no-login prompt must
		// really be on screen.
		assertTrue(tab.findViewById(R.id.iv_person_please_login).isShown());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void job35_anotherUsersHome() {
		ZPZUserHomeActivity home = Robolectric.buildActivity(ZPZUserHomeActivity.class,
				new Intent().putExtra("uid", "1003")).setup().get();
		assertTrue(TestServer.await(() -> "阿敏".equals(text(home, R.id.tv_person_name)), 10000));
		assertEquals("关注TA", text(home, R.id.btn_follow));
		ListView list = (ListView) home.findViewById(R.id.home_list);
		// Adapter positions count header rows, so first is the offset of the first post. At least
		// two posts must follow it.
		int first = list.getHeaderViewsCount();
		assertTrue(list.getCount() - first - list.getFooterViewsCount() >= 2);
		HashMap<String, Object> row = (HashMap<String, Object>) list.getItemAtPosition(first + 1);
		assertEquals("1003", row.get("authorid") + "");
		// The view passed is null, so the item listener must work from the position alone, and the
		// opened tid must be the row's tid.
		list.performItemClick(null, first + 1, list.getItemIdAtPosition(first + 1));
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ZPZCommentDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(row.get("tid"), ((HashMap<String, Object>) open.getBundleExtra("post").getSerializable("info")).get("tid"));
		list.setSelection(list.getCount() - 1); // at the bottom, the finger goes up 18px three times
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// i = 0 is ACTION_DOWN at y 400, and i = 1..3 are moves to 382, 364 and 346, 20 ms apart.
		// The total upward drag is 54 px.
		for (int i = 0; i <= 3; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, 400 - 18 * i, 0));
		// From that 54 px drag at the bottom of the list, the footer's bottom margin must come to
		// exactly 30.
		assertEquals(30, ((ViewGroup.MarginLayoutParams) list.findViewById(R.id.xlistview_footer_content).getLayoutParams()).bottomMargin);
	}

	@Test
	public void job36_followLoggedInThenLoggedOut() {
		login("xiaomei", "123456");
		ZPZUserHomeActivity home = Robolectric.buildActivity(ZPZUserHomeActivity.class,
				new Intent().putExtra("uid", "1003")).setup().get();
		// The label is awaited because the follow state is fetched from the server for the
		// logged-in account.
		assertTrue(TestServer.await(() -> "关注TA".equals(text(home, R.id.btn_follow)), 10000));
		home.findViewById(R.id.btn_follow).performClick();
		// After one click the label must turn to the mutual-follow text, and a success toast must
		// show.
		assertTrue(TestServer.await(() -> "互相关注".equals(text(home, R.id.btn_follow)), 10000));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.btn_follow).performClick();
		// Checked without waiting: a second click must answer at once with the "already followed"
		// toast.
		assertEquals("你已经关注他了！", ShadowToast.getTextOfLatestToast());
		MyFansQuery following = new MyFansQuery(home);
		following.setSinglePage(false);
		following.addParam("req_user", "1001");
		following.addParam("follow_type", "following");
		assertEquals(200, TestServer.answer(following));
		// The server's following list for 1001 must now hold 1003. Prefixing "" compares a numeric
		// or text userid the same way.
		assertTrue(following.m_resp_list_comment.stream().anyMatch(u -> "1003".equals(u.get("userid") + "")));

		// Clears the stored account directly, so the next home screen opens logged out.
		AccountPreference.DeleteAcountInfo(home);
		ActivityController<ZPZUserHomeActivity> otherc = Robolectric.buildActivity(ZPZUserHomeActivity.class,
				new Intent().putExtra("uid", "1003")).setup();
		ZPZUserHomeActivity other = otherc.get();
		assertTrue(TestServer.await(() -> "关注TA".equals(text(other, R.id.btn_follow)), 10000));
		other.findViewById(R.id.btn_follow).performClick();
		// Following while logged out must start the login screen for a result instead of sending a
		// request.
		ShadowActivity.IntentForResult toLogin = shadowOf(other).getNextStartedActivityForResult();
		assertEquals(ZPZUserLoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		login("lily", "abc123");
		shadowOf(other).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		// Once the login result arrives, the pending follow must go through as the new account,
		// and the label becomes "已关注".
		assertTrue(TestServer.await(() -> "已关注".equals(text(other, R.id.btn_follow)), 10000));
		otherc.pause().resume(); // the reload asks as the new login
		// pause and resume trigger a reload. Once the loading view is hidden, the label must still
		// read "已关注".
		assertTrue(TestServer.await(() -> !other.findViewById(R.id.home_loading_parent).isShown(), 10000));
		assertEquals("已关注", text(other, R.id.btn_follow));
	}
}
