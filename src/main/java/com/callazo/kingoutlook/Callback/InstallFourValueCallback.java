package com.callazo.kingoutlook.Callback;

/**
 * A success delivers all four values at once; a failure goes to onStatusError instead.
 */
public interface InstallFourValueCallback {
    void onStatusDone(String Name_FCM,String  privacy_ar,String   privacy_en,int apiVersion);

    void onStatusError(String error);

}
