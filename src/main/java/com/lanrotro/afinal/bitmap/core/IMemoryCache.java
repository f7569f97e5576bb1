package com.lanrotro.afinal.bitmap.core;

import android.graphics.Bitmap;

public interface IMemoryCache {
    /**
     * 在强引用缓存中获取一个图片
     *
     * @param key
     * @return 返回获取的图片
     */
    public Bitmap get(String key);

    /**
     * 添加一个图片到强引用缓存中去
     *
     * @param key
     * @param value
     */
    public void put(String key, Bitmap value);

    /**
     * Drops the entry for one key; evictAll below empties the whole cache.
     */
    public void remove(String key);

    public void evictAll();
}
