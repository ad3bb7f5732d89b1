// Stand-in for Firebase App Indexing (com.google.firebase.appindexing), which no registry serves: only what the app calls.
package com.google.firebase.appindexing;

import android.content.Context;

/** Records nothing. */
public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public static FirebaseUserActions getInstance(Context context) {
        return INSTANCE;
    }

    public void start(Action action) {
    }

    public void end(Action action) {
    }
}
