/*
 * A FrameLayout that adds only the constructor used when it is inflated from XML.
 */
package com.lanrotro.viewpager.viewitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 轮播图上的加载层，内容和显示状态由布局决定
 */
public class LoadingLayout extends FrameLayout {

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
