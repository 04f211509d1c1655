/*
 * Picks one of eight paged HTTP queries by an integer type and hands it to the switcher base class
 * through getQuery. When the base class reports the content state, onUpdateContentView copies that
 * query's result list into the adapter for the same type and attaches that adapter to an
 * XListView. Pull-to-refresh and load-more gestures call refresh and more on the base class, and
 * onCacheTimeOut forces a refresh through the list header. Tapping a row opens a detail, user home
 * or goods list screen, chosen by type. mRequest is shared state: getQuery sets it and
 * onUpdateContentView casts it to the query class for the same mType, so mType must not change
 * between the two calls.
 */
package com.cysatec.zhuangpinzhi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.activity.ZPZCommentDetailActivity;
import com.cysatec.zhuangpinzhi.activity.ZPZGoodsListFragmentActivity;
import com.cysatec.zhuangpinzhi.activity.ZPZUserHomeActivity;
import com.cysatec.zhuangpinzhi.adapter.BrandEffectListAdapter;
import com.cysatec.zhuangpinzhi.adapter.FragmentMyFansListAdapter;
import com.cysatec.zhuangpinzhi.adapter.FragmentMyTrialListAdapter;
import com.cysatec.zhuangpinzhi.adapter.FragmentSearchResultListAdapter;
import com.cysatec.zhuangpinzhi.adapter.MyArticleAdapter;
import com.cysatec.zhuangpinzhi.component.WaitAnswerView;
import com.cysatec.zhuangpinzhi.component.XListView;
import com.cysatec.zhuangpinzhi.http.BrandEffectQuery;
import com.cysatec.zhuangpinzhi.http.MyFansQuery;
import com.cysatec.zhuangpinzhi.http.MyFavoritenQuery;
import com.cysatec.zhuangpinzhi.http.MyPostsQuery;
import com.cysatec.zhuangpinzhi.http.MyReplyQuery;
import com.cysatec.zhuangpinzhi.http.MyTrialQuery;
import com.cysatec.zhuangpinzhi.http.TutorialQuery;
import com.cysatec.zhuangpinzhi.packet.UniversalQueryTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

// 通用类型数据，封装HTTP接口查询功能
public class ZPZUniversalListFragment extends ZPZBaseUniversalFragmentSwitcher implements XListView.IXListViewListener {
    /**
     * Sent as req_user by every query type except 8, and joined into the query's name for types 1,
     * 3 and 6.
     */
    private String mUserId;
    /**
     * Created in initContentView, which initFlipperChild calls; onDestroyView, onCacheTimeOut and
     * onUpdateContentView use it without a null check, so that call must have run first.
     */
    private XListView mlistview;
    /**
     * All adapters are created once in onCreate and kept across page loads, so page 2 and later
     * can be appended to the rows already held; types 2, 3 and 7 share this post adapter.
     */
    private FragmentSearchResultListAdapter m_list_post_adapter;
    private MyArticleAdapter m_list_article_adapter;
    private FragmentMyTrialListAdapter m_list_trial_adapter;
    private FragmentMyFansListAdapter m_list_fans_adapter;
    private BrandEffectListAdapter m_list_effect_addapter;
    /**
     * Header height passed to autoRefresh; onCreate replaces the 50 with the
     * xlistview_headerview_default_height dimension in pixels.
     */
    private int defHeight = 50;
    /**
     * The code also uses 6 (trial query and adapter), 7 (tutorial query with fid beginner) and 8
     * (single-page brand effect query); any other value leaves mRequest as it was, null on the
     * first call.
     */
    private int mType = 1;// 1: 我的帖子，2：我的收藏，3：我的回复，4：我的粉丝，5：我的关注
    private String mWord;
    /**
     * Set by getQuery and read back in onUpdateContentView for the current page number, the
     * single-page flag and the result list.
     */
    private UniversalQueryTool mRequest = null; // http事务处理
    /**
     * Routes a row tap by mType: 1, 2, 3 and 7 pass the whole row map to the comment detail
     * screen, 4 and 5 pass its userid to the user home screen, 8 passes its id and ks_name to the
     * goods list with category effect, and 6 opens nothing.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Only ids of zero or more are handled; ListView reports -1 for header and footer
            // rows, which hold no row map.
            if (id >= 0) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> data = (HashMap<String, Object>) parent
                        .getItemAtPosition(position);
                if (mType == 1 || mType == 2 || mType == 3 ||mType == 7) {// 转入图文详细界面
                    Bundle bundle = new Bundle();
                    // The row map is stored as a Serializable under info in a Bundle, and that
                    // Bundle goes into the intent under post.
                    bundle.putSerializable("info", data);
                    Intent intent = new Intent(getActivity(),
                            ZPZCommentDetailActivity.class);
                    intent.putExtra("post", bundle);
                    // If the detail activity is already in the task, the activities above it are
                    // cleared so it comes to the top instead of being stacked again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                if (mType == 4 || mType == 5) {// 转入用户详细界面
                    Intent intent = new Intent(getActivity(),
                            ZPZUserHomeActivity.class);
                    // Appending an empty string turns the userid value, whatever its type, into a
                    // String; a missing key gives the text null.
                    intent.putExtra("uid", data.get("userid") + "");
                    getActivity().startActivity(intent);
                }
                if(mType == 8){
                    Intent intent = new Intent(getActivity(), ZPZGoodsListFragmentActivity.class);
                    intent.putExtra("id",data.get("id")+"");
                    intent.putExtra("category","effect");
                    intent.putExtra("title", data.get("ks_name") + "");
                    startActivity(intent);
                }
            }

        }
    };

    /**
     * Each call returns a new fragment for this user id and type, so no two screens share one and
     * none outlives its screen.
     */
    public static ZPZUniversalListFragment getInstance(
            String UserId, int Type) {
        ZPZUniversalListFragment fragment = new ZPZUniversalListFragment();
        fragment.mUserId = UserId;
        fragment.mType = Type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defHeight = this.getResources().getDimensionPixelSize(
                R.dimen.xlistview_headerview_default_height);
        m_list_post_adapter = new FragmentSearchResultListAdapter(
                this.getActivity());
        m_list_article_adapter = new MyArticleAdapter(this.getActivity());
        m_list_trial_adapter = new FragmentMyTrialListAdapter(this.getActivity());
        m_list_fans_adapter = new FragmentMyFansListAdapter(this.getActivity());
        m_list_effect_addapter = new BrandEffectListAdapter(this.getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every child of the list's parent, not only the list, and removeAllViewsInLayout
        // does this without requesting a new layout.
        ViewGroup p = (ViewGroup) mlistview.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        more();
    }

    // 强制刷新
    @Override
    protected void onCacheTimeOut(String LastUpdateTime) {
        // Clears the list's pull state, shows the given time, then opens the header to defHeight
        // pixels to start a refresh.
        mlistview.reset();
        mlistview.setLastUpdateTime(LastUpdateTime);
        mlistview.autoRefresh(defHeight);
    }

    @Override
    protected UniversalQueryTool getQuery() {
        if (mType == 1) {
            MyPostsQuery mQuery = new MyPostsQuery(this.getActivity(),
                    MyPostsQuery.class.getSimpleName() + mUserId);
            mQuery.setSinglePage(false);
            mQuery.addParam("req_user", mUserId);
            mRequest = mQuery;
        } else if (mType == 2) {
            MyFavoritenQuery mQuery = new MyFavoritenQuery(this.getActivity());
            mQuery.setSinglePage(false);
            mQuery.addParam("req_user", mUserId);
            mRequest = mQuery;
        } else if (mType == 3) {
            MyReplyQuery mQuery = new MyReplyQuery(this.getActivity(),
                    MyReplyQuery.class.getSimpleName() + mUserId);
            mQuery.setSinglePage(false);
            mQuery.addParam("req_user", mUserId);
            mRequest = mQuery;
        } else if (mType == 4) {
            MyFansQuery mQuery = new MyFansQuery(this.getActivity());
            mQuery.setSinglePage(false);
            // Types 4 and 5 use the same query class and differ only in follow_type: follower for
            // 4, following for 5.
            mQuery.addParam("follow_type", "follower");
            mQuery.addParam("req_user", mUserId);

            mRequest = mQuery;
        } else if (mType == 5) {
            MyFansQuery mQuery = new MyFansQuery(this.getActivity());
            mQuery.setSinglePage(false);
            mQuery.addParam("follow_type", "following");
            mQuery.addParam("req_user", mUserId);
            mRequest = mQuery;
        } else if (mType == 6) {
            MyTrialQuery mQuery = new MyTrialQuery(this.getActivity(),
                    MyTrialQuery.class.getSimpleName() + mUserId);
            mQuery.setSinglePage(false);
            mQuery.addParam("req_user", mUserId);
            mRequest = mQuery;
        }else if(mType == 7){
            // Unlike types 1, 3 and 6, this name carries no user id, although req_user is still
            // sent.
            TutorialQuery mQuery = new TutorialQuery(this.getActivity(),
                    TutorialQuery.class.getSimpleName());
            mQuery.setSinglePage(false);
            mQuery.addParam("req_user", mUserId);
            mQuery.addParam("fid","beginner");
            mRequest = mQuery;
        }else if (mType == 8){
            BrandEffectQuery mQuery= new BrandEffectQuery(this.getActivity());
            // Type 8 sends no parameters and is single-page, which the check in
            // onUpdateContentView uses to keep load-more off.
            mQuery.setSinglePage(true);
            mRequest = mQuery;
        }

        reset();
        return mRequest;
    }

    @Override
    protected void initFlipperChild() {
        // Registers one view per page state; the content state gets the list from initContentView,
        // so mlistview exists once this has run.
        registerChildView(PagerType.TYPE_NODATA,
                R.layout.layout_errinfo_nodata);
        registerChildView(PagerType.TYPE_NONETWORK,
                R.layout.layout_errinfo_nonetwork);
        registerChildView(PagerType.TYPE_WAITANSWER,
                new WaitAnswerView(getActivity()));
        registerChildView(PagerType.TYPE_CONTENTOK, initContentView());

    }

    private View initContentView() {
        mlistview = new XListView(getActivity());
        // Both gestures start off; onUpdateContentView turns load-more on only when a full page
        // arrives, and no code shown here turns pull-refresh on.
        mlistview.setPullLoadEnable(false);
        mlistview.setPullRefreshEnable(false);
        mlistview.setOnItemClickListener(listener);
        mlistview.setDivider(null);
        mlistview.setXListViewListener(this);
        mlistview.setHeaderDividersEnabled(true);
        mlistview.setFadingEdgeLength(0);
        // A cache color hint of 0 (transparent) stops the list from painting a solid color behind
        // rows while it scrolls.
        mlistview.setCacheColorHint(0);
        mlistview.setBackgroundColor(Color.parseColor("#fff8ed"));
        return mlistview;
    }

    @Override
    protected void onUpdateContentView(PagerType code) {

        // For the content state, the current query's list goes into the type's adapter; on page 2
        // or later bAppend makes setData add to the held rows rather than replace them.
        if (PagerType.TYPE_CONTENTOK == code) {
            BaseAdapter adapter = null;
            boolean bAppend = false;
            int size = 0;
            // A current page number of 1 replaces the rows; 3 appends to them.
            if (mRequest.getCurPageNum() > 1) {
                bAppend = true;
            }
            if (mType == 1) {
                // A null result list leaves size at 0 and the adapter's rows untouched, but the
                // adapter is still attached below.
                if (((MyPostsQuery) mRequest).m_resp_list_comment != null) {
                    size = ((MyPostsQuery) mRequest).m_resp_list_comment.size();
                    m_list_article_adapter.setData(
                            ((MyPostsQuery) mRequest).m_resp_list_comment,
                            bAppend);
                }
                adapter = m_list_article_adapter;
            } else if (mType == 2) {
                if (((MyFavoritenQuery) mRequest).m_resp_list_comment != null) {
                    size = ((MyFavoritenQuery) mRequest).m_resp_list_comment
                            .size();
                    m_list_post_adapter.setData(
                            ((MyFavoritenQuery) mRequest).m_resp_list_comment,
                            bAppend);
                }
                adapter = m_list_post_adapter;
                mlistview.setPullLoadEnable(true);
            } else if (mType == 3) {
                if (((MyReplyQuery) mRequest).m_resp_list_comment != null) {
                    size = ((MyReplyQuery) mRequest).m_resp_list_comment.size();
                    m_list_post_adapter.setData(
                            ((MyReplyQuery) mRequest).m_resp_list_comment,
                            bAppend);
                }
                adapter = m_list_post_adapter;
            } else if (mType == 4 || mType == 5) {
                if (((MyFansQuery) mRequest).m_resp_list_comment != null) {
                    size = ((MyFansQuery) mRequest).m_resp_list_comment
                            .size();
                    m_list_fans_adapter.setData(
                            ((MyFansQuery) mRequest).m_resp_list_comment,
                            bAppend);
                }
                adapter = m_list_fans_adapter;
                mlistview.setPullLoadEnable(true);
            } else if (mType == 6) {
                if (((MyTrialQuery) mRequest).m_resp_list_comment != null) {
                    size = ((MyTrialQuery) mRequest).m_resp_list_comment
                            .size();
                    m_list_trial_adapter.setData(
                            ((MyTrialQuery) mRequest).m_resp_list_comment,
                            bAppend);
                }
                adapter = m_list_trial_adapter;
                mlistview.setPullLoadEnable(true);
            }else if(mType == 7){
                if (((TutorialQuery) mRequest).m_resp_list_comment != null) {
                    size = ((TutorialQuery) mRequest).m_resp_list_comment
                            .size();
                    m_list_post_adapter.setData(
                            ((TutorialQuery) mRequest).m_resp_list_comment,
                            bAppend);
                }
                adapter = m_list_post_adapter;
                mlistview.setPullLoadEnable(true);
            }else if(mType == 8){
                if(((BrandEffectQuery)mRequest).m_resp_list_effect != null){
                    size = ((BrandEffectQuery)mRequest).m_resp_list_effect.size();
                    m_list_effect_addapter.setData(((BrandEffectQuery)mRequest).m_resp_list_effect,bAppend);
                }
                adapter = m_list_effect_addapter;
                mlistview.setPullLoadEnable(false);
                mlistview.setPullRefreshEnable(false);
            }

            // 不足一页时关闭加载更多. A single-page query (type 8) has no further page either.
            if (size < 20 || mRequest.mSinglePage) {
                mlistview.setPullLoadEnable(false);
            } else {
                mlistview.setPullLoadEnable(true);
            }

            // The update time is the device's current local time, as year-month-day and 24-hour
            // time.
            String LastUpadteTime = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss").format(new Date());
            mlistview.setLastUpdateTime(LastUpadteTime);
            // The adapter is attached on every content update, even when it is already the list's
            // adapter.
            mlistview.setAdapter(adapter);

        }
        // With no data, load-more is turned off so the footer offers no further page.
        if (PagerType.TYPE_NODATA == code) {
            mlistview.setPullLoadEnable(false);
        }

        // Runs for every state code, not only the content state.
        mlistview.reset();

    }

}
