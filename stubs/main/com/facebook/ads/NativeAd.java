/* Stand-in for the Facebook Audience Network SDK's native ad: never created, since no ad ever loads. */
package com.facebook.ads;

public abstract class NativeAd {
    public void destroy() {
    }
}
