/*
 * Stand-in for Firestore's CollectionReference (not served here). MainActivity only declares a
 * field of this type.
 */
package com.google.firebase.firestore;

public class CollectionReference {
}
