/*
 * Shows one user's page: a header with name, credits and avatar above a list of that user's
 * threads, loaded in pages through a UserInfoQuery. newInstance puts the uid in the arguments;
 * onCreate reads it and builds the adapter, image loader and loading dialog; onCreateView builds
 * the header and list; onActivityCreated submits the first request. Each request, refresh or
 * load-more shows the dialog; the query's listener fills adapter and header on a 200 response and
 * hides the dialog for any response code. The query object is made once and reused, so refresh and
 * load-more page through that same query.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.adapter.FragmentSearchResultListAdapter;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageCache;
import com.cysatec.zhuangpinzhi.app.bitmapfun.cache.ImageWorker;
import com.cysatec.zhuangpinzhi.component.HeaderListView;
import com.cysatec.zhuangpinzhi.component.RoundedImageView;
import com.cysatec.zhuangpinzhi.http.UserInfoQuery;
import com.cysatec.zhuangpinzhi.packet.BaseHttpConnection;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.util.Date;
import java.util.HashMap;

// 个人页面
public final class ZPZUserHomeFragment extends Fragment implements
        HeaderListView.IXListViewListener {
    /**
     * Animated image inside the loading dialog, set by initDialog; showDialog starts its animation
     * and hideDialog stops it.
     */
    private ImageView mProgressBar = null;
    private HeaderListView mListView = null;
    private FragmentSearchResultListAdapter madapter = null;
    private ProgressBar mUploadProgressBar = null;
    private ImageWorker mImageWorker = null;
    private Dialog mProgressDialog = null;
    /**
     * Created by the first request and kept; later requests resubmit it, and refresh and load-more
     * do nothing until it exists.
     */
    private UserInfoQuery mUserQuery = null;
    /**
     * onCreate replaces this uid with the one newInstance keeps in the arguments.
     */
    private String mUid = "2876";
    /**
     * Inflated in onCreateView; on each 200 response the result listener looks up the name, credit
     * and avatar views in it.
     */
    private View mHeaderView = null;

    public static Fragment newInstance(String uid) {
        ZPZUserHomeFragment f = new ZPZUserHomeFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mUid keeps its default value.
        if (getArguments() != null) {
            mUid = getArguments().getString("uid");
        }
        // initDialog must run before request, because showDialog uses the dialog and its image
        // without a null check; onCreate always comes before onActivityCreated.
        init();
        initDialog();
    }

    private void init() {
        // Built here, since the adapter needs the activity, which a new fragment does not have yet.
        madapter = new FragmentSearchResultListAdapter(getActivity());
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
        // Avatars are decoded at 124 dp square, converted to pixels for this screen, with memory
        // caching off and the avatar drawable shown while loading.
        cacheParams.reqHeight = AppUtil.dip2px(getActivity(), 124);
        cacheParams.reqWidth = AppUtil.dip2px(getActivity(), 124);
        cacheParams.memoryCacheEnabled = false;
        cacheParams.loadingResId = R.drawable.avatar;

        mImageWorker = ImageWorker.newInstance(getActivity());
        // The parameters are registered, and marked on screen, under this class's name.
        mImageWorker.addParams(getClass().getName(), cacheParams);
        mImageWorker.setOnScreen(getClass().getName(), true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreateView has built mHeaderView and mListView, which the result
        // listener writes to.
        request();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container supplies layout params, but the view is not attached to it, because it
        // becomes a header of the list.
        mHeaderView = inflater.inflate(R.layout.layout_user_baseinfo, container,
                false);
        mHeaderView.findViewById(R.id.btn_follow).setOnClickListener(
                clicklistener);

        // 动态设置所有用户ImageView大小
        ImageView zoomImg = (ImageView) mHeaderView
                .findViewById(R.id.iv_person_panel);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zoomImg
                .getLayoutParams();
        // The panel image fills the screen width and its height is width × 0.38194, truncated; a
        // 1080 px screen gives 412 px.
        lp.width = getActivity().getResources().getDisplayMetrics().widthPixels;
        lp.height = (int) (lp.width * 0.38194f);
        zoomImg.setLayoutParams(lp);
        // listview设置内容
        mListView = new HeaderListView(getActivity());
        // Load-more starts on; the result listener turns it off when a page has fewer than 20
        // threads.
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOnItemClickListener(Itemlistener);
        mListView.setDivider(null);
        mListView.setXListViewListener(this);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFadingEdgeLength(0);
        mListView.setCacheColorHint(0);
        mListView.addHeaderView(mHeaderView, zoomImg);
        mListView.setAdapter(madapter);
        return mListView;
    }

    private View.OnClickListener clicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (id >= 0) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> item = (HashMap<String, Object>) parent
                        .getItemAtPosition(position);
            }
        }

    };

    private void request() {
        // The current time in milliseconds is sent as rand and, with the uid, fed to
        // AppUtil.getMD5Key for key; parameters are only added when the query is built, so later
        // submits reuse the first rand and key.
        String RandCode = String.valueOf(new Date().getTime());
        if (mUserQuery == null) {
            mUserQuery = new UserInfoQuery(getActivity(),
                    UserInfoQuery.class.getSimpleName() + mUid);
            // Cache timeout is 5 * 60 = 300, in whatever unit the query uses.
            mUserQuery.setCacheTimeOut(5 * 60);
            mUserQuery.setSinglePage(false);
            mUserQuery.addParam("req_user", mUid);
            mUserQuery.addParam("thread_status", "0");
            mUserQuery.addParam("rand", RandCode);
            mUserQuery.addParam("key", AppUtil.getMD5Key(mUid, RandCode));
            // The listener field is set when the fragment is constructed, so it is not null here.
            mUserQuery.setCacheListener(listener);
        }
        // submit runs on every call, and the dialog is shown after it.
        mUserQuery.submit();
        showDialog();
    }

    private BaseHttpConnection.IDataResultListener listener = new BaseHttpConnection.IDataResultListener() {
        @Override
        public void resultDataHasArrived(int responseCode) {
            // Only a 200 response updates the list and header; any other code just closes the
            // dialog below.
            if (responseCode == 200) {
                boolean bAppend = false;
                // Page 1 replaces the adapter's rows; page 2 or later appends to them.
                if (mUserQuery.getCurPageNum() > 1) {
                    bAppend = true;
                }
                madapter.setData(mUserQuery.m_resp_list_thread, bAppend);
                madapter.notifyDataSetChanged();

                // 更新用户信息
                TextView tv = (TextView) mHeaderView
                        .findViewById(R.id.tv_person_name);
                // Prefixing an empty string turns the value into text; a missing nickname shows as
                // null.
                tv.setText("" + mUserQuery.m_resp_hm_baseinfo.get("nickname"));

                tv = (TextView) mHeaderView.findViewById(R.id.tv_person_grade);
                tv.setText("妆美人  /  积分  "
                        + mUserQuery.m_resp_hm_baseinfo.get("credits"));
                tv = (TextView) mHeaderView
                        .findViewById(R.id.tv_person_zp_money);
                tv.setText("妆币  54");

                // 加载用户背景头像
                RoundedImageView iv_icon = (RoundedImageView) mHeaderView
                        .findViewById(R.id.iv_my_avatar);
                mImageWorker.loadBitmap(
                        mUserQuery.m_resp_hm_baseinfo.get("avatar") + "",
                        iv_icon);
                // A page of under 20 threads is taken as the last: 12 threads turn load-more off,
                // 20 keep it on.
                if (mUserQuery.m_resp_list_thread.size() < 20) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }
            hideDialog();
        }

        @Override
        public void fromFileCacheTimeOut(String LastUpdateTime) {
            // Only resets the list; no new request is made here.
            mListView.reset();
        }
    };

    public void showDialog() {
        // hideDialog hid and stopped the progress image, so it is shown and started again.
        mProgressBar.setVisibility(View.VISIBLE);
        ((AnimationDrawable) mProgressBar.getDrawable()).start();
        mProgressDialog.show();
    }

    public void initDialog() {
        // The dialog uses the progress_dialog style and the loading layout, centred with zero
        // offsets and sized to its content.
        mProgressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_loading_dialog, null);
        mProgressBar = (ImageView) root
                .findViewById(R.id.xlistview_header_progressbar);
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) mProgressBar
                .getDrawable();
        mProgressBar.setVisibility(View.VISIBLE);
        mAnimationDrawable.start();
        mProgressDialog.setContentView(root);
        Window dialogWindow = mProgressDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER); // 设置显示位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // 将属性设置给窗体
        lp.x = 0; // 新位置Ｘ坐标
        lp.y = 0; // 新位置Ｙ坐标
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 1.0F; // 透明度
        dialogWindow.setAttributes(lp);
    }

    private void hideDialog() {
        // Checks only the dialog; mProgressBar is set in the same initDialog call, so both exist
        // together.
        if (mProgressDialog != null) {
            AnimationDrawable mAnimationDrawable = (AnimationDrawable) mProgressBar
                    .getDrawable();
            mProgressBar.setVisibility(View.INVISIBLE);
            mAnimationDrawable.stop();
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request may still be in flight; its dialog goes with the page.
        hideDialog();
    }

    @Override
    public void onRefresh() {
        // Before the first request mUserQuery is null, and a refresh gesture is ignored; load-more
        // below does the same.
        if (mUserQuery != null) {
            mUserQuery.getFirst();
            showDialog();
        }
    }

    @Override
    public void onLoadMore() {
        if (mUserQuery != null) {
            mUserQuery.getMore();
            showDialog();
        }

    }

}
