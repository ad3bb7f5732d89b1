// Stand-in for Firebase App Indexing (com.google.firebase.appindexing), which no registry serves: only what the app calls.
package com.google.firebase.appindexing;

import android.content.Context;

/** Indexes nothing. */
public class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    public static FirebaseAppIndex getInstance(Context context) {
        return INSTANCE;
    }

    public void update(Indexable... indexables) {
    }
}
