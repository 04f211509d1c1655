/*
 * Wraps a custom ViewPager with a dot indicator in a banner sized from the screen width. Pages
 * come from setAdapter. update then resizes the dots to the adapter's count and jumps to a page,
 * and the inner page-change listener moves the dot and records currPage. An optional
 * GestureDetector sees the pager's touches without consuming them.
 */
package com.cysatec.zhuangpinzhi.component;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysatec.zhuangpinzhi.R;
import com.cysatec.zhuangpinzhi.adapter.FragmentTrendPagerAdapter;
import com.cysatec.zhuangpinzhi.util.AppUtil;

public class XListViewViewPager extends LinearLayout {
    private int                m_dot_id           = 0;
    private GuidePageChangeListener m_guide_pagechange_listener = new GuidePageChangeListener();
    private PagerIndicator          m_dot_indicator;
    private ViewGroup               m_view_group;
    private TextView                m_tv_title;
    /**
     * Only onPageSelected writes this, so it stays 0 until a page is selected.
     */
    private int                     currPage = 0;
    private LayoutInflater          inflater;
    private MyViewPager             m_view_pager;
    private ProgressBar             m_progress_bar;
    
    private GestureDetector mGestureDetector;

    private int defDotHeight = 0;
    private int defDotWidth  = 0;
    
    
    private Context mcontext;
    /**
     * When false, page changes still update currPage but no longer move the dot.
     */
    private boolean m_bEnableIndicator = true;
    private Handler mainHandler = null;
    
    public XListViewViewPager(Context context) {
        super(context);
        mcontext = context;
        initView();
    }
    
    public XListViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;   
        initView();
    } 
 
    private void initView() {
        LayoutInflater.from(mcontext).inflate(R.layout.layout_xlistview_pager,
                this, true);
        m_view_pager = (MyViewPager) findViewById(R.id.xlistview_guidePages);
        // This cast requires the pager's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_view_pager.getLayoutParams();
        lp.width = mcontext.getResources().getDisplayMetrics().widthPixels;
        // The height is the width divided by 2.2222. A 1080-pixel-wide screen gives 1080 / 2.2222
        // ≈ 486.005, which truncates to 486.
        float height = lp.width/2.2222f;
        lp.height = (int)height;
        m_view_pager.setLayoutParams(lp);
        
        m_view_pager.setmPager(m_view_pager);
        m_view_pager.setOnPageChangeListener(m_guide_pagechange_listener);
        m_dot_indicator = (PagerIndicator) findViewById(R.id.xlistview_DotIndicator);
        m_dot_indicator.setMargin(AppUtil.dip2px(mcontext, 0));
        
    }
  
    public void setEnableIndicator(boolean enable){
    	m_bEnableIndicator = enable;
    }
    
    public void setIndicatorDrawable(int rid){
    	m_dot_indicator.setBackground(rid);
    }

    public void setAdapter(PagerAdapter adapter){
    	m_view_pager.setAdapter(adapter);
    }
 
	public int getCurPage() {
		return currPage;
	}
	
	/**
	 * The listener returns false, so the pager still receives every event and handles swipes
	 * normally. The detector only observes them first.
	 */
	public void setGestureDetector(GestureDetector gesturedetector){
		mGestureDetector = gesturedetector;
		m_view_pager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
			    return false;
			}

        });
	}

	/**
	 * setAdapter must have been given a FragmentTrendPagerAdapter first; any other adapter fails
	 * the cast, and no adapter gives a null one. The dots are resized to the page count before the
	 * jump, so the selected index has a dot.
	 */
	public void update(final int cur){
	       FragmentTrendPagerAdapter xadapter = (FragmentTrendPagerAdapter)m_view_pager.getAdapter();
	       m_dot_indicator.updatePagerSize(xadapter.getCount());
		   m_view_pager.setCurrentItem(cur);
	}
	
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * currPage is updated even when the indicator is disabled, so getCurPage stays accurate
         * either way.
         */
        @Override
        public void onPageSelected(int index) {
        	if( m_bEnableIndicator )
        		m_dot_indicator.setCurrentDot(index);
            currPage = index;
        }
    }
	
}
