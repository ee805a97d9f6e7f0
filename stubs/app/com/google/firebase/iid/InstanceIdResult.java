/*
 * Stand-in for Firebase's InstanceIdResult (firebase-iid): the token FirebaseInstanceId hands out.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
