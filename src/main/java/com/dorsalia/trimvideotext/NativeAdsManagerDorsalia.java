/*
 * Gives the list screens one entry point for native ads: loading calls, lookups, and view holder
 * creation and binding, keyed by screen name and ad type. Only the view-building parts act here.
 * getViewHolderForRecycleView wraps an empty view of the right class, and the two inflate methods
 * make the given view visible. Lookups return null and binding leaves the holder as it is, so
 * callers must handle a null ad and an empty row.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Native ads for the list screens and the progress screen. Ad type 0 is Google, 1 is Facebook.
 * The ad SDKs in this build never fill a request, so no list of ads is ever loaded, no list row
 * holds an ad and a single-ad request never calls back.
 */
public class NativeAdsManagerDorsalia {

    public interface Single_native_ad_callback {
        void single_native_ad_callback(Object ad);
    }

    public static class FacebookNativeAdsManagerPojo {
    }

    public static class GoogleUnifiedNativeAdsManagerPojo {
    }

    public static void initialize(Context context) {
    }

    public static void addNativeAdList(String fbId, String admobId, String screen, int count, Activity activity) {
    }

    public static Object getNativeAdsForList(String screen, Context context) {
        return null;
    }

    public static void reloadNativeAdsInList(Activity activity) {
    }

    public static void addNativeAdSingle(Activity activity, String fbId, String admobId, String screen,
                                         Single_native_ad_callback callback) {
    }

    public static RecyclerView.ViewHolder getViewHolderForRecycleView(int adType, Context context) {
        View view;
        // Type 0 gets a Google unified ad view; any other value, including 1, gets a plain
        // LinearLayout.
        if (adType == 0) {
            view = new UnifiedNativeAdView(context, null);
        } else {
            view = new LinearLayout(context);
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public static void bindViewHolderForRecycleView(int adType, RecyclerView.ViewHolder holder, Object ads) {
    }

    public static View returnViewForList(int adType, Object ads, Context context) {
        return null;
    }

    public static void inflateAdFacebook(NativeAd nativeAd, View adView, Context context) {
        // Inserted at index 0, ahead of the ad view's other children; a view that is not a
        // ViewGroup is only made visible.
        if (adView instanceof ViewGroup) {
            ((ViewGroup) adView).addView(new AdChoicesView(context), 0);
        }
        adView.setVisibility(View.VISIBLE);
    }

    public static void inflateAdGoogle(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
    }
}
