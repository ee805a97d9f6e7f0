/*
 * Stand-in for Firebase's FirebaseMessagingService (firebase-messaging): the push service can't be
 * reached from here. A plain Service; whoever delivers a push message (a run or a test, as the push
 * service would) creates the service and calls onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
