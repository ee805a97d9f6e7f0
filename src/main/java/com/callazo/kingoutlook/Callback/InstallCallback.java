/*
 * Callback that hands back one status string when an operation finishes.
 */
package com.callazo.kingoutlook.Callback;

public interface InstallCallback {
    void onStatusDone(String status);
}
