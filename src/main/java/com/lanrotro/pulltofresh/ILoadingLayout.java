/*
 * Setters for text, typeface and icon of a pull-to-refresh loading layout; the team list fragment
 * sets its pull, release and refreshing labels.
 */
package com.lanrotro.pulltofresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setPullLabel(CharSequence pullLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	public void setLoadingDrawable(Drawable drawable);

	public void setLastUpdatedLabel(CharSequence label);

}
