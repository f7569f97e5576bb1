/*
 * Supplies an ObservableScrollView as the pull container's content and judges its edges from the
 * scroll offset.
 */
package com.lanrotro.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanrotro.pulltofresh.ObservableScrollView.ObservableScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView
 */
public class PullToRefreshObservableScrollView extends PullToRefreshBase<ObservableScrollView> {

	public PullToRefreshObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ObservableScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ObservableScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// At the top only when it is not scrolled at all.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ObservableScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With no child there is nothing to scroll, so an upward pull is allowed.
		if (child == null) {
			return true;
		}
		// The bottom is the child height minus the view height plus padding; a 1500 px child in a
		// 1000 px view without padding is at the bottom once scrollY reaches 500.
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight() + scrollView.getPaddingTop()
				+ scrollView.getPaddingBottom();
	}
}
