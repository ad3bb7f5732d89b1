// Stand-in for Firebase App Indexing (com.google.firebase.appindexing), which no registry serves: only what the app calls.
package com.google.firebase.appindexing;

public class Indexable {
    public static class Builder {
        public Builder setUrl(String url) {
            return this;
        }

        public Builder setName(String name) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setImage(String image) {
            return this;
        }

        public Indexable build() {
            return new Indexable();
        }
    }
}
