// Stand-in for the Criteo publisher SDK (com.criteo.publisher), which no registry serves: only what the app calls.
package com.criteo.publisher;

public class CriteoInitException extends Exception {
    public CriteoInitException(String message) {
        super(message);
    }
}
