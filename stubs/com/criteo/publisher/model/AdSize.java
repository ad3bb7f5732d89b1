// Stand-in for the Criteo publisher SDK (com.criteo.publisher), which no registry serves: only what the app calls.
package com.criteo.publisher.model;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
