/*
 * Shows one user's profile header above a list of that user's threads. onResume submits a
 * UserInfoQuery for the intent's uid while a spinning loader is shown. The shared listener then
 * fills the header with the name, grade, counts, credit bar, medals and avatar, sets the follow
 * button and feeds threads to the adapter. Pull-to-refresh and load-more reuse that same query,
 * and pages after the first are appended. The follow button sends an addFollow request when a
 * login uid exists, or opens the login screen and follows once it returns OK. Both responses set
 * the button text from the server's mutual value.
 */
package com.cysatec.zhuangpinzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.adapter.MyArticleAdapter;
import com.cysatec.zhuangpinzhi.app.AccountPreference;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageCache;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageWorker;
import com.cysatec.zhuangpinzhi.component.HeaderListView;
import com.cysatec.zhuangpinzhi.component.RoundedImageView;
import com.cysatec.zhuangpinzhi.http.UserInfoQuery;
import com.cysatec.zhuangpinzhi.http.addFollow;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/************************
 * 个人主页界面
 * 
 * 
 */
public class ZPZUserHomeActivity extends ZPZBaseActivity implements
		HeaderListView.IXListViewListener {

	/**
	 * Length of one loader turn, in milliseconds.
	 */
	private final int ROTATE_ANIM_DURATION = 1000;

	private View mHeaderView;
	private Context mcontext;
	private ImageView mProgressBar = null;
	private HeaderListView mListView = null;
	private MyArticleAdapter madapter = null;// 装品适配器
	private ImageView mLoading = null;
	private ImageWorker mImageWorker = null;
	private Button btn_addfollow;
	private UserInfoQuery mUserQuery = null;

	/**
	 * This default is overwritten in initViews by the "uid" extra, which may be null.
	 */
	private String mUid = "2876";// 用户id
	private String myUid = null;

	private View mLoadParent = null;

	/**
	 * Built by initLoading. onCreate calls initLoading before startLoading, because start and stop
	 * both call this animation.
	 */
	private RotateAnimation mRotateAnim = null;

	/**
	 * Stays -1 until a response arrives. The click handler treats 0 and 1 as already following.
	 */
	private int mutual = -1;// 是否互相关注

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_home);
		mcontext = this;
		initImageWorker();
		initViews();
		
		initLoading();
		startLoading();

	}

	/**
	 * Registers the settings under this class name, which is the same key onResume marks as on
	 * screen. Bitmaps are requested at 66dp square, with the avatar drawable shown while they
	 * load.
	 */
	private void initImageWorker() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		cacheParams.reqHeight = AppUtil.dip2px(this, 66);// 图片高度 dp
		cacheParams.reqWidth = AppUtil.dip2px(this, 66);// 图片宽度 dp
		cacheParams.memoryCacheEnabled = true;
		cacheParams.loadingResId = R.drawable.avatar;// 加载中的图片
		mImageWorker = ImageWorker.newInstance(this);
		mImageWorker.addParams(getClass().getName(), cacheParams);
	}

	private void initViews() {
		mUid = getIntent().getStringExtra("uid");
		myUid = AccountPreference.getUid(mcontext);
		LayoutInflater mInflater = LayoutInflater.from(this);
		mLoadParent = findViewById(R.id.home_loading_parent);
		findViewById(R.id.btn_back_now).setOnClickListener(clicklistener);// 返回
		mHeaderView = mInflater.inflate(R.layout.layout_user_baseinfo, null);
		btn_addfollow = (Button) mHeaderView.findViewById(R.id.btn_follow);
		btn_addfollow.setOnClickListener(clicklistener);// 关注
		ImageView zoomImg = (ImageView) mHeaderView
				.findViewById(R.id.iv_person_panel);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zoomImg
				.getLayoutParams();
		// The panel spans the screen width and is 0.4166 of it tall. For example, 1080 px gives
		// 1080 × 0.4166 = 449.9, which the int cast truncates to 449 px.
		lp.width = getResources().getDisplayMetrics().widthPixels;
		lp.height = (int) (lp.width * 0.4166f);
		zoomImg.setLayoutParams(lp);
		mListView = (HeaderListView) findViewById(R.id.home_list);
		// Load-more stays off until a response holds a full page.
		mListView.setPullLoadEnable(false);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(Itemlistener);
		mListView.setDivider(null);
		mListView.setXListViewListener(this);
		// This later call overrides the false set above, so header dividers end up enabled.
		mListView.setHeaderDividersEnabled(true);
		mListView.setFadingEdgeLength(0);
		mListView.setCacheColorHint(0);
		mListView.addHeaderView(mHeaderView, zoomImg);
		madapter = new MyArticleAdapter(this);
		mListView.setAdapter(madapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		mImageWorker.setOnScreen(getClass().getName(), true);
		request();
	}

	/**
	 * 请求数据
	 */
	private void request() {
		// Only the first call uses this timestamp, because the query and its rand and key params
		// are created once and then reused. The key is derived from the viewed uid and this rand.
		String RandCode = String.valueOf(new Date().getTime());
		if (mUserQuery == null) {
			mUserQuery = new UserInfoQuery(this);
			mUserQuery.setSinglePage(false);
			mUserQuery.addParam("req_user", mUid);// 要查看用户信息的userid
			mUserQuery.addParam("thread_status", "0");
			mUserQuery.addParam("rand", RandCode);
			mUserQuery.addParam("key", AppUtil.getMD5Key(mUid, RandCode));

			mUserQuery.setCacheListener(listener);
		}
		// login_userid is the login as it is at this request, so a login made on this screen counts.
		myUid = AccountPreference.getUid(mcontext);
		if (myUid != null) {
			mUserQuery.addParam("login_userid", myUid);// 我的userid
		}
		mUserQuery.submit();
		startLoading();
	}

	private void startLoading() {
		mRotateAnim.start();
		mLoadParent.setVisibility(View.VISIBLE);
	}

	private void stopLoading() {
		// INVISIBLE hides the loader but keeps its layout space.
		mRotateAnim.cancel();
		mLoadParent.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化加载动画
	 */
	private void initLoading() {
		// Rotates 0 to 358 degrees about the view's own centre. With 100 repeats, the loader runs
		// up to 101 turns of 1000 ms, about 101 s, unless cancelled. setAnimation only attaches
		// it; startLoading starts it.
		mRotateAnim = new RotateAnimation(0, 358, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateAnim.setRepeatCount(100);
		mRotateAnim.setFillAfter(false);
		LinearInterpolator lin = new LinearInterpolator();
		mRotateAnim.setInterpolator(lin);
		findViewById(R.id.home_loading).setAnimation(mRotateAnim);
	}

	// 更新界面
	private BaseHttpConnection.IDataResultListener listener = new BaseHttpConnection.IDataResultListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void resultDataHasArrived(int result) {
			// Only a 200 result touches the header or list. Any other result still stops the
			// loader and resets the list below.
			if (result == 200) {
				boolean bAppend = false;
				// A page number above 1 means this came from load-more, so the adapter appends;
				// page 1 replaces the data.
				if (mUserQuery.getCurPageNum() > 1)
					bAppend = true;

				madapter.setData(mUserQuery.m_resp_list_thread, bAppend);
				madapter.notifyDataSetChanged();

				((TextView) mHeaderView.findViewById(R.id.tv_person_name))
						.setText(mUserQuery.m_resp_hm_baseinfo.get("nickname")
								+ "");
				((TextView) mHeaderView.findViewById(R.id.tv_person_grade))
						.setText(mUserQuery.m_resp_hm_baseinfo
								.get("grouptitle")
								+ " /  积分  "
								+ mUserQuery.m_resp_hm_baseinfo.get("credits"));
				((TextView) mHeaderView.findViewById(R.id.tv_person_zp_money))
						.setText("关注  "
								+ mUserQuery.m_resp_hm_baseinfo.get("following")
								+ " / 粉丝 "
								+ mUserQuery.m_resp_hm_baseinfo.get("follower"));
				// 是否已经关注了
				mutual = Integer.parseInt(mUserQuery.m_resp_hm_baseinfo
						.get("mutual") + "");
				// Button text by mutual: 0 gives 已关注, 1 gives 互相关注, and any other value gives
				// 关注TA.
				if (mutual == 0) {
					btn_addfollow.setText("已关注");
				} else if (mutual == 1) {
					btn_addfollow.setText("互相关注");
				} else {
					btn_addfollow.setText("关注TA");
				}

				// 进度百分比 = 当前所有的积分/下个等级需要的积分*100
				int progress = Integer.valueOf(mUserQuery.m_resp_hm_baseinfo
						.get("credits") + "")
						* 100
						/ Integer.valueOf(mUserQuery.m_resp_hm_baseinfo
								.get("creditslower") + "");
				((ProgressBar) mHeaderView.findViewById(R.id.progressBar))
						.setProgress(progress);

				// The credit bar above is credits × 100 / creditslower in integer math. For
				// example, 150 credits and 600 lower gives 15000 / 600 = 25.
				RoundedImageView iv_icon = (RoundedImageView) mHeaderView
						.findViewById(R.id.iv_my_avatar);
				LinearLayout medal_view = (LinearLayout) mHeaderView
						.findViewById(R.id.medal_layout);
				// The medal row appears whenever the image list is non-null. An empty list shows
				// the row with no icons.
				if (mUserQuery.m_resp_list_image != null) {
					medal_view.setVisibility(View.VISIBLE);
					LinearLayout mContainer = (LinearLayout) medal_view
							.findViewById(R.id.img_container);
					// Clearing first keeps icons from stacking up when the profile is reloaded on
					// each resume.
					mContainer.removeAllViews();
					int size = mUserQuery.m_resp_list_image.size();
					for (int i = 0; i < size; i++) {
						ImageView img = new ImageView(mcontext);
						// Each medal is a 27.5dp square, vertically centred, with a 5dp gap on its
						// right.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								AppUtil.dip2px(mcontext, 27.5f), AppUtil
										.dip2px(mcontext, 27.5f));
						lp.gravity = Gravity.CENTER_VERTICAL;
						lp.rightMargin = AppUtil.dip2px(mcontext, 5);
						img.setLayoutParams(lp);
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						mImageWorker.loadBitmap(mUserQuery.m_resp_list_image
								.get(i), img);
						mContainer.addView(img);
					}
				} else {
					medal_view.setVisibility(View.GONE);
				}

				mImageWorker.loadBitmap(mUserQuery.m_resp_hm_baseinfo
						.get("avatar")
						+ "", iv_icon);

				// Load-more is enabled only when the response's thread list holds at least 20
				// entries; fewer is taken as the last page.
				if (mUserQuery.m_resp_list_thread != null
						&& mUserQuery.m_resp_list_thread.size() >= 20)
					mListView.setPullLoadEnable(true);
				else
					mListView.setPullLoadEnable(false);

			}
			// Runs for every result code, so the loader never stays spinning after a response.
			stopLoading();
			mListView.reset();
		}

		@Override
		public void fromFileCacheTimeOut(String LastUpdateTime) {
			// A cache timeout only resets the list and leaves the loader as it is.
			mListView.reset();
		}

	};

	/**
	 * 从登陆界面返回的参数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 8 matches the login launch in the click listener. Only a RESULT_OK return
		// triggers the follow.
		if (requestCode == 8 && resultCode == RESULT_OK) {
			addfollow();
		}
	}

	/**
	 * +关注取消关注
	 */
	private void addfollow() {
		// Read fresh, so a login just completed is the uid that sends the follow.
		String myUid = AccountPreference.getUid(mcontext);
		final addFollow addfollow = new addFollow(mcontext);
		addfollow.setSinglePage(true);
		addfollow.addParam("req_user", myUid);
		addfollow.addParam("followuid", mUid);
		// Unlike the profile query, this rand is a random UUID string, and the key is derived from
		// the follower's own uid.
		String rand = UUID.randomUUID().toString();
		addfollow.addParam("rand", rand);
		addfollow.addParam("key", AppUtil.getMD5Key(myUid, rand));
		addfollow.setCacheListener(new BaseHttpConnection.IDataResultListener() {

			@Override
			public void resultDataHasArrived(int result) {
				// There is no head when the request failed on the way or its answer could not be read.
				Toast.makeText(mcontext,
						(addfollow.m_resp_hm_head != null ? addfollow.m_resp_hm_head.get("msg") : "网络异常") + "",
						Toast.LENGTH_SHORT).show();
				// The button is updated from the server's mutual value in the same way as on
				// profile load. A failed follow brings no body and leaves the button as it is.
				if (result != 200) {
					return;
				}
				// The reply's mutual replaces the profile's value, so later clicks on the button
				// see the new follow state.
				mutual = Integer.parseInt(addfollow.m_resp_hm_body.get("mutual")
						+ "");
				if (mutual == 0) {
					btn_addfollow.setText("已关注");
				} else if (mutual == 1) {
					btn_addfollow.setText("互相关注");
				} else {
					btn_addfollow.setText("关注TA");
				}
			}

			@Override
			public void fromFileCacheTimeOut(String LastUpdateTime) {
			}
		});
		addfollow.submit();
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_follow) {
				// 0 or 1 means already following, so only a toast is shown. The initial -1 and any
				// other value fall through to following.
				if (mutual == 0 || mutual == 1) {
					Toast.makeText(mcontext, "你已经关注他了！", Toast.LENGTH_SHORT)
							.show();
				} else {
					String myUid = AccountPreference.getUid(mcontext);// 判断用户是否有登录如果登录成功执行关注操作如果没有登录则执行登陆操作
					// A null uid is treated as not logged in, which sends the user to the login
					// screen first.
					if (myUid != null) {
						addfollow();
					} else {
						 Intent intent=new Intent(mcontext, ZPZUserLoginActivity.class);
						 startActivityForResult(intent, 8);
					}
				}

			}
			// Both buttons share this listener, so each id is checked separately.
			if (v.getId() == R.id.btn_back_now) {
				finish();
			}
		}
	};

	@Override
	public void onRefresh() {
		// The query exists only after the first onResume, so a refresh before that does nothing.
		if (mUserQuery != null) {
			mUserQuery.getRefresh();
			startLoading();
		}
	}

	@Override
	public void onLoadMore() {
		// Unlike refresh, load-more does not show the loader.
		if (mUserQuery != null) {
			mUserQuery.getMore();
		}

	}

	private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's map is wrapped in a Bundle under "info" and sent as the "post" extra. The
			// cast expects adapter items to be HashMap<String, Object>.
			if (id >= 0) {
				// 跳转
				HashMap<String, Object> data = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", data);
				Intent intent = new Intent(mcontext,
						ZPZCommentDetailActivity.class);
				intent.putExtra("post", bundle);
				startActivity(intent);
			}

		}
	};

}
