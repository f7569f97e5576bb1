/*
 * Gives a ViewPager a list of ready-made banner views, adding a position's view to the container
 * when the pager asks for it and removing it when the pager drops it.
 */
package com.lanrotro.viewpager.viewitem;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图的页面：每页是一个 BannerDisplayView（点击由图片自己处理）
 */
public class ItemPagerAdapter extends PagerAdapter {
	private List<BannerDisplayView> mViews = new ArrayList<BannerDisplayView>();

	/**
	 * 换成新的轮播图并刷新
	 */
	public void refreshBannerListView(List<BannerDisplayView> views) {
		// The given list is kept as is, and getCount reads it directly.
		mViews = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BannerDisplayView view = mViews.get(position);
		// A view can have only one parent, so the same view is added again only after destroyItem
		// has removed it.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 刷新后旧的页面全部重建
		return POSITION_NONE;
	}
}
