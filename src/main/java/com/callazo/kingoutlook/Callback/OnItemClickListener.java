/*
 * Click callback given the clicked view and its position; implementations may throw JSONException
 * or FileNotFoundException.
 */
package com.callazo.kingoutlook.Callback;

import android.view.View;

import java.io.FileNotFoundException;

import org.json.JSONException;

public interface OnItemClickListener {
    void onItemClick(View v, int position) throws JSONException, FileNotFoundException;

}
