package com.callazo.kingoutlook.Callback;

/**
 * Delivers the two clubs' scores; this interface has no error path.
 */
public interface InstallTwoValueCallback {
    void onStatusDone(int score1,int score2);
}
