/*
 * A full-size container that inflates a loading layout and starts its frame animation at once. It
 * then stops or restarts that animation whenever its own visibility changes, hiding the inner view
 * along with it.
 */
package com.lanrotro.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrotro.education.R;

/**
 * 加载视图
 * 
 */
public class LoadingView extends RelativeLayout {
	/**
	 * 显示进度条
	 */
	private ImageView mLoadingImgView;

	/**
	 * 动画演示
	 */
	private AnimationDrawable mAnimationDrawable;

	/**
	 * 布局文件
	 */
	private View view;

	public LoadingView(Context context) {
		super(context);

		// Both constructors share init(), so views created in code and from XML get the same child
		// view and running animation.
		init(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// LoadingView's layout
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		setLayoutParams(layoutParams);

		// LayoutInflater
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// loading_view
		view = layoutInflater.inflate(R.layout.loading_view, null);

		addView(view);

		mLoadingImgView = (ImageView) view.findViewById(R.id.loading_image);

		// The cast requires the loading_image view's drawable to be an AnimationDrawable; any
		// other drawable throws ClassCastException here.
		mAnimationDrawable = (AnimationDrawable) mLoadingImgView.getDrawable();
		mAnimationDrawable.start();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Skips the extra work while init() has not yet assigned the drawable.
		if (mAnimationDrawable != null) {
			// GONE and INVISIBLE both hide the inner view and stop the frames; VISIBLE shows it
			// and restarts them.
			if (visibility == View.GONE || visibility == View.INVISIBLE) {
				view.setVisibility(View.INVISIBLE);
				mAnimationDrawable.stop();
			}
			else if (visibility == View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
				mAnimationDrawable.start();
			}
		}
	}
}
