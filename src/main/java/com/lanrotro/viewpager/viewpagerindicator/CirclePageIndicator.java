/*
 * Draws one dot per adapter page for a ViewPager and fills the dot of the current page. It
 * registers itself as the pager's page-change listener, keeps the selected page in mCurrentPage
 * and forwards every page event to an optional outer listener. A data observer on the adapter
 * calls notifyDataSetChanged, which rereads the current item and redraws. setViewPager must come
 * before setCurrentItem, which calls the pager directly.
 */
package com.lanrotro.viewpager.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：每页一个圆点，当前页为实心白点
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final float mRadius;
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dot radius is 3 dp, so 6 px on a density of 2.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		// Unselected dots are white with alpha 0x88, a little over half opaque.
		mPaintPage.setColor(0x88FFFFFF);
		mPaintFill.setColor(Color.WHITE);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Passing the same pager again returns early, so the listener is not added twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// The old pager stops sending page events here before the new one is taken.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		// Only the adapter set at this moment is observed; an adapter set on the pager later is
		// not registered here.
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// The dot moves at once; onPageSelected from the pager would set the same value again.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		if (mViewPager != null) {
			// Rereading the pager keeps the filled dot right after the page list changes.
			mCurrentPage = mViewPager.getCurrentItem();
		}
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the dot diameter plus vertical padding plus one pixel: radius 6 px with no
		// padding gives 13 px, and resolveSize lets a smaller or exact limit from the parent win.
		int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float gap = mRadius * 4;
		// Centres are four radii apart and the row is centred: width 300, radius 6 and 5 pages
		// give gap 24 and a first centre at (300 - 96) / 2 = 102.
		float x = (getWidth() - gap * (count - 1)) / 2f;
		// Dots sit on the vertical middle of the area inside the padding.
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + gap * i, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}
}
