/*
 * Stand-in for Firestore's FirebaseFirestore (not served here). MainActivity only declares a
 * field of this type.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {
}
