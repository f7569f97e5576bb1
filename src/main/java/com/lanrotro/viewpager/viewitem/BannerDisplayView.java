/*
 * Inflates a banner layout holding a loading layout and an image view into this RelativeLayout. It
 * hands the image view out through getImgView so callers can put the banner picture into it. Both
 * constructors run the same setup.
 */
package com.lanrotro.viewpager.viewitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrotro.education.R;

public class BannerDisplayView extends RelativeLayout {
	private LoadingLayout mLoadingLayout;
	private ImageView mImgView;

	public BannerDisplayView(Context context) {
		super(context);
		initViews(context);
	}

	public BannerDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no parent given, the inflated root gets no layout parameters from XML, hence the
		// explicit match-parent parameters.
		View view = inflater.inflate(R.layout.view_banner_display, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mLoadingLayout = (LoadingLayout) view.findViewById(R.id.view_banner_display_loading_layout);
		mImgView = (ImageView) view.findViewById(R.id.view_banner_display_img);

		addView(view);
	}

	public ImageView getImgView() {
		return mImgView;
	}
}
