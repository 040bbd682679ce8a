/* Stand-in for the Facebook Audience Network SDK's settings: no ad ever loads. */
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    /**
     * Ignores the IDs, while the SDK registers them as test devices.
     */
    public static void addTestDevices(Collection<String> deviceIds) {
    }
}
