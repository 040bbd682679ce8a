/* Stand-in for the Google Mobile Ads SDK's native ad: never created, since no ad ever loads. */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
