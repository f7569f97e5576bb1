/*
 * Wraps a content view, made by a subclass, between a header label and a footer label in a
 * vertical LinearLayout, and turns a vertical drag into a pull when it starts while the content
 * sits at its top or bottom. onInterceptTouchEvent watches each gesture until startPullIfReady
 * picks a direction, then claims the rest of it. onTouchEvent then updates the label and, on a
 * release past the threshold, enters the refreshing state and calls the listener. While
 * refreshing, touches pass through until onRefreshComplete clears the state and hides both labels.
 */
package com.lanrotro.pulltofresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载容器：内容视图在顶部时下拉、在底部时上拉，拉过一段距离松手即通知监听器，
 * 之后保持"刷新中"直到调用 onRefreshComplete
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * mPull holds the direction of the current gesture: NONE until startPullIfReady commits, START
	 * for a downward pull at the top, END for an upward pull at the bottom; showLabel and
	 * pulledFarEnough treat anything but START as END.
	 */
	private static final int NONE = 0, START = 1, END = 2;

	private T mRefreshableView;
	private TextView mHeader, mFooter;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mListener;
	private final int mTouchSlop;
	private final int mThreshold;
	private float mDownX, mDownY;
	private int mPull = NONE;
	private boolean mRefreshing;
	// 下标 0：顶部（下拉），1：底部（上拉）
	private final CharSequence[] mPullLabels = { "下拉刷新", "上拉加载" };
	private final CharSequence[] mReleaseLabels = { "松开刷新", "松开加载更多" };
	private final CharSequence[] mRefreshingLabels = { "正在刷新...", "加载中..." };

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The system touch slop keeps small finger jitter from starting a pull.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Release distance is 60 dp in pixels, so on a density of 2 a pull must travel 120 px from
		// the down point before release starts a refresh.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// 内容视图用了同一组属性，去掉重复的 id
		mRefreshableView.setId(View.NO_ID);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the content all the space the labels leave; GONE labels
		// take none.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		label.setPadding(0, pad, 0, pad);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		label.setVisibility(View.GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容视图已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 内容视图已在底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return new LoadingLayoutProxy(includeStart, includeEnd);
	}

	/**
	 * 刷新结束，可以再次下拉或上拉
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPull = NONE;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled or refreshing the whole gesture is left to the content view, so it can
		// still scroll during a refresh.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPull = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == NONE) {
				startPullIfReady(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPull = NONE;
			break;
		}
		// True once a pull has started steals the rest of the gesture from the content view, so
		// the following MOVE and UP events arrive in onTouchEvent.
		return mPull != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPull = NONE;
			// Claiming DOWN here keeps later MOVE events coming when no child consumed the touch,
			// for example over an empty list.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPull == NONE) {
				startPullIfReady(ev);
			} else {
				// The text flips between pull and release wording each time the finger crosses the
				// threshold, in either direction.
				showLabel(pulledFarEnough(ev) ? mReleaseLabels : mPullLabels);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPull != NONE && pulledFarEnough(ev)) {
				startRefreshing();
			} else {
				// A release short of the threshold, or with no pull, resets everything as a
				// finished refresh would.
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		}
		return false;
	}

	private void startPullIfReady(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// A move counts only past the slop and when more vertical than horizontal; with slop 16,
		// dy 20 and dx 25 is taken as a sideways swipe and ignored.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mDownX)) {
			return;
		}
		// If the content is not at the matching edge, mPull stays NONE and a later MOVE tries
		// again.
		if (dy > 0 && isReadyForPullStart()) {
			mPull = START;
		} else if (dy < 0 && isReadyForPullEnd()) {
			mPull = END;
		}
		if (mPull != NONE) {
			showLabel(mPullLabels);
		}
	}

	private boolean pulledFarEnough(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// For END the distance is measured upward: dy of -130 against a threshold of 120 counts as
		// far enough.
		return mPull == START ? dy >= mThreshold : -dy >= mThreshold;
	}

	private void showLabel(CharSequence[] labels) {
		TextView label = mPull == START ? mHeader : mFooter;
		// Index 0 holds the header text and index 1 the footer text, matching the label picked
		// above.
		label.setText(labels[mPull == START ? 0 : 1]);
		label.setVisibility(View.VISIBLE);
	}

	private void startRefreshing() {
		// mRefreshing is set before the listener runs, so a listener that calls onRefreshComplete
		// at once leaves the view idle again.
		mRefreshing = true;
		showLabel(mRefreshingLabels);
		if (mListener != null) {
			if (mPull == START) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * 设置顶部和/或底部的提示文字
	 */
	private class LoadingLayoutProxy implements ILoadingLayout {
		/**
		 * mStart selects the header slot (index 0) and mEnd the footer slot (index 1) in every
		 * setter.
		 */
		private final boolean mStart, mEnd;

		LoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
			mStart = includeStart;
			mEnd = includeEnd;
		}

		private void set(CharSequence[] labels, CharSequence label) {
			if (mStart) {
				// This writes into the arrays shared with the outer view, so the new text appears
				// the next time showLabel uses that array, not on a label already on screen.
				labels[0] = label;
			}
			if (mEnd) {
				labels[1] = label;
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			set(mRefreshingLabels, refreshingLabel);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			set(mPullLabels, pullLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			set(mReleaseLabels, releaseLabel);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			// Unlike the text setters, the typeface is applied to the label views at once.
			if (mStart) {
				mHeader.setTypeface(tf);
			}
			if (mEnd) {
				mFooter.setTypeface(tf);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			// 提示只有文字，没有图片
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			// 提示只有一行文字，不显示上次更新时间
		}
	}
}
