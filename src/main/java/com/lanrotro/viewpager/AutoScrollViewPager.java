/*
 * Advances a ViewPager through a Handler on the main looper every four seconds once started. One
 * Runnable reposts itself; detaching removes it and attaching posts it again if auto scroll was
 * started.
 */
package com.lanrotro.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：startAutoScroll 之后每隔一段时间翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
	private static final long INTERVAL = 4000;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mAutoScroll;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				// Wraps with modulo: on page 2 of 3 the next page is 0. With one page or none the
				// task only reschedules itself.
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			// The task always reposts, so it runs until removed from the handler.
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		// Removing first keeps only one pending task when started more than once.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// mAutoScroll remembers that scrolling was started, so coming back to the window resumes
		// it.
		if (mAutoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口后不再轮播，重新显示时继续
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
