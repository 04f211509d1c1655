/*
 * Shows the signed-in user's home page as a HeaderListView whose header holds the profile and
 * avatar and whose footer is a menu. onAttach requires the host to implement
 * OnCameraOnClickListener, and onCreate sets up an ImageWorker for 60dp avatars. onCreateView
 * builds the header, footer and list; onActivityCreated then calls request(), which submits a
 * UserInfoQuery and shows a loading dialog. The query's listener fills the header and footer on
 * result 200, then hides the dialog and resets the list. Menu taps open a list activity with a
 * type code, the settings screen, a WeChat share or the host's camera handler.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZMyHomeSetingActivity;
import com.cysatec.zhuangpinzhi.activity.ZPZUniversalListViewActivity;
import com.cysatec.zhuangpinzhi.adapter.MyArticleAdapter;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageCache;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageWorker;
import com.cysatec.zhuangpinzhi.component.HeaderListView;
import com.cysatec.zhuangpinzhi.component.RoundedImageView;
import com.cysatec.zhuangpinzhi.http.UserInfoQuery;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.cysatec.zhuangpinzhi.util.AppUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.Date;

public final class ZPZMyHomeFragment extends Fragment implements
		HeaderListView.IXListViewListener {

	private OnCameraOnClickListener mlistener;

	//加载进度动画
	private ImageView mProgressBar = null;

	//进度圈
	private ProgressBar mUploadProgressBar = null;

	/**
	 * Created in init; its params are registered under this class name, and that same key is used
	 * by setOnScreen in onResume.
	 */
	private ImageWorker  mImageWorker = null;

	/**
	 * Each showProgresDialog builds a new Dialog and overwrites this field, and hideDialog
	 * dismisses only the dialog it holds now.
	 */
	private Dialog mProgressDialog = null;

	//用户信息请求
	private UserInfoQuery mUserQuery = null;

	//用户UID
	private String mUid = "2876";

	/**
	 * header layout
	 */
	private View mHeaderView = null;

	/**
	 * footer layout
	 */
	private View mFooterView = null;

	/**
	 * 主页显示列表视图
	 */
	private HeaderListView mListView = null;

	/**
	 * 视图是否创建标志
	 */
	private View group;

	/**
	 * Shared by the footer entries and the header camera icon. The type codes passed to
	 * showContent are subject 1, favorites 2, reply 3, fans 4, following 5 and trial 6.
	 */
	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int Type;
			String title;
			switch (v.getId()) {
			case R.id.iv_person_camera:

				// mlistener is the host activity, cast in onAttach.
				mlistener.OnCameraOnClick();
				break;

			case R.id.person_subject_layout:

				Type = 1;
				title = "我的主题";
				showContent(Type, title);

				break;
			case R.id.person_reply_layout:

				title = "我的回复";
				Type = 3;
				showContent(Type, title);

				break;
			case R.id.person_follow_layout:

				Type = 5;
				title = "我的关注";
				// Opens the list only when the footer shows more than zero followings. It shows 0
				// until the first response and keeps the last count after a failed request.
				if (Integer.valueOf("" + ((TextView)mFooterView.findViewById(R.id.person_follow_value)).getText())>0){
					showContent(Type, title);
				}

				break;
			case R.id.person_fans_layout:

				Type = 4;
				title = "我的粉丝";
				// Same rule as the following entry: the list opens only when the fans count is
				// above zero.
				if (Integer.valueOf("" + ((TextView)mFooterView.findViewById(R.id.person_fans_value)).getText())>0){
					showContent(Type, title);
				}

				break;
			case R.id.person_share_layout:

				share();
				break;
			case R.id.person_try_layout:

				Type = 6;
				title = "我的试用";
				showContent(Type, title);

				break;
			case R.id.person_favoriten_layout:

				Type = 2;
				title = "我的收藏";
				showContent(Type, title);

				break;

			case R.id.person_seting_layout:
				Intent intent = new Intent(getActivity(),
						ZPZMyHomeSetingActivity.class);
				// Started through the activity, so the result with request code 5 goes to the
				// activity's onActivityResult and not to this fragment.
				getActivity().startActivityForResult(intent, 5);
				break;

			default:
				break;
			}

		}
	};
	
	private BaseHttpConnection.IDataResultListener listener = new BaseHttpConnection.IDataResultListener() {
		@Override
		public void resultDataHasArrived(int result) {
			// Only 200 updates the views; any other result still hides the dialog and resets the
			// list, and the old values stay.
			if(result==200){
				((TextView)mHeaderView.findViewById(R.id.tv_person_name)).setText(""+mUserQuery.m_resp_hm_baseinfo.get("nickname"));
				((TextView)mHeaderView.findViewById(R.id.tv_person_grade)).setText(""+mUserQuery.m_resp_hm_baseinfo.get("grouptitle")+" /  积分  "+ mUserQuery.m_resp_hm_baseinfo.get("credits"));
				((TextView)mHeaderView.findViewById(R.id.tv_person_zp_money)).setText("妆币  " + mUserQuery.m_resp_hm_baseinfo.get("extcredits2"));
				((TextView)mFooterView.findViewById(R.id.person_follow_value)).setText(""+mUserQuery.m_resp_hm_baseinfo.get("following"));
				((TextView)mFooterView.findViewById(R.id.person_fans_value)).setText(""+mUserQuery.m_resp_hm_baseinfo.get("follower"));
				// Credits as a percentage of creditslower, in integer math: 150 credits with
				// creditslower 300 gives 15000 / 300 = 50.
				int progress = Integer.valueOf(""+ mUserQuery.m_resp_hm_baseinfo.get("credits"))  * 100 /  Integer.valueOf(""+ mUserQuery.m_resp_hm_baseinfo.get("creditslower"));  
				((ProgressBar)mHeaderView.findViewById(R.id.progressBar)).setProgress(progress);  

				RoundedImageView iv_icon = (RoundedImageView)mHeaderView.findViewById(R.id.iv_my_avatar);
				mImageWorker.loadBitmap("" + mUserQuery.m_resp_hm_baseinfo.get("avatar"), iv_icon);
			}
			// Hides the loading dialog and resets the list after every response, including failed
			// ones.
			hideDialog();
			mListView.reset();
		}

		@Override
		public void fromFileCacheTimeOut(String LastUpdateTime) {
			// Only the list's refresh state is reset here; the text fields keep their values.
			mListView.reset();
		}
	};
	
	public static Fragment newInstance(String uid) {
		// The uid goes straight into the field, where request() and showContent read it.
		ZPZMyHomeFragment f = new ZPZMyHomeFragment();
		f.mUid = uid;
		return f;
	}

	// to communicate with the activity
	public interface OnCameraOnClickListener {
		void OnCameraOnClick();
	}

	// HOST activities should implements the interface
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mlistener = (OnCameraOnClickListener) activity;
		} catch (ClassCastException e) {
			// The new exception has only the activity's string as its message.
			throw new ClassCastException(activity.toString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init needs getActivity(), which returns the host once onAttach has run.
		init();
	}
	
	private void init() {

		//缓存参数的设定
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		// The 60dp size is turned into pixels for the decode target; R.drawable.avatar is shown
		// while an image loads.
		cacheParams.reqHeight = AppUtil.dip2px(getActivity(), 60);
		cacheParams.reqWidth = AppUtil.dip2px(getActivity(), 60);
		cacheParams.loadingResId = R.drawable.avatar;
		mImageWorker = ImageWorker.newInstance(getActivity());
		mImageWorker.addParams(getClass().getName(), cacheParams);
	}

	/**
	 * 用户从相机选择头像后 调用此方法刷新画面
	 * 
	 * @param Url
	 *            头像图片acahe_URl
	 */
	public void updateAvatar(String Url) {

		// group is null until onCreateView has run, and then the call does nothing.
		if (group != null) {
			RoundedImageView iv_icon = (RoundedImageView)group.findViewById(R.id.iv_my_avatar);
			mImageWorker.loadBitmap(Url, iv_icon);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mImageWorker.setOnScreen(getClass().getName(), true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the header and footer views that the result listener writes
		// into already exist.
		request();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The footer is inflated with this activity inflater, and the header with the one passed
		// in; both get a null parent.
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		
		// 创建头部view的布局文件
		mHeaderView = inflater.inflate(R.layout.layout_tab_home_baseinfo, null);
		// 第一步 找到要进行伸缩的图片所在的view，这里是ImageView
		final ImageView zoomImg = (ImageView)mHeaderView.findViewById(R.id.iv_person_panel);
		// 第二步获取到这个view的LayoutParams
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zoomImg.getLayoutParams();
		// 设置这个view的宽度，为手机屏幕的宽度
		lp.width = getResources().getDisplayMetrics().widthPixels;
		// 设置这个view的高度，按宽度的比例计算
		lp.height = (int) (lp.width * 0.4166f);
		
		//把参数值设置到ImageView，也就是zoomImg这个对象中。
		zoomImg.setLayoutParams(lp);
		
		mFooterView = mInflater.inflate(R.layout.layout_myhome_menu, null);
		
		mFooterView.findViewById(R.id.person_subject_layout).setOnClickListener(clicklistener);
		mFooterView.findViewById(R.id.person_reply_layout).setOnClickListener(clicklistener);
		mFooterView.findViewById(R.id.person_follow_layout).setOnClickListener(clicklistener);
		mFooterView.findViewById(R.id.person_fans_layout).setOnClickListener(clicklistener);
		mFooterView.findViewById(R.id.person_try_layout).setOnClickListener(clicklistener);
		mFooterView.findViewById(R.id.person_favoriten_layout).setOnClickListener(clicklistener);
		mFooterView.findViewById(R.id.person_seting_layout).setOnClickListener(clicklistener);
		mFooterView.findViewById(R.id.person_share_layout).setOnClickListener(clicklistener);
		
		mHeaderView.findViewById(R.id.iv_person_camera).setOnClickListener(clicklistener);
		
		// 拥有多个layout
		mListView = new HeaderListView(getActivity());
		mListView.setPullLoadEnable(false);
		
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setDivider(null);
		mListView.setXListViewListener(this);
		// This call comes after the false at the top, so header dividers end up enabled.
		mListView.setHeaderDividersEnabled(true);
		mListView.setFadingEdgeLength(0);
		mListView.setCacheColorHint(0);
		mListView.addHeaderView(mHeaderView, zoomImg);
		mListView.addFooterView(mFooterView);

		MyArticleAdapter madapter = new MyArticleAdapter(getActivity());
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		mListView.setAdapter(madapter);

		// Lets updateAvatar find iv_my_avatar inside the header view.
		group = mHeaderView;

		return mListView;
	}

	private void request() {

		// The current time in milliseconds is sent as rand and also goes into the MD5 key.
		String RandCode = String.valueOf(new Date().getTime());

		// The query is built only once, so rand, key and uid are fixed by the first call and later
		// submits reuse them.
		if (mUserQuery == null) {
			mUserQuery = new UserInfoQuery(getActivity());
			mUserQuery.setSinglePage(false);
			mUserQuery.addParam("req_user", mUid);
			mUserQuery.addParam("thread_status", "0");
			mUserQuery.addParam("rand", RandCode);

			mUserQuery.addParam("key", AppUtil.getMD5Key(mUid, RandCode) );
			mUserQuery.setCacheListener(listener);
		
		}
		mUserQuery.submit();
		showProgresDialog();
	}

	/**
	 * 控制进度条
	 */
	public void showProgresDialog() {

		mProgressDialog = new Dialog(getActivity(), R.style.progress_dialog);

		LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.layout_loading_dialog, null);
		mProgressBar = (ImageView)root.findViewById(R.id.xlistview_header_progressbar);
		// The progress image's drawable must be an AnimationDrawable for this cast to work.
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) mProgressBar .getDrawable();
		mProgressBar.setVisibility(View.VISIBLE);
		mAnimationDrawable.start();

		//设置dialog控件大小
		mProgressDialog.setContentView(root);
		Window dialogWindow = mProgressDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 1.0f; // 透明度
		dialogWindow.setAttributes(lp);

		mProgressDialog.show();
	}

	/**
	 * 
	 * 隐藏dialog
	 */
	private void hideDialog() {

		// mProgressDialog and mProgressBar are both set in showProgresDialog, so both are non-null
		// here after the first show.
		if (mProgressDialog != null) {

			AnimationDrawable mAnimationDrawable = (AnimationDrawable) mProgressBar.getDrawable();
			mProgressBar.setVisibility(View.INVISIBLE);
			mAnimationDrawable.stop();
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 显示用户更多信息
	 * @param Type
	 * @param title
	 */
	private void showContent(int Type, String title) {

		Intent intent = new Intent(getActivity(),
				ZPZUniversalListViewActivity.class);

		intent.putExtra("type", Type);
		intent.putExtra("title", title);
		// The target activity gets the type code, the page title and this fragment's uid.
		intent.putExtra("uid", mUid);

		startActivity(intent);
	}

	/**
	 * 刷新监听接口
	 */
	@Override
	public void onRefresh() {

		// mUserQuery is null until request() runs, so a pull before that shows no dialog.
		if (mUserQuery != null) {
			mUserQuery.getRefresh();
			showProgresDialog();
		}
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * share app info
	 */
	private void share() {

		UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);

		// appID stays null if the package lookup throws, and that null is passed to
		// supportWXPlatform below.
		String appID = null;
		ApplicationInfo appInfo;
		try {
			appInfo = this
					.getActivity()
					.getPackageManager()
					.getApplicationInfo(getActivity().getPackageName(),
							PackageManager.GET_META_DATA);

			// Read from the manifest's meta-data under the key WEIXIN_APPKEY.
			appID = appInfo.metaData.getString("WEIXIN_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String contentUrl = getActivity().getResources().getString(R.string.weixin_share_url);
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(getActivity(), appID, contentUrl);
		wxHandler.setWXTitle(getActivity().getResources().getString(R.string.weixin_share_title));
		wxHandler.setIcon(R.drawable.ic_icon180);

		UMImage shareImage = new UMImage(getActivity(), R.drawable.ic_share180);
		mController.setShareMedia(shareImage);
		mController.setShareContent(getActivity().getResources().getString(R.string.weixin_share_content));

		// Shares straight to WeChat with no platform chooser, and shows a toast at the start and
		// at the end.
		mController.directShare(getActivity(), SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(getActivity(), "分享开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// An eCode of 200 counts as success, and every other code shows the failure toast.
				if(eCode == 200){
					Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
