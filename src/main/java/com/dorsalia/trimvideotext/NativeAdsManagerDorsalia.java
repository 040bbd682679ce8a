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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Native ads for the list screens and the progress screen. Ad type 0 is Google, 1 is Facebook.
 * The ad SDKs in this build never fill a request, so no list is ever loaded and a single-ad
 * request never calls back.
 */
public class NativeAdsManagerDorsalia {

    private static final HashMap<String, Object> loadedLists = new HashMap<>();

    public interface Single_native_ad_callback {
        void single_native_ad_callback(Object ad);
    }

    public static class FacebookNativeAdsManagerPojo {
        final ArrayList<NativeAd> ads = new ArrayList<>();
    }

    public static class GoogleUnifiedNativeAdsManagerPojo {
        final ArrayList<UnifiedNativeAd> ads = new ArrayList<>();
    }

    public static void initialize(Context context) {
        loadedLists.clear();
    }

    public static void addNativeAdList(String fbId, String admobId, String screen, int count, Activity activity) {
        loadedLists.remove(screen.toLowerCase(Locale.ROOT));
    }

    public static Object getNativeAdsForList(String screen, Context context) {
        return loadedLists.get(screen.toLowerCase(Locale.ROOT));
    }

    public static void reloadNativeAdsInList(Activity activity) {
        loadedLists.clear();
    }

    public static void addNativeAdSingle(Activity activity, String fbId, String admobId, String screen,
                                         Single_native_ad_callback callback) {
    }

    public static RecyclerView.ViewHolder getViewHolderForRecycleView(int adType, Context context) {
        View view;
        if (adType == 0) {
            view = new UnifiedNativeAdView(context, null);
        } else {
            view = new LinearLayout(context);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public static void bindViewHolderForRecycleView(int adType, RecyclerView.ViewHolder holder, Object ads) {
        Object ad = firstAd(ads);
        if (ad instanceof UnifiedNativeAd && holder.itemView instanceof UnifiedNativeAdView) {
            inflateAdGoogle((UnifiedNativeAd) ad, (UnifiedNativeAdView) holder.itemView);
        } else if (ad instanceof NativeAd) {
            inflateAdFacebook((NativeAd) ad, holder.itemView, holder.itemView.getContext());
        }
    }

    public static View returnViewForList(int adType, Object ads, Context context) {
        if (firstAd(ads) == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = getViewHolderForRecycleView(adType, context);
        bindViewHolderForRecycleView(adType, holder, ads);
        return holder.itemView;
    }

    private static Object firstAd(Object ads) {
        ArrayList<?> list = null;
        if (ads instanceof GoogleUnifiedNativeAdsManagerPojo) {
            list = ((GoogleUnifiedNativeAdsManagerPojo) ads).ads;
        } else if (ads instanceof FacebookNativeAdsManagerPojo) {
            list = ((FacebookNativeAdsManagerPojo) ads).ads;
        }
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static void inflateAdFacebook(NativeAd nativeAd, View adView, Context context) {
        if (adView instanceof ViewGroup) {
            ((ViewGroup) adView).addView(new AdChoicesView(context), 0);
        }
        adView.setVisibility(View.VISIBLE);
    }

    public static void inflateAdGoogle(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
    }
}
