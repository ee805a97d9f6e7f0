package com.callazo.kingoutlook.Manager;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives push messages and hands each one to the screen on view (MainActivity, DetailsActivity)
 * as a local broadcast with its "title" and "body". The title is never null, since the receivers'
 * dialog reads it.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        Intent intent = new Intent(RootManager.ActionKeyLocalBroadcastManager);
        intent.putExtra("title", title != null ? title : "");
        intent.putExtra("body", data.get("body"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
