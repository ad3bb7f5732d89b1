// Stand-in for Firebase App Indexing (com.google.firebase.appindexing), which no registry serves: only what the app calls.
package com.google.firebase.appindexing;

public class Action {
    public static class Builder {
        public Builder(String type) {
        }

        public Builder setObject(String name, String url) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
