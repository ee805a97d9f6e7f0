/*
 * Click callback given the view, its position and a TAG string; it may throw JSONException or
 * FileNotFoundException.
 */
package com.callazo.kingoutlook.Callback;

import android.view.View;

import java.io.FileNotFoundException;

import org.json.JSONException;

public interface OnItemClickTagListener{
    void onItemClick(View v, int position, String TAG) throws JSONException, FileNotFoundException;
}
