/*
 * Holds byte counts for kilobyte, megabyte and gigabyte units as constants; the class cannot be
 * instantiated.
 */
package com.lanrotro.common.util;

/**
 * 大小获取处理类
 */
public class SizeUtils
{
    /**
     * 各单位对应的字节数
     */
    public static final long KB_2_BYTE = 1024;
    public static final long MB_2_BYTE = 1024 * 1024;
    public static final long GB_2_BYTE = 1024 * 1024 * 1024;

    private SizeUtils()
    {
        throw new AssertionError();
    }


}
