package com.lanrotro.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import com.lanrotro.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 用于完成图片怎么显示出来
 */
public interface Displayer {
    /**
     * 完成图片加载显示
     *
     * @param imageView
     * @param bitmap
     */
    public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);

    /**
     * 图片加载失败
     *
     * @param imageView
     * @param bitmap
     */
    public void loadFailDisplay(View imageView, Bitmap bitmap);
}
