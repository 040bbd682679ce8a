/*
 * Keeps one process-wide flag in a lazily created singleton. The flag is false until it is set and
 * is lost when the process ends. getInstance is synchronized, so concurrent first calls still
 * share one instance.
 */
package com.dorsalia.trimvideotext;

/**
 * Remembers for the process whether the user chose never to be asked for storage again.
 */
public class GetterSetterForPermissions {

    private static GetterSetterForPermissions instance;

    private boolean neverAskAgain;

    private GetterSetterForPermissions() {
    }

    public static synchronized GetterSetterForPermissions getInstance() {
        if (instance == null) {
            instance = new GetterSetterForPermissions();
        }
        return instance;
    }

    public boolean isNeverAskAgain() {
        return neverAskAgain;
    }

    public void setNeverAskAgain(boolean neverAskAgain) {
        this.neverAskAgain = neverAskAgain;
    }
}
