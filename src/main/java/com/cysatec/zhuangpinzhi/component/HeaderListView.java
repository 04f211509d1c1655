/*
 * Extends ListView with a stretchable header image and a pull-up load-more footer.
 * dispatchTouchEvent stretches the image given to addHeaderView while a drag moves down. It grows
 * the footer's bottom margin while a drag at the end of the list moves up. On release, one shared
 * Scroller animates whichever view mScrollBack names back to rest, and computeScroll applies each
 * frame. Release can fire IXListViewListener: onRefresh after a large header stretch, onLoadMore
 * after a large footer pull or a footer click. Scroll callbacks reach this class first and are
 * then passed on to the listener given to setOnScrollListener.
 */
package com.cysatec.zhuangpinzhi.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

@SuppressLint("NewApi")
public class HeaderListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Raw screen Y of the previous touch event, used to get per-move deltas for the footer; -1
	 * means no gesture is being tracked, and release resets it to that.
	 */
	private float mLastY = -1;
	/**
	 * Divides upward finger travel before it is added to the footer margin, so 36px of travel adds
	 * 20px of margin.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private Scroller mScroller;

	// total list items, used to detect is at the bottom of listview.
	private int mTotalItemCount;

	// for mScroller, scroll back from header or footer.
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	private final static int SCROLL_DURATION = 200; // scroll back duration

	private final static int PULL_LOAD_MORE_DELTA = 50; // when pull up > 50px
														// at botton, trigger
														// load more.

	private XListViewFooter mFooterView;

	private boolean mEnablePullLoad;

	private boolean mPullLoading;

	private boolean mIsFooterReady = false;

	// the interface to trigger refresh and load more.
	private IXListViewListener mListViewListener;
	private final int ROTATE_ANIM_DURATION = 700;
	private ImageView mProgressBar;

	/**
	 * Tells computeScroll which view the running Scroller animation drives; it is set just before
	 * each startScroll call.
	 */
	private int mScrollBack;
	private RotateAnimation m_animation;
	private AnimationSet animationSet;

	/**
	 * View-relative Y of the touch-down point; moves compare it with the header's bottom and
	 * measure drag distance from it.
	 */
	float startY;

	public HeaderListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public HeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mScroller = new Scroller(context);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// Registers through super because setOnScrollListener is overridden to store the caller's
		// listener; this way this class itself receives onScroll, records the item count and
		// passes each call on.
		super.setOnScrollListener(this);

		mScroller = new Scroller(context, new DecelerateInterpolator());

		// 底部刷新控件
		mFooterView = new XListViewFooter(context);
		m_animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animationSet = new AnimationSet(true);
		m_animation.setDuration(ROTATE_ANIM_DURATION);
		m_animation.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lin = new LinearInterpolator();
		animationSet.addAnimation(m_animation);
		animationSet.setInterpolator(lin);
	}

	/**
	 * 为ListView添加一个HeaderView
	 * 
	 * @param v
	 * @param ZoomImage
	 */
	public void addHeaderView(View v, ImageView ZoomImage) {

		// The image must be set through this overload before any touch arrives, since ACTION_DOWN
		// reads its bottom and a null reference there throws NullPointerException.
		mViewHeader = ZoomImage;
		super.addHeaderView(v);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	// enable or disable pull load more feature.
	public void setPullLoadEnable(boolean enable) {
		// Disabling hides the footer and drops its click handler; enabling also clears any running
		// load state and returns the footer to STATE_NORMAL.
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			// both "pull up" and "click" will invoke load more.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * stop load more, reset footer view.
	 */
	public void stopLoadMore() {
		// Resets only while a load is running, so extra calls change nothing.
		if (mPullLoading == true) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 停止刷新方法
	 */
	public void stopRefresh() {
	}

	private void resetHeaderHeight() {
		mProgressBar.clearAnimation();
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * stopRefresh has no body, so the only effect here is ending a running load.
	 */
	public void reset() {
		stopLoadMore();
		stopRefresh();
	}

	private void updateFooterHeight(float delta) {
		// E.g. margin 40 plus delta 20 gives 60, above the 50px threshold, so the footer shows
		// STATE_READY. While loading, the margin changes but the state does not.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke load
													// more.
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	/**
	 * Animates the footer margin from its current value down to 0 over SCROLL_DURATION; e.g. a
	 * margin of 60 scrolls from 60 by -60, and computeScroll writes each step into the margin.
	 * Does nothing when the margin is 0 or less.
	 */
	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// The flag is set first so updateFooterHeight stops switching the footer out of STATE_LOADING.
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * Caller's listener, filled by the setOnScrollListener override; it gets every forwarded
	 * scroll callback, and null means none are sent.
	 */
	private OnScrollListener mScrollListener; // user's scroll listener

	// the interface to trigger refresh and load more.
	public interface IXListViewListener {
		public void onLoadMore();

		public void onRefresh();
	}

	/**
	 * Only a listener that also implements XListView.OnXScrollListener hears about each frame of a
	 * scroll-back animation.
	 */
	private void invokeOnScrolling() {
		if (mScrollListener instanceof XListView.OnXScrollListener) {
			XListView.OnXScrollListener l = (XListView.OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private View mViewHeader;// 头部的图片

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * totalItemCount as ListView counts it, headers and footer included, is kept so release and
	 * move can test whether the last row is on screen.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// send to user's listener
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	private void init() {
		m_animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		m_animation.setDuration(ROTATE_ANIM_DURATION);
		m_animation.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lin = new LinearInterpolator();
		m_animation.setInterpolator(lin);
	}

	/**
	 * 设置刷新和加载更多的监听
	 * 
	 * @param listenter
	 */
	public void setXListViewListener(IXListViewListener listenter) {
		mListViewListener = listenter;
	}

	private int mHeaderBottom;
	private int len = 50;

	/**
	 * Each event is always passed to super at the end, so normal list scrolling and clicks still
	 * happen alongside the header and footer effects.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final float currentY = ev.getY();
		// Seeds mLastY when a gesture arrives without a tracked down event, so its first move
		// delta is 0 and not the distance from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		Log.e("currentY", currentY + "");
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			startY = currentY;
			// The header's bottom at touch-down is the rest position that later stretching and the
			// release animation measure from.
			mHeaderBottom = mViewHeader.getBottom();
			break;
		case MotionEvent.ACTION_UP:
			mLastY = -1;
			// At the top of the list, release animates the header from its current bottom back to
			// mHeaderBottom. scrollerType true lets computeScroll shrink the layout while the
			// animation runs. A stretch of 200px or more fires onRefresh, e.g. rest 380 and bottom
			// 600 differ by 220.
			if (getFirstVisiblePosition() == 0) {
				scrollerType = true;
				Log.e("ACTION_UP", (mHeaderBottom - mViewHeader.getBottom())
						+ "");
				mScrollBack = SCROLLBACK_HEADER;
				mScroller.startScroll(mViewHeader.getLeft(),
						mViewHeader.getBottom(), 0 - mViewHeader.getLeft(),
						mHeaderBottom - mViewHeader.getBottom(), SCROLL_DURATION);
				if (Math.abs(mHeaderBottom - mViewHeader.getBottom()) >= 200 && mListViewListener != null) {
					mListViewListener.onRefresh();
				}
				invalidate();
			}
			// At the end of the list, release starts a load when pull-load is enabled and the
			// margin exceeds PULL_LOAD_MORE_DELTA; the margin then animates back to 0 either way.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is the travel since the previous event, which becomes the new mLastY.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 仅当按下点位于图片下方、图片可见且未被上移时才处理下拉
			if (startY > mHeaderBottom
					&& mViewHeader.isShown()
					&& mViewHeader.getTop() >= 0) {
				// 当前偏移值为手指运动的距离/3.5+图片的bottom值
				int y = (int) (mHeaderBottom + (currentY - startY) / 3.5f);
				Log.e("ACTION_MOVE", "y =" + y);
				// 每次向下顶的距离不超过len
				if (y < mViewHeader.getBottom() + len && y >= mHeaderBottom) {
					// E.g. rest bottom 400 and 140px of travel give y = 440. It is applied only
					// while the current bottom is over 390. Dragging back above the start point
					// gives y below 400, which is ignored, so the header never shrinks below rest
					// here.
					mViewHeader.setLayoutParams(new RelativeLayout.LayoutParams(mViewHeader
							.getWidth(), y));
				}
				// While a drag is in progress, computeScroll must not resize the header.
				scrollerType = false;
			}
			// The footer changes only when the last row is visible and either it already has
			// margin or the finger moves up. -deltaY turns upward travel into added margin, e.g.
			// deltaY -18 adds 10, and downward travel shrinks it.
			if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * True from a release at the top until the next qualifying drag; it lets computeScroll resize
	 * the header during the header animation.
	 */
	private boolean scrollerType = false;

	/**
	 * Runs on each redraw: while the Scroller has steps left, it lays out the header to the
	 * current width offset and bottom, or sets the footer margin. postInvalidate then requests the
	 * next frame until the animation ends.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				int x = mScroller.getCurrX();
				int y = mScroller.getCurrY();
				mViewHeader.layout(0, 0, mViewHeader.getWidth() + x, y);
				// Layout params are rewritten only mid-animation after a release, and only while
				// the bottom is still above the rest position.
				if (!mScroller.isFinished() && scrollerType && y > mHeaderBottom) {
					mViewHeader.setLayoutParams(new RelativeLayout.LayoutParams(mViewHeader
							.getWidth(), y));
				}
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}
}
