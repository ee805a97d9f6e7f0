/*
 * Callback that reports four result values on success, or an error message.
 */
package com.callazo.kingoutlook.Callback;

public interface InstallFourValueCallback {
    void onStatusDone(String name, String description, String prize, int parent_id);

    void onStatusError(String error);

}
