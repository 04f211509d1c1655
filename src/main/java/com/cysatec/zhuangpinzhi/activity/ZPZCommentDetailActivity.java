/*
 * Shows one forum post in a ZPZCommentDetailFragment and lets the user reply to it, favorite it,
 * share it, or open related screens from a drawer menu. The post map comes from the launching
 * intent and supplies the fid, tid, author id and title that later requests send. The fragment
 * calls back through the listener methods: OnCommentDetail hands over the detail map that sharing
 * needs, OnReplyComment picks a comment as the reply target, OnReset clears that target, and
 * OnUpdateFavorStatus keeps the favorite icon in step. Favorite and reply requests carry the user
 * id, a random value and a key built from both. One checkbox switches the input bar between the
 * soft keyboard and a face panel.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.component.MyEditText;
import com.cysatec.zhuangpinzhi.fragment.ZPZCameraControlFragment;
import com.cysatec.zhuangpinzhi.fragment.ZPZCommentDetailFragment;
import com.cysatec.zhuangpinzhi.fragment.ZPZFacePanelFragment;
import com.cysatec.zhuangpinzhi.fragment.ZPZMyFaceControlFragment;
import com.cysatec.zhuangpinzhi.http.SubmitReply;
import com.cysatec.zhuangpinzhi.http.addFavoritenQuery;
import com.cysatec.zhuangpinzhi.http.cancelFavoritenQuery;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.cysatec.zhuangpinzhi.util.AppUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ZPZCommentDetailActivity extends ZPZBaseFragmentActivity implements
		ZPZCommentDetailFragment.OnCommentOptionListener, ZPZFacePanelFragment.ISelectImageListener {

	private Context context;
	private String infoContentId;
	/**
	 * Post summary taken from the intent's "post" bundle under "info". It is read for tid, fid,
	 * authorid and title, and a missing key turns into the text "null" through String.valueOf.
	 */
	private HashMap<String, Object> hmPost;
	private CheckBox cb_keyboard;
	private final String TEMP_IMAGE_TAG_FROMAT = "[img]%s[/img]"; // 图片标签（本地）
	private final String UPLOAD_IMAGE_TAG_FORMAT = "[zpimages_%d]"; // 图片标签（已上传）
	// 版专详细内容显示Fragment
	private ZPZCommentDetailFragment mfragment;
	private FragmentTransaction transaction;
	private ImageView mDrawer;
	private View mTopMenuBar;
	private View mBottomMenuBar;
	private View mBtnMenuBar;
	// 编辑控制和评论栏部分
	private InputMethodManager mInputMethodManager;
	private Fragment mInputMethodFragment;
	private View mInputSelectPanel;
	private MyEditText mEvComment;

	private final int OPEN_CAMERA_PANEL = 1;
	private final int OPEN_FACE_PANEL = 0;

	/**
	 * fid and tid are fixed in initView. The user id is null while logged out and is read again
	 * before each reply. mpid holds the pid of the comment being answered, and null means the
	 * reply goes to the post itself.
	 */
	private String mfid = null;
	private String mtid = null;
	private String mUId = null;
	private String mpid = null;

	private addFavoritenQuery mAddFav = null;

	private cancelFavoritenQuery mCancelFav = null;

	private Button btn_submit;

	/**
	 * Detail map delivered by OnCommentDetail; configSso reads share_content, title, tid and
	 * user_img from it.
	 */
	private HashMap<String, Object> mDetail = null;

	/**
	 * Mirrors the last value passed to OnUpdateFavorStatus and decides whether button1 adds or
	 * cancels the favorite.
	 */
	private boolean isFav = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_posts_detail);
		// Fetched before initView, because initView already uses it to hide the keyboard.
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		context = this;
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// The launching intent must carry a "post" bundle whose "info" entry is this map. Without
		// the bundle, getBundleExtra returns null and this line throws.
		hmPost = (HashMap<String, Object>) intent.getBundleExtra("post").get(
				"info");
		mUId = AccountPreference.getUid(context);
		// If a key is absent, String.valueOf gives "null", and that text is then sent as the tid
		// or fid.
		mtid = String.valueOf(hmPost.get("tid"));
		mfid = String.valueOf(hmPost.get("fid"));

		// 输入法部分(表情和键盘)
		mEvComment = (MyEditText) findViewById(R.id.edit_reply_comment);
		// Only the edit box gets the touch listener here. Its touches hide the face panel and
		// reset the checkbox before the keyboard comes up.
		mEvComment.setOnTouchListener(mTouchListener);

		cb_keyboard = (CheckBox) findViewById(R.id.comment_checkbox_keyboard);

		cb_keyboard.setOnCheckedChangeListener(cblistener);

		cb_keyboard.setBackgroundResource(R.drawable.cb_face_selector);

		mInputSelectPanel = findViewById(R.id.input_panel_content);

		// Keeps the keyboard closed on entry, so the post is visible before any typing starts.
		mInputMethodManager.hideSoftInputFromWindow(
				mEvComment.getWindowToken(), 0);

		btn_submit = (Button) findViewById(R.id.iv_btn_submit);
		btn_submit.setOnClickListener(listener);

		// All three menu bars start hidden. The drawer button and the space layout toggle them
		// later, and the back key closes them.
		mBtnMenuBar = findViewById(R.id.detail_top_menu);
		mBtnMenuBar.setVisibility(View.INVISIBLE);

		mTopMenuBar = findViewById(R.id.top_drawer_btn_bar);
		mTopMenuBar.setVisibility(View.INVISIBLE);

		mBottomMenuBar = findViewById(R.id.bottom_drawer_btn_bar);
		mBottomMenuBar.setVisibility(View.INVISIBLE);

		findViewById(R.id.space_layout).setOnClickListener(listener);
		findViewById(R.id.btn_back_now).setOnClickListener(listener);
		findViewById(R.id.btn_drawer).setOnClickListener(listener);
		findViewById(R.id.button1).setOnClickListener(listener);
		findViewById(R.id.button2).setOnClickListener(listener);
		findViewById(R.id.button3).setOnClickListener(listener);
		// The edit entry appears only when the logged-in id equals the post's authorid, compared
		// as strings. A logged-out user (null id) never sees it.
		if (mUId != null && mUId.equals(String.valueOf(hmPost.get("authorid")))) {
			findViewById(R.id.button4).setVisibility(View.VISIBLE);
			findViewById(R.id.button4).setOnClickListener(listener);
		} else {
			findViewById(R.id.button4).setVisibility(View.GONE);
		}
		findViewById(R.id.button5).setOnClickListener(listener);
		findViewById(R.id.button6).setOnClickListener(listener);
		findViewById(R.id.button7).setOnClickListener(listener);
		findViewById(R.id.button8).setOnClickListener(listener);

		// The detail fragment loads the post itself from fid and tid and reports back through this
		// activity's listener methods.
		mfragment = ZPZCommentDetailFragment.newInstance(mfid, mtid);

		transaction = getSupportFragmentManager().beginTransaction();

		transaction.replace(R.id.fragment_specialcontent, mfragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		// Back always counts as handled. The first press closes an open menu and leaves the
		// screen; otherwise the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mBtnMenuBar.getVisibility() == View.VISIBLE) {
				mBtnMenuBar.setVisibility(View.INVISIBLE);
			} else {
				finish();
			}
			bHandled = true;
		} else
			bHandled = super.onKeyDown(keyCode, event);

		return bHandled;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * GONE rather than INVISIBLE, so the closed panel takes no layout space.
	 */
	private void hidePanel() {
		if (mInputSelectPanel.getVisibility() == View.VISIBLE) {
			mInputSelectPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call builds a new fragment (1 for the camera panel, 0 for the face panel) and replaces
	 * whatever the container held. The container is shown afterwards if it was hidden. In this
	 * activity only the face panel is requested.
	 */
	private void showPanel(int whichPanel) {

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		if (whichPanel == OPEN_CAMERA_PANEL) {
			mInputMethodFragment = ZPZCameraControlFragment.newInstance(false);
		}

		if (whichPanel == OPEN_FACE_PANEL) {
			mInputMethodFragment = ZPZMyFaceControlFragment.newInstance();
		}

		transaction.replace(R.id.input_panel_content, mInputMethodFragment);
		transaction.commitAllowingStateLoss();

		if (mInputSelectPanel.getVisibility() == View.GONE) {

			mInputSelectPanel.setVisibility(View.VISIBLE);

		}
	}

	private void cancelFavoriten() {
		// The current time in milliseconds serves as the rand value, and the key is derived from
		// the user id and that same rand. The server is therefore sent both parts.
		String randCode = String.valueOf(new Date().getTime());
		mCancelFav = new cancelFavoritenQuery(this);
		mCancelFav.setSinglePage(true);
		mCancelFav.addParam("req_user", mUId);
		mCancelFav.addParam("tid", "" + hmPost.get("tid"));
		mCancelFav.addParam("rand", randCode);
		mCancelFav.addParam("key",
				AppUtil.getMD5Key(mUId, randCode));
		mCancelFav
				.setCacheListener(new BaseHttpConnection.IDataResultListener() {

					@Override
					public void resultDataHasArrived(int result) {

						// Only 200 counts as success. Any other code shows the server's "msg" from
						// the response head (网络异常 when no head came back), and a missing msg
						// shows as "null".
						if (result == 200) {
							ImageView icon = new ImageView(context);
							icon.setBackgroundResource(R.drawable.ic_fav_cancel);

							Toast toast = new Toast(context);
							toast.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(icon);
							toast.show();
							// Clears isFav and switches the star icon only after the server
							// confirms with 200.
							OnUpdateFavorStatus(false);
						} else {

							Toast.makeText(
									context,
									""
											+ (mCancelFav.m_resp_hm_head != null ? mCancelFav.m_resp_hm_head
													.get("msg") : "网络异常"),
									Toast.LENGTH_SHORT).show();

						}

					}

					@Override
					public void fromFileCacheTimeOut(String LastUpdateTime) {

					}

				});
		// The request runs asynchronously. The panel and keyboard close at once, without waiting
		// for the result.
		mCancelFav.submit();

		hidePanel();
		mInputMethodManager.hideSoftInputFromWindow(
				mEvComment.getWindowToken(), 0);
	}

	/**
	 * Same flow as cancelFavoriten, but sent to the add query. A 200 shows the ic_fav_ok icon and
	 * sets the favorite state to true.
	 */
	private void addFavoriten() {
		String randCode = String.valueOf(new Date().getTime());
		mAddFav = new addFavoritenQuery(this);
		mAddFav.setSinglePage(true);
		mAddFav.addParam("req_user", mUId);
		mAddFav.addParam("tid", "" + hmPost.get("tid"));
		mAddFav.addParam("rand", randCode);
		mAddFav.addParam("key",
				AppUtil.getMD5Key(mUId, randCode));
		mAddFav.setCacheListener(new BaseHttpConnection.IDataResultListener() {

			@Override
			public void resultDataHasArrived(int result) {

				if (result == 200) {
					ImageView icon = new ImageView(context);
					icon.setBackgroundResource(R.drawable.ic_fav_ok);

					Toast toast = new Toast(context);
					toast.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(icon);
					toast.show();
					OnUpdateFavorStatus(true);
				} else {

					Toast.makeText(context,
							"" + (mAddFav.m_resp_hm_head != null ? mAddFav.m_resp_hm_head.get("msg") : "网络异常"),
							Toast.LENGTH_SHORT).show();

				}

			}

			@Override
			public void fromFileCacheTimeOut(String LastUpdateTime) {

			}

		});
		mAddFav.submit();

		hidePanel();
		mInputMethodManager.hideSoftInputFromWindow(
				mEvComment.getWindowToken(), 0);
	}

	/**
	 * Single click handler for every button, dispatched by view id. Most menu actions also close
	 * the drawer menu if it is open.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_back_now:

				hidePanel();
				mInputMethodManager.hideSoftInputFromWindow(
						mEvComment.getWindowToken(), 0);
				finish();

				break;

			case R.id.space_layout:
			case R.id.btn_drawer:
				// Opening the menu shows the main bar and the top bar but keeps the bottom bar
				// hidden. Closing hides only the main bar.
				if (mBtnMenuBar.getVisibility() == View.VISIBLE) {
					mBtnMenuBar.setVisibility(View.INVISIBLE);
				} else {
					mBtnMenuBar.setVisibility(View.VISIBLE);
					mTopMenuBar.setVisibility(View.VISIBLE);
					mBottomMenuBar.setVisibility(View.INVISIBLE);
				}
				hidePanel();
				mInputMethodManager.hideSoftInputFromWindow(
						mEvComment.getWindowToken(), 0);

				break;
			case R.id.button1:
				// A logged-out tap opens the login screen with request code 6. On RESULT_OK,
				// onActivityResult then adds the favorite, whatever isFav held.
				if (mUId != null) {
					if (!isFav) {
						addFavoriten();
					} else {
						cancelFavoriten();
					}

				} else {
					Intent loginIntent = new Intent(context, ZPZUserLoginActivity.class);
					startActivityForResult(loginIntent, 6);
				}

				if (mBtnMenuBar.getVisibility() == View.VISIBLE) {
					mBtnMenuBar.setVisibility(View.INVISIBLE);
				}

				break;
			case R.id.button2:
				intent = new Intent(context, ZPZSearchActivity.class);
				startActivity(intent);
				if (mBtnMenuBar.getVisibility() == View.VISIBLE) {
					mBtnMenuBar.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.button3:
				// Makes the fragment fetch the post and its comments again.
				mfragment.reloading();
				if (mBtnMenuBar.getVisibility() == View.VISIBLE) {
					mBtnMenuBar.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.button4:
				intent = new Intent(context, ZPZWriteArticleFragmentActivity.class);
				// The edit screen gets the current user as authorid; this button only shows when
				// that user wrote the post.
				intent.putExtra("authorid", mUId);
				intent.putExtra("fid", mfid);
				intent.putExtra("tid", mtid);
				startActivity(intent);
				if (mBtnMenuBar.getVisibility() == View.VISIBLE) {
					mBtnMenuBar.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.button5:
				intent = new Intent(context, ZPZFeedbackActivity.class);
				intent.putExtra("title", "举报帖子");
				// The report form is prefilled with the post title. A missing title is sent as the
				// text "null".
				intent.putExtra("defcontent", ""
						+ String.valueOf(hmPost.get("title")));
				startActivity(intent);
				if (mBtnMenuBar.getVisibility() == View.VISIBLE) {
					mBtnMenuBar.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.button6:
				Intent intent = new Intent(context,
						ZPZDeatailArticleActivity.class);
				startActivity(intent);
				if (mBtnMenuBar.getVisibility() == View.VISIBLE) {
					mBtnMenuBar.setVisibility(View.INVISIBLE);
				}

				break;
			case R.id.button7:
				if (mBtnMenuBar.getVisibility() == View.VISIBLE) {
					mBtnMenuBar.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.button8:
				if (mBtnMenuBar.getVisibility() == View.VISIBLE) {
					mBtnMenuBar.setVisibility(View.INVISIBLE);
				}
				break;
			// This listener is attached to the share button only in OnCommentDetail, so mDetail is
			// already set when configSso reads it.
			case R.id.iv_btn_share:

				hidePanel();
				mInputMethodManager.hideSoftInputFromWindow(
						mEvComment.getWindowToken(), 0);
				configSso();

				break;

			case R.id.iv_btn_submit:

				// The user id is read again, because the user may have logged in since the screen
				// opened.
				mUId = AccountPreference.getUid(context);
				if (mUId != null) {

					String content = mEvComment.getText().toString();

					// Only a fully empty box is refused. Text made only of spaces is still sent.
					if (content.equals("")) {

						Toast.makeText(context, "你未还输入内容呢!",
								Toast.LENGTH_SHORT).show();
						break;
					}

					mReply = new SubmitReply(context);
					mReply.setSinglePage(true);
					mReply.addParam("req_user", mUId);
					mReply.addParam("fid", mfid);
					mReply.addParam("tid", mtid);

					// pid is added only while a comment is the reply target; without it the reply
					// goes to the post.
					if (mpid != null) {
						mReply.addParam("pid", mpid);
					}

					mReply.addParam("title",
							"" + String.valueOf(hmPost.get("title")));
					mReply.addParam("content", content);

					// The reply uses a random UUID as rand instead of a time stamp. The key is
					// still derived from the user id and that rand.
					String randCode = UUID.randomUUID().toString();
					mReply.addParam("rand", randCode);
					mReply.addParam("key",
							AppUtil.getMD5Key(mUId, randCode));
					mReply.setCacheListener(new BaseHttpConnection.IDataResultListener() {

						@Override
						public void resultDataHasArrived(int result) {
							// The server message is shown and the list is reloaded for any result
							// code. The text and the reply target are cleared only once the reply
							// is posted, so a refused one can be sent again.
							Toast.makeText(
									ZPZCommentDetailActivity.this,
									"" + (mReply.m_resp_hm_head != null ? mReply.m_resp_hm_head.get("msg") : "网络异常"),
									Toast.LENGTH_SHORT).show();
							if (result == 200) {
								mEvComment.getText().clear();
								mEvComment.setHint("说点啥嘛~");
								mpid = null;
							}
							mfragment.reloading();
						}

						@Override
						public void fromFileCacheTimeOut(String LastUpdateTime) {

						}

					});

					// The text is not cleared here. It stays until the callback sees a 200, so a
					// failed reply can be sent again.
					mReply.submit();

					hidePanel();
					mInputMethodManager.hideSoftInputFromWindow(
							mEvComment.getWindowToken(), 0);
				} else {
					// A logged-out submit opens the login screen with request code 7.
					intent = new Intent(context, ZPZUserLoginActivity.class);
					startActivityForResult(intent, 7);
				}

				break;
			}
		}
	};

	/**
	 * Returns false in every case, so the edit box still handles the touch normally, placing the
	 * cursor and opening the keyboard.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		Intent intent = null;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.fragment_specialcontent:

				// Lifting a finger on the content area drops any reply target. The hint goes back
				// to the default and the face panel and keyboard close.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					hidePanel();
					mInputMethodManager.hideSoftInputFromWindow(
							mEvComment.getWindowToken(), 0);
					mEvComment.setHint("说点啥嘛~");
					cb_keyboard.setChecked(false);
					mpid = null;
				}

				break;

			case R.id.edit_reply_comment:

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hidePanel();
					// Focus is switched off on press and back on at release, so the focus request
					// and keyboard come only after the panel has closed. Unchecking the box fires
					// cblistener only if it was checked, because CompoundButton reports real
					// changes only.
					mEvComment.setFocusable(false);

					cb_keyboard.setChecked(false);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					mEvComment.setFocusable(true);
					mEvComment.setFocusableInTouchMode(true);
					mEvComment.requestFocus();

					cb_keyboard.setBackgroundResource(R.drawable.cb_face_selector);

				}

				break;
			}
			return false;
		}
	};
	// 键盘的选择处理
	private CompoundButton.OnCheckedChangeListener cblistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {

			// Checked means the face panel is showing: the keyboard is hidden and the icon
			// switches to a keyboard image. Unchecked closes the panel and forces the keyboard
			// back up.
			if (ischecked) {

				mInputMethodManager.hideSoftInputFromWindow(
						mEvComment.getWindowToken(), 0);

				cb_keyboard
						.setBackgroundResource(R.drawable.cb_keyboard_selector);

				showPanel(OPEN_FACE_PANEL);

			} else {

				hidePanel();
				cb_keyboard.setBackgroundResource(R.drawable.cb_face_selector);
				mInputMethodManager.showSoftInput(mEvComment,
						InputMethodManager.SHOW_FORCED);

			}
		}
	};

	private UMSocialService mController;
	private SubmitReply mReply;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 6 (favorite while logged out) is acted on. The id is read again, since
		// login may still have failed to store one.
		if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			mUId = AccountPreference.getUid(context);
			if(mUId!=null){
				addFavoriten();
			}
			
		}
	}

	@Override
	public void OnUpdateFavorStatus(boolean isFavoriten) {
		isFav = isFavoriten;
		if (isFav) {
			findViewById(R.id.btn_fav).setBackgroundResource(
					R.drawable.ic_favoriten_press);
		} else {
			findViewById(R.id.btn_fav).setBackgroundResource(
					R.drawable.ic_favoriten);
		}

	}

	@Override
	public void OnShootingFinish(int imageIndex, String imagePath) {

	}

	@Override
	public void OnSelectFaceFinish(String tag, Bitmap face) {

		// A null bitmap is ignored. Otherwise the tag and the image go to the edit box's putFace.
		if (face != null) {

			mEvComment.putFace(tag, face);
		}
	}

	@Override
	public void OnReplyComment(HashMap<String, Object> comment) {

		mEvComment.setFocusable(true);
		mEvComment.setFocusableInTouchMode(true);
		mEvComment.requestFocus();

		// For example, an author "lee" gives the hint "回复 :lee". pid is kept as text, and a
		// missing pid becomes "null".
		mEvComment.setHint("回复 :" + comment.get("author"));
		// Unchecking the box closes the face panel if it was open, before the keyboard pops up.
		cb_keyboard.setChecked(false);
		mpid = "" + comment.get("pid");
		popSoftInput();

	}

	public void popSoftInput() {
		// A new Timer is created per call. After 200 ms its background thread toggles the soft
		// input, which lets the focus request above take effect first.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);

	}

	private void share() {
		// Does nothing until configSso has created the controller. Then it sets the same platform
		// order and, if detail exists, the share text.
		if (mController != null) {
			mController
					.getConfig()
					.setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
							SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TENCENT);

			if (mDetail != null) {

				mController.setShareContent(String.valueOf(mDetail
						.get("share_content")));
			}

		}

	}

	@Override
	public void OnCommentDetail(HashMap<String, Object> detail) {
		ImageView iv_share = (ImageView) findViewById(R.id.iv_btn_share);
		// The share button is wired only now, so sharing cannot start before the detail map
		// arrives.
		iv_share.setOnClickListener(listener);
		mDetail = detail;
	}

	private void configSso() {

		String mShareContent = String.valueOf(mDetail.get("share_content"));
		final String mShareTitle = String.valueOf(mDetail.get("title"));
		// The tid is spliced into the thread page address. For example, tid 42 gives a path ending
		// in thread-42-1-1.html.
		String mShareUrl = "http://bbs.forum.example/thread-"
				+ mDetail.get("tid") + "-1-1.html";
		String mShareImgUrl = String.valueOf(mDetail.get("user_img"));

		// A new controller is set up on every share tap. Each platform handler and content object
		// below is registered again each time.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);

		// 配置SSO
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		mController.getConfig().supportQQPlatform(this, "YOUR_QQ_APP_ID", mShareUrl);

		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));

		mController.setShareContent(mShareContent);

		// 微信分享
		UMImage localImage = new UMImage(this, mShareImgUrl);
		WeiXinShareContent weixinContent = new WeiXinShareContent(localImage);
		weixinContent.setShareContent(mShareContent);
		weixinContent.setTitle(mShareTitle);
		mController.setShareMedia(weixinContent);
		// 微信朋友圈分享
		CircleShareContent circleMedia = new CircleShareContent(new UMImage(
				this, mShareImgUrl));
		circleMedia.setShareContent(mShareContent);
		circleMedia.setTitle(mShareTitle);
		mController.setShareMedia(circleMedia);
		mController.setShareMedia(new SinaShareContent(new UMImage(this,
				mShareImgUrl)));
		RenrenShareContent renrenShareContent = new RenrenShareContent();
		UMImage image = new UMImage(this, mShareImgUrl);
		image.setTitle(mShareTitle);
		image.setThumb(mShareImgUrl);
		renrenShareContent.setShareImage(image);
		renrenShareContent.setAppWebSite(mShareUrl);
		mController.setShareMedia(renrenShareContent);

		// QQ空间平台
		// -------------------设置空间分享内容-------------------
		UMImage qzoneImage = new UMImage(this, mShareImgUrl);
		qzoneImage.setTargetUrl(mShareUrl);

		UMImage loacalImage = new UMImage(this, mShareImgUrl);
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(mShareContent);
		qzone.setTargetUrl(mShareUrl);
		qzone.setTitle(mShareTitle);
		qzone.setShareImage(qzoneImage);
		qzone.setAppWebSite(mShareUrl);
		mController.setShareMedia(qzone);

		// QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(mShareContent);
		qqShareContent.setTitle(mShareTitle);
		qqShareContent.setShareImage(new UMImage(this, mShareImgUrl));
		qqShareContent.setTargetUrl(mShareUrl);
		mController.setShareMedia(qqShareContent);

		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent(mShareContent);
		// 设置tencent分享内容
		mController.setShareMedia(tencent);

		// 邮件分享
		MailShareContent mail = new MailShareContent(localImage);
		mail.setTitle(mShareTitle);
		mail.setShareContent(mShareContent);
		// 设置邮件分享内容
		mController.setShareMedia(mail);

		// 新浪微博
		SinaShareContent sinaContent = new SinaShareContent(localImage);
		sinaContent.setShareContent(mShareContent);
		mController.setShareMedia(sinaContent);

		mController.setShareMedia(new UMImage(this, mShareImgUrl));

		// 去除新浪微博的sso验证
		mController.getConfig().closeSinaSSo();

		// The WeChat app id is read from the manifest meta-data WEIXIN_APPKEY. If the package
		// lookup fails, it stays null and is passed on as null.
		String appID = null;
		try {
			ApplicationInfo appi = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			appID = appi.metaData.getString("WEIXIN_APPKEY");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 添加微信平台
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(
				this, appID,
				mShareUrl);
		wxHandler.setWXTitle(mShareTitle);
		wxHandler.setIcon(R.drawable.ic_icon180);
		// 设置分享内容
		UMImage shareImage = new UMImage(this, mShareImgUrl);
		mController.setShareMedia(shareImage);
		mController.setShareContent(mShareContent);

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, appID, mShareUrl);
		wxCircleHandler.setCircleTitle(mShareTitle);
		// 添加分享监听
		mController.getConfig().registerListener(
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {

						// The success toast is shown for any eCode that comes back.
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

					}

				});

		// Fixes which platforms lead the share chooser before it opens.
		mController
				.getConfig()
				.setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TENCENT);
		// 是否只有已登录用户才能打开分享选择页
		mController.openShare(this, false);

	}

	@Override
	public void OnReset() {
		hidePanel();
		mInputMethodManager.hideSoftInputFromWindow(
				mEvComment.getWindowToken(), 0);

		mEvComment.setHint("说点啥嘛~");
		cb_keyboard.setChecked(false);
		mpid = null;
	}

}
