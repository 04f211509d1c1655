/*
 * Drives paged server queries with an optional file cache. A subclass supplies the request packet
 * and parse, which turns a response string into a status code where 200 means success. getFirst,
 * getMore, getPrev and getRefresh set the page on the packet and call sync. The base connection
 * later calls onRespSoap, and results reach the listener on the main thread. setCacheListener must
 * be called before any query, because both result paths call the listener without a null check.
 */
package com.cysatec.zhuangpinzhi.packet;

import android.content.Context;
import android.os.Handler;

import com.cysatec.zhuangpinzhi.app.MyFileCache;
import com.cysatec.zhuangpinzhi.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class UniversalQueryTool extends BaseHttpConnection {
	private final int STATE_QUERY_REFRESH = 0;
	private final int STATE_QUERY_NEXT = 1;
	private final int STATE_QUERY_PREV = 2;
	private final int STATE_QUERY_FIRST = 3;

	private IDataResultListener mCacheListener;
	private Handler mMainHandler;
	private MyFileCache mCache;
	private boolean bEnableCache = false;
	protected BaseHttpParam mReqPacket;
	public boolean mSinglePage = false;
	private int nTimeOutSecond = 180;
	/**
	 * Page number of the last response whose parse returned 200; it is updated on the main thread
	 * and handed to IncPage and DecPage.
	 */
	private int mLastSuccPageNum = 1;
	/**
	 * Only responses received in STATE_QUERY_REFRESH are written to the cache, and both getFirst
	 * and getRefresh set that state.
	 */
	private int state = STATE_QUERY_REFRESH;

	public abstract int /* State */parse(final String json);

	public UniversalQueryTool(Context context, String url) {
		super(context, url);
		bEnableCache = false;
		mMainHandler = new Handler(context.getMainLooper());
	}

	public UniversalQueryTool(Context context, String url, String cachename) {
		super(context, url);
		bEnableCache = true;
		mCache = new MyFileCache(context, cachename);
		mMainHandler = new Handler(context.getMainLooper());
	}

	@Override
	protected BaseReqStr getReqPacket() {
		return mReqPacket;
	}

	public void setCacheTimeOut(int second) {
		// Without a cache the timeout is forced to 0 whatever value is passed. With a cache, only
		// positive values replace the default of 180.
		if (bEnableCache) {
			if (second > 0) {
				nTimeOutSecond = second;
			}
		} else {
			nTimeOutSecond = 0;
		}
	}

	public void setSinglePage(boolean bSingle) {
		if (mReqPacket != null) {
			mReqPacket.setSinglePage(bSingle);
		}
		mSinglePage = bSingle;
	}

	public void setMaxRecordNum(int num) {
		if (mSinglePage && mReqPacket != null) {
			mReqPacket.setRecord(num);
		}
	}

	public int getMaxRecordNum() {
		if (mSinglePage && mReqPacket != null) {
			return mReqPacket.getRecord();
		}
		return 0;
	}

	public void setCacheListener(IDataResultListener listener) {
		mCacheListener = listener;
	}

	public void getPrev() {
		state = STATE_QUERY_PREV;
		if (mReqPacket != null && !mSinglePage) {
			mReqPacket.DecPage(mLastSuccPageNum);
		}
		sync();
	}

	public void getFirst() {
		state = STATE_QUERY_REFRESH;
		if (mReqPacket != null && !mSinglePage) {
			mReqPacket.FirstPage();
		}

		// With caching on, a non-empty cache is parsed and delivered instead of contacting the
		// server, so a network load then needs getRefresh.
		if (bEnableCache) {
			readCache();
		} else {
			sync();
		}
	}

	/* This action has no cache operation. */
	public void getMore() {
		state = STATE_QUERY_NEXT;
		if (mReqPacket != null && !mSinglePage) {
			mReqPacket.IncPage(mLastSuccPageNum);
		}

		sync();
	}

	public void getRefresh() {
		state = STATE_QUERY_REFRESH;
		if (mReqPacket != null && !mSinglePage) {
			mReqPacket.FirstPage();
		}

		sync();
	}

	public int getCurPageNum() {
		return (mReqPacket != null && !mSinglePage) ? mReqPacket.getCurPageNum()
				: 1;
	}

	public void submit() {
		getFirst();
	}

	/**
	 * 只在第一次读取时先从本地加载。
	 */
	private void readCache() {
		if (mCache != null) {
			String cacheOjb = mCache.readCache();
			if (cacheOjb != null && cacheOjb.equals(""))
			{
				sync();
			}
			else
			{
				int respResult = -1;
				try {
					respResult = parse(cacheOjb);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int nCode = respResult;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						mCacheListener.resultDataHasArrived(nCode);
						Date updateDate = mCache.getLastUpdateTime();
						long diff = AppUtil.getDiff(updateDate);
						// Staleness is reported only after the cached data has been delivered, by
						// comparing AppUtil.getDiff of the last write time against nTimeOutSecond.
						if (diff > nTimeOutSecond) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String dateDescription = sdf.format(updateDate);
							mCacheListener.fromFileCacheTimeOut(dateDescription);
						}
					}
				});
			}
		}
	}

	@Override
	protected void onRespSoap(int nResp, String resp) {
		// -999 stands for a non-zero nResp or an empty body, and the listener receives it
		// unchanged.
		int respResult = -999;
		if (nResp == 0) {
			try {
				if (!resp.equals("")) {
					respResult = parse(resp);
				}
				if (state == STATE_QUERY_REFRESH && bEnableCache) {
					// Only a first-page response that parses to 200 is cached, so readCache never
					// replays an error response.
					if (respResult == 200) {
						mCache.writeCache(resp);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final int nCode = respResult;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Updated on the main thread before the listener runs, so a listener that calls
				// getMore steps from the page just loaded.
				if (!mSinglePage && nCode == 200) {
					mLastSuccPageNum = mReqPacket.getCurPageNum();
				}
				mCacheListener.resultDataHasArrived(nCode);
			}
		});
	}

}
