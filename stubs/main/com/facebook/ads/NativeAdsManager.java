/* Stand-in for the Facebook Audience Network SDK's native ads manager: never created, since no ad ever loads. */
package com.facebook.ads;

public abstract class NativeAdsManager {
}
