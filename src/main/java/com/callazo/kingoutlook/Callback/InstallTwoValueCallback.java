package com.callazo.kingoutlook.Callback;

/**
 * Delivers a minute and seconds pair; this interface has no error path.
 */
public interface InstallTwoValueCallback {
    void onStatusDone(int minute,int seconds);
}
