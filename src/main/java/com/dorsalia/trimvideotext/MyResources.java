/*
 * Holds static flags, paths and frame values that screens and background jobs read and write, plus
 * the rule for showing the shared interstitial. The fields are volatile, so a write on one thread
 * is seen by the others, but nothing makes several writes one step. adsDisplayFlag reads only its
 * arguments and PickVideoActivity's ad. It writes back only the matched screen's counter and
 * only-once flag.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.content.Context;

/**
 * State shared between the screens and the background jobs, and the interstitial display rule.
 */
public class MyResources {

    public static volatile boolean isVideoConversionProgress;
    public static volatile boolean isCancelProgress;
    public static volatile boolean isMp3Creator;
    public static volatile boolean isMergeVideo;
    public static volatile boolean isVideoEditor;
    public static volatile boolean activity;

    public static volatile String strVidPath = "";
    public static volatile String strname = "";

    public static volatile double originalframeValue;
    public static volatile double calculatedframeValue;
    public static volatile double originalframeValueMP3;
    public static volatile double calculatedframeValueMP3;

    /**
     * Shows PickVideoActivity's interstitial when the screen's settings allow it. Nothing shows
     * while the switch is off or before the screen has been opened initInterstitialParse times.
     * After that, a screen whose only-once flag is still set shows the ad at once and clears the
     * flag; otherwise the ad shows once counterApp opens have reached counterParse. Each display
     * starts the screen's open counter again from 0. code names the screen.
     */
    public static void adsDisplayFlag(boolean interstitialOn, int counterApp, int counterParse,
                                      int initInterstitialApp, int initInterstitialParse,
                                      boolean onlyOnce, Activity activity, int code) {
        // Example: with initInterstitialApp 2 and initInterstitialParse 3 nothing shows; from 3
        // onward the later checks decide.
        if (!interstitialOn || initInterstitialApp < initInterstitialParse) {
            return;
        }
        // When onlyOnce is set this check is skipped. Otherwise, with counterApp 4 and
        // counterParse 5 it returns, and at 5 it goes on.
        if (!onlyOnce && counterApp < counterParse) {
            return;
        }
        // An absent or still-loading ad returns without touching the counters, so the next
        // qualifying open tries again.
        if (PickVideoActivity.interstitialAd == null || !PickVideoActivity.interstitialAd.isLoaded()) {
            return;
        }
        PickVideoActivity.interstitialAd.show();

        // The reset comes only after show(), so a screen keeps qualifying until an ad actually
        // displays.
        Settings setting = Settings.getSettings(activity);
        // Each code maps to one screen's pair of settings. A code not listed still shows the ad
        // but resets nothing, so that screen's counter keeps counting.
        switch (code) {
            case 102:
                setting.set_PickVideoActivity_activity_interstitial_counter_app(0);
                setting.set_PickVideoActivity_activity_interstitial_app_only_once(false);
                break;
            case 104:
                setting.set_TextWriteActivity_activity_interstitial_counter_app(0);
                setting.set_TextWriteActivity_activity_interstitial_app_only_once(false);
                break;
            case 106:
                setting.set_ListActivity_activity_interstitial_counter_app(0);
                setting.set_ListActivity_activity_interstitial_app_only_once(false);
                break;
            case 108:
                setting.set_AudioList_activity_interstitial_counter_app(0);
                setting.set_AudioList_activity_interstitial_app_only_once(false);
                break;
            case 110:
                setting.set_EditCutsNew_activity_interstitial_counter_app(0);
                setting.set_EditCutsNew_activity_interstitial_app_only_once(false);
                break;
            case 116:
                setting.set_ActivityGrabFrame_activity_interstitial_counter_app(0);
                setting.set_ActivityGrabFrame_activity_interstitial_app_only_once(false);
                break;
            case 118:
                setting.set_ActivityAudioGallery_activity_interstitial_counter_app(0);
                setting.set_ActivityAudioGallery_activity_interstitial_app_only_once(false);
                break;
            case 120:
                setting.set_JoinSelectionNew_activity_interstitial_counter_app(0);
                setting.set_JoinSelectionNew_activity_interstitial_app_only_once(false);
                break;
            case 124:
                setting.set_ActivityMp3_activity_interstitial_counter_app(0);
                setting.set_ActivityMp3_activity_interstitial_app_only_once(false);
                break;
            case 126:
                setting.set_Navigation_activity_interstitial_counter_app(0);
                setting.set_Navigation_activity_interstitial_app_only_once(false);
                break;
            case 128:
                setting.set_TryAddText_activity_interstitial_counter_app(0);
                setting.set_TryAddText_activity_interstitial_app_only_once(false);
                break;
        }
    }

    /**
     * Records when the ad settings were last asked for. There is no settings server, so only the
     * time is kept.
     */
    public static void setQueryFireTime(Context context) {
        // Stored as epoch milliseconds.
        Settings.getSettings(context).set_Query_Fire_Time(System.currentTimeMillis());
    }
}
