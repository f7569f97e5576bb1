/*
 * Contract for fetching the bytes at a given URL string.
 */
package com.lanrotro.afinal.bitmap.download;

/**
 * 下载图片
 */
public interface Downloader {
    public byte[] download(String urlString);
}
