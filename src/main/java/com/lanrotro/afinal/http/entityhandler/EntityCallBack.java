/*
 * Callback receiving a total count, current position and progress-updated flag.
 */
package com.lanrotro.afinal.http.entityhandler;

public interface EntityCallBack {
    public void callBack(long count, long current, boolean progressUpdated);
}
