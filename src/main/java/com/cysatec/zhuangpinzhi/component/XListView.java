/*
 * List view with pull-down refresh and pull-up load more. onTouchEvent turns vertical drags into
 * header height or footer bottom margin, divided by OFFSET_RADIO. On release it starts a refresh
 * or a load when past the thresholds and animates both back with a Scroller that mScrollStep
 * advances once per frame. The caller's IXListViewListener receives onRefresh and onLoadMore and
 * has to call reset when its request ends, which clears the busy flags and collapses the header.
 * The list listens to its own scrolling to track the item count and forwards every callback to the
 * caller's listener.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;

/**
 * 下拉刷新、上拉加载更多的列表。头部为XListViewHeader，底部为XListViewFooter。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Tells mScrollStep whether the running Scroller animation drives the header height or the
	 * footer margin.
	 */
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过50px松手即加载更多
	private final static float OFFSET_RADIO = 1.8f; // 手指移动距离与头部/底部变化的比例

	/**
	 * -1 means no drag is being tracked, and the value is a raw screen y.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	/**
	 * Kept equal to the header's visible height, and changed both by drags and by the rebound
	 * animation.
	 */
	private int mHeaderHeight = 0; // 头部当前露出的高度
	private int mHeaderViewHeight; // 超过此高度松手即刷新
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	/**
	 * Set in onScroll, and compared with the last visible position to tell that the footer row is
	 * on screen.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Goes through super because this class's own setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);
		// 刷新头部先于调用者的头部加入
		mHeaderView = new XListViewHeader(context);
		mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_headerview_default_height);
		// Added in the constructor, so it is the first header, ahead of any header the caller
		// adds.
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);
		// The footer stays collapsed until setPullLoadEnable(true) shows it.
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any pending load flag so the footer starts in its normal state.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			// 上拉和点击都可加载更多
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 每次请求返回后调用：收起头部，底部恢复 */
	public void reset() {
		// Only the flag that is set gets cleared, so calling reset while nothing is running
		// changes nothing.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_FINISH);
			// mPullRefreshing is already false at this point, so the header animates back to 0.
			resetHeaderHeight();
		}
	}

	/** 在头部的“下拉刷新”下显示上次更新时间 */
	public void setLastUpdateTime(String time) {
		View down = mHeaderView.findViewById(R.id.xlistview_header_down);
		if (down instanceof TextView) {
			((TextView) down).setText(getContext().getString(R.string.xlistview_header_last_time, time));
		}
	}

	/** 露出头部并开始刷新，height不大于0时用默认高度 */
	public void autoRefresh(int height) {
		mHeaderHeight = height > 0 ? height : mHeaderViewHeight;
		mHeaderView.setVisiableHeight(mHeaderHeight);
		// Jumps to the top so the header row is on screen.
		setSelection(0);
		startRefresh();
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignores a second request while a load is running, e.g. a footer click during a load
		// started by pulling.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		// Clamped at 0, e.g. height 30 with delta -50 gives 0.
		mHeaderHeight = Math.max(0, mHeaderHeight + (int) delta);
		mHeaderView.setVisiableHeight(mHeaderHeight);
		// During a refresh the header keeps its refreshing state however far it is dragged.
		if (!mPullRefreshing) {
			mHeaderView.setState(mHeaderHeight > mHeaderViewHeight ? XListViewHeader.STATE_READY
					: XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list pinned to the top while the header changes height.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		// While refreshing, the header rests at mHeaderViewHeight; if it is already shorter than
		// that, it is left where it is.
		int to = mPullRefreshing ? mHeaderViewHeight : 0;
		if (mHeaderHeight == to || (mPullRefreshing && mHeaderHeight < to)) {
			return;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Animates from the current height by to minus height over 400 ms, e.g. 200 down to 120
		// during a refresh is startScroll(0, 200, 0, -80).
		mScroller.startScroll(0, mHeaderHeight, 0, to - mHeaderHeight, SCROLL_DURATION);
		// Removing the callback first keeps a single frame chain running when a new rebound starts
		// in the middle of another.
		removeCallbacks(mScrollStep);
		postOnAnimation(mScrollStep);
	}

	private void updateFooterHeight(float delta) {
		// delta is positive when pulling up, e.g. margin 40 plus 15 gives 55, which is above 50
		// and shows the ready state.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY
					: XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// The footer always rebounds to a margin of 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			removeCallbacks(mScrollStep);
			postOnAnimation(mScrollStep);
		}
	}

	/** 每帧推进一次回弹 */
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the animation has ended, which stops the
			// reposting.
			if (mScroller.computeScrollOffset()) {
				if (mScrollBack == SCROLLBACK_HEADER) {
					mHeaderHeight = mScroller.getCurrY();
					mHeaderView.setVisiableHeight(mHeaderHeight);
				} else {
					mFooterView.setBottomMargin(mScroller.getCurrY());
				}
				// Scroll listeners that implement OnXScrollListener also receive every rebound
				// frame.
				if (mScrollListener instanceof OnXScrollListener) {
					((OnXScrollListener) mScrollListener).onXScrolling(XListView.this);
				}
				postOnAnimation(this);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no drag is being tracked, the current event seeds mLastY so the first move's delta
		// is measured from here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move when the top row is visible and the header is open or the
			// finger moves down, e.g. deltaY 36 grows it by 36 / 1.8 = 20.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// Moving up gives a negative deltaY, which is negated here to grow the footer
				// margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default: // 松手
			// This branch also handles CANCEL and any other action that is not DOWN or MOVE.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header is released taller than mHeaderViewHeight;
				// otherwise resetHeaderHeight collapses it to 0.
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event is always passed on, so normal list scrolling still happens.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the listener, because the registered scroll listener stays this list, which
		// forwards to it.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recorded for the footer checks in onTouchEvent.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** 回弹过程中通知滚动 */
	public interface OnXScrollListener extends OnScrollListener {
		public void onXScrolling(View view);
	}

	/** 刷新与加载更多的监听 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
