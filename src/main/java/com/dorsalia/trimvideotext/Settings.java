/*
 * Stores the app's flags, counters, version strings and ad-placement switches in one private
 * SharedPreferences file, reached through one lazily created shared instance. Each setter puts one
 * value on a single long-lived Editor and commits it at once. Each getter reads the same key back
 * with a hard-coded default, which applies until the first write. Most keys come in per-screen
 * groups of nine: a banner switch, an interstitial switch, three integer pairs with _parse and
 * _app suffixes, and a once-only flag. Two lookup methods at the end take a key name as text and
 * route it to the matching screen-level native-ad getter.
 */
package com.dorsalia.trimvideotext;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every String field is a preference key, and every accessor reads or writes exactly one of them.
 * Each key is used with one value type only. SharedPreferences throws ClassCastException when, for
 * example, getInt meets a key that holds a boolean. So a key's type must not change while files
 * written by earlier runs may still hold it.
 */
public class Settings {

    /**
     * Holds the shared instance once getSettings has built it. Nothing in this class resets it, so
     * the same object is returned for as long as the class stays loaded.
     */
    private static Settings settings;

    /**
     * All getters read from this object. A value committed by a setter on the same instance is
     * what the next getter call returns.
     */
    private SharedPreferences appSharedPrefs;
    /**
     * Created once in the constructor and reused by every setter. Each setter commits right after
     * its single put, so no change is left pending on this editor between calls.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Name of the private preferences file. Changing this string points the class at a different,
     * empty file, and every getter would then return its literal default.
     */
    private String VIDEO_TEXT_SETTINGS = "videosettings";

    /**
     * These strings are the literal keys written to the file. Renaming a Java field is harmless,
     * but editing a string strands the value stored under the old key, and the matching getter
     * falls back to its default.
     */
    private String purchaseFlag = "purchaseFlag";
    private String neverFlag = "neverFlag";
    private String ratingFlag = "ratingFlag";
    private String useCount = "useCount";
    private String videoCount = "videoCount";
    private String isFirstUsed = "isFirstUsed";
    private String onlyOne = "onlyOne";
    /**
     * The stored key is "upgradeCount" with a capital C, while the field is spelled upgradecount.
     * Only the string counts for storage, and both upgrade-count accessors go through this field,
     * so they stay in step.
     */
    private String upgradecount = "upgradeCount";
    private String instagramAlert = "instagramAlert";
    private String offerAlert = "offerAlert";
    private String neverAskForOffer = "neverAskForOffer";
    private String updateAppFlag = "updateAppFlag";
    private String navigation_activity_native_ads_1 = "navigation_activity_native_ads_1";
    private String ActivityVideoList_activity_native_ads_1 = "ActivityVideoList_activity_native_ads_1";
    private String ActivityImageList_activity_native_ads_1 = "ActivityImageList_activity_native_ads_1";
    private String navigation_native_ads_Inside_Bucket = "navigation_native_ads_Inside_Bucket";
    private String ActivityAudioList_activity_native_ads_1 = "ActivityAudioList_activity_native_ads_1";
    private String dialog_genration_video_native_ads = "dialog_genration_video_native_ads";
    private String dialog_exitApp_native_ads = "dialog_exitApp_native_ads";
    private String NATIVE_ADS_SWITCH = "native_ads_switch";
    private String FACEBOOK_NATIVE_ADS_FLAG = "facebook_native_ads_flag";
    private String GOOGLE_NATIVE_ADS_FLAG = "google_native_ads_flag";
    private String NATIVE_ADS_ON_OFF_FLAG = "native_ads_on_off_flag";
    private String appVersionPrev = "appVersionPrev";
    private String appVersionNew = "appVersionNew";
    private String appVersionflagSetUnset = "appVersionflagSetUnset";
    private String userType = "userType";
    /**
     * The stored key is "queryFlage", which differs from the field name. Both query-flag accessors
     * use this field, so they agree with each other. Reading the value by the field's spelling
     * would find nothing and return the default.
     */
    private String queryFlag = "queryFlage";
    private String queryTime = "queryTime";
    private String queryFireTime = "queryFireTime";

    private String loadLibrary = "loadLibrary";

    /**
     * PickVideoActivity group, the first of fourteen screen groups built the same way. Each has a
     * boolean banner switch, a boolean interstitial switch, and integer _parse/_app pairs for the
     * interstitial counter, the banner init and the interstitial init. Each also has a boolean
     * once-only flag. Every key gets one setter and one getter further down.
     */
    private String PickVideoActivity_activity_banner = "PickVideoActivity_activity_banner";

    private String PickVideoActivity_activity_interstitial = "PickVideoActivity_activity_interstitial";
    private String PickVideoActivity_activity_interstitial_counter_parse = "PickVideoActivity_activity_interstitial_counter_parse";
    private String PickVideoActivity_activity_interstitial_counter_app = "PickVideoActivity_activity_interstitial_counter_app";

    private String PickVideoActivity_activity_init_banner_parse = "PickVideoActivity_activity_init_banner_parse";
    private String PickVideoActivity_activity_init_banner_app = "PickVideoActivity_activity_init_banner_app";

    private String PickVideoActivity_activity_init_interstitial_parse = "PickVideoActivity_activity_init_interstitial_parse";
    private String PickVideoActivity_activity_init_interstitial_app = "PickVideoActivity_activity_init_interstitial_app";

    private String PickVideoActivity_activity_interstitial_app_only_once = "PickVideoActivity_activity_interstitial_app_only_once";

    private String TextWriteActivity_activity_banner = "TextWriteActivity_activity_banner";

    private String TextWriteActivity_activity_interstitial = "TextWriteActivity_activity_interstitial";
    private String TextWriteActivity_activity_interstitial_counter_parse = "TextWriteActivity_activity_interstitial_counter_parse";
    private String TextWriteActivity_activity_interstitial_counter_app = "TextWriteActivity_activity_interstitial_counter_app";

    private String TextWriteActivity_activity_init_banner_parse = "TextWriteActivity_activity_init_banner_parse";
    private String TextWriteActivity_activity_init_banner_app = "TextWriteActivity_activity_init_banner_app";

    private String TextWriteActivity_activity_init_interstitial_parse = "TextWriteActivity_activity_init_interstitial_parse";
    private String TextWriteActivity_activity_init_interstitial_app = "TextWriteActivity_activity_init_interstitial_app";

    private String TextWriteActivity_activity_interstitial_app_only_once = "TextWriteActivity_activity_interstitial_app_only_once";

    private String ListActivity_activity_banner = "ListActivity_activity_banner";

    private String ListActivity_activity_interstitial = "ListActivity_activity_interstitial";
    private String ListActivity_activity_interstitial_counter_parse = "ListActivity_activity_interstitial_counter_parse";
    private String ListActivity_activity_interstitial_counter_app = "ListActivity_activity_interstitial_counter_app";

    private String ListActivity_activity_init_banner_parse = "ListActivity_activity_init_banner_parse";
    private String ListActivity_activity_init_banner_app = "ListActivity_activity_init_banner_app";

    private String ListActivity_activity_init_interstitial_parse = "ListActivity_activity_init_interstitial_parse";
    private String ListActivity_activity_init_interstitial_app = "ListActivity_activity_init_interstitial_app";

    private String ListActivity_activity_interstitial_app_only_once = "ListActivity_activity_interstitial_app_only_once";

    private String AudioList_activity_banner = "AudioList_activity_banner";

    private String AudioList_activity_interstitial = "AudioList_activity_interstitial";
    private String AudioList_activity_interstitial_counter_parse = "AudioList_activity_interstitial_counter_parse";
    private String AudioList_activity_interstitial_counter_app = "AudioList_activity_interstitial_counter_app";

    private String AudioList_activity_init_banner_parse = "AudioList_activity_init_banner_parse";
    private String AudioList_activity_init_banner_app = "AudioList_activity_init_banner_app";

    private String AudioList_activity_init_interstitial_parse = "AudioList_activity_init_interstitial_parse";
    private String AudioList_activity_init_interstitial_app = "AudioList_activity_init_interstitial_app";

    private String AudioList_activity_interstitial_app_only_once = "AudioList_activity_interstitial_app_only_once";

    private String EditCutsNew_activity_banner = "EditCutsNew_activity_banner";

    /**
     * This key string ends in "interstitia", unlike the field name. The interstitial keys of every
     * later screen group have the same shape, while the first four groups spell the word in full.
     * The accessors only use the string, so stored values live under these exact spellings.
     */
    private String EditCutsNew_activity_interstitial = "EditCutsNew_activity_interstitia";
    private String EditCutsNew_activity_interstitial_counter_parse = "EditCutsNew_activity_interstitial_counter_parse";
    private String EditCutsNew_activity_interstitial_counter_app = "EditCutsNew_activity_interstitial_counter_app";

    private String EditCutsNew_activity_init_banner_parse = "EditCutsNew_activity_init_banner_parse";
    private String EditCutsNew_activity_init_banner_app = "EditCutsNew_activity_init_banner_app";

    private String EditCutsNew_activity_init_interstitial_parse = "EditCutsNew_activity_init_interstitial_parse";
    private String EditCutsNew_activity_init_interstitial_app = "EditCutsNew_activity_init_interstitial_app";

    private String EditCutsNew_activity_interstitial_app_only_once = "EditCutsNew_activity_interstitial_app_only_once";

    private String ShareVideoActivity_activity_banner = "ShareVideoActivity_activity_banner";

    private String ShareVideoActivity_activity_interstitial = "ShareVideoActivity_activity_interstitia";
    private String ShareVideoActivity_activity_interstitial_counter_parse = "ShareVideoActivity_activity_interstitial_counter_parse";
    private String ShareVideoActivity_activity_interstitial_counter_app = "ShareVideoActivity_activity_interstitial_counter_app";

    private String ShareVideoActivity_activity_init_banner_parse = "ShareVideoActivity_activity_init_banner_parse";
    private String ShareVideoActivity_activity_init_banner_app = "ShareVideoActivity_activity_init_banner_app";

    private String ShareVideoActivity_activity_init_interstitial_parse = "ShareVideoActivity_activity_init_interstitial_parse";
    private String ShareVideoActivity_activity_init_interstitial_app = "ShareVideoActivity_activity_init_interstitial_app";

    private String ShareVideoActivity_activity_interstitial_app_only_once = "ShareVideoActivity_activity_interstitial_app_only_once";

    private String ViewVideo_activity_banner = "ViewVideo_activity_banner";

    private String ViewVideo_activity_interstitial = "ViewVideo_activity_interstitia";
    private String ViewVideo_activity_interstitial_counter_parse = "ViewVideo_activity_interstitial_counter_parse";
    private String ViewVideo_activity_interstitial_counter_app = "ViewVideo_activity_interstitial_counter_app";

    private String ViewVideo_activity_init_banner_parse = "ViewVideo_activity_init_banner_parse";
    private String ViewVideo_activity_init_banner_app = "ViewVideo_activity_init_banner_app";

    private String ViewVideo_activity_init_interstitial_parse = "ViewVideo_activity_init_interstitial_parse";
    private String ViewVideo_activity_init_interstitial_app = "ViewVideo_activity_init_interstitial_app";

    private String ViewVideo_activity_interstitial_app_only_once = "ViewVideo_activity_interstitial_app_only_once";

    private String ActivityGrabFrame_activity_banner = "ActivityGrabFrame_activity_banner";

    private String ActivityGrabFrame_activity_interstitial = "ActivityGrabFrame_activity_interstitia";
    private String ActivityGrabFrame_activity_interstitial_counter_parse = "ActivityGrabFrame_activity_interstitial_counter_parse";
    private String ActivityGrabFrame_activity_interstitial_counter_app = "ActivityGrabFrame_activity_interstitial_counter_app";

    private String ActivityGrabFrame_activity_init_banner_parse = "ActivityGrabFrame_activity_init_banner_parse";
    private String ActivityGrabFrame_activity_init_banner_app = "ActivityGrabFrame_activity_init_banner_app";

    private String ActivityGrabFrame_activity_init_interstitial_parse = "ActivityGrabFrame_activity_init_interstitial_parse";
    private String ActivityGrabFrame_activity_init_interstitial_app = "ActivityGrabFrame_activity_init_interstitial_app";

    private String ActivityGrabFrame_activity_interstitial_app_only_once = "ActivityGrabFrame_activity_interstitial_app_only_once";

    private String ActivityAudioGallery_activity_banner = "ActivityAudioGallery_activity_banner";

    private String ActivityAudioGallery_activity_interstitial = "ActivityAudioGallery_activity_interstitia";
    private String ActivityAudioGallery_activity_interstitial_counter_parse = "ActivityAudioGallery_activity_interstitial_counter_parse";
    private String ActivityAudioGallery_activity_interstitial_counter_app = "ActivityAudioGallery_activity_interstitial_counter_app";

    private String ActivityAudioGallery_activity_init_banner_parse = "ActivityAudioGallery_activity_init_banner_parse";
    private String ActivityAudioGallery_activity_init_banner_app = "ActivityAudioGallery_activity_init_banner_app";

    private String ActivityAudioGallery_activity_init_interstitial_parse = "ActivityAudioGallery_activity_init_interstitial_parse";
    private String ActivityAudioGallery_activity_init_interstitial_app = "ActivityAudioGallery_activity_init_interstitial_app";

    private String ActivityAudioGallery_activity_interstitial_app_only_once = "ActivityAudioGallery_activity_interstitial_app_only_once";

    private String JoinSelectionNew_activity_banner = "JoinSelectionNew_activity_banner";

    private String JoinSelectionNew_activity_interstitial = "JoinSelectionNew_activity_interstitia";
    private String JoinSelectionNew_activity_interstitial_counter_parse = "JoinSelectionNew_activity_interstitial_counter_parse";
    private String JoinSelectionNew_activity_interstitial_counter_app = "JoinSelectionNew_activity_interstitial_counter_app";

    private String JoinSelectionNew_activity_init_banner_parse = "JoinSelectionNew_activity_init_banner_parse";
    private String JoinSelectionNew_activity_init_banner_app = "JoinSelectionNew_activity_init_banner_app";

    private String JoinSelectionNew_activity_init_interstitial_parse = "JoinSelectionNew_activity_init_interstitial_parse";
    private String JoinSelectionNew_activity_init_interstitial_app = "JoinSelectionNew_activity_init_interstitial_app";

    private String JoinSelectionNew_activity_interstitial_app_only_once = "JoinSelectionNew_activity_interstitial_app_only_once";

    private String MediaList_activity_banner = "MediaList_activity_banner";

    private String MediaList_activity_interstitial = "MediaList_activity_interstitia";
    private String MediaList_activity_interstitial_counter_parse = "MediaList_activity_interstitial_counter_parse";
    private String MediaList_activity_interstitial_counter_app = "MediaList_activity_interstitial_counter_app";

    private String MediaList_activity_init_banner_parse = "MediaList_activity_init_banner_parse";
    private String MediaList_activity_init_banner_app = "MediaList_activity_init_banner_app";

    private String MediaList_activity_init_interstitial_parse = "MediaList_activity_init_interstitial_parse";
    private String MediaList_activity_init_interstitial_app = "MediaList_activity_init_interstitial_app";

    private String MediaList_activity_interstitial_app_only_once = "MediaList_activity_interstitial_app_only_once";

    private String ActivityMp3_activity_banner = "ActivityMp3_activity_banner";

    private String ActivityMp3_activity_interstitial = "ActivityMp3_activity_interstitia";
    private String ActivityMp3_activity_interstitial_counter_parse = "ActivityMp3_activity_interstitial_counter_parse";
    private String ActivityMp3_activity_interstitial_counter_app = "ActivityMp3_activity_interstitial_counter_app";

    private String ActivityMp3_activity_init_banner_parse = "ActivityMp3_activity_init_banner_parse";
    private String ActivityMp3_activity_init_banner_app = "ActivityMp3_activity_init_banner_app";

    private String ActivityMp3_activity_init_interstitial_parse = "ActivityMp3_activity_init_interstitial_parse";
    private String ActivityMp3_activity_init_interstitial_app = "ActivityMp3_activity_init_interstitial_app";

    private String ActivityMp3_activity_interstitial_app_only_once = "ActivityMp3_activity_interstitial_app_only_once";

    private String Navigation_activity_banner = "Navigation_activity_banner";

    private String Navigation_activity_interstitial = "Navigation_activity_interstitia";
    private String Navigation_activity_interstitial_counter_parse = "Navigation_activity_interstitial_counter_parse";
    private String Navigation_activity_interstitial_counter_app = "Navigation_activity_interstitial_counter_app";

    private String Navigation_activity_init_banner_parse = "Navigation_activity_init_banner_parse";
    private String Navigation_activity_init_banner_app = "Navigation_activity_init_banner_app";

    private String Navigation_activity_init_interstitial_parse = "Navigation_activity_init_interstitial_parse";
    private String Navigation_activity_init_interstitial_app = "Navigation_activity_init_interstitial_app";

    private String Navigation_activity_interstitial_app_only_once = "Navigation_activity_interstitial_app_only_once";

    private String TryAddText_activity_banner = "TryAddText_activity_banner";

    private String TryAddText_activity_interstitial = "TryAddText_activity_interstitia";
    private String TryAddText_activity_interstitial_counter_parse = "TryAddText_activity_interstitial_counter_parse";
    private String TryAddText_activity_interstitial_counter_app = "TryAddText_activity_interstitial_counter_app";

    private String TryAddText_activity_init_banner_parse = "TryAddText_activity_init_banner_parse";
    private String TryAddText_activity_init_banner_app = "TryAddText_activity_init_banner_app";

    private String TryAddText_activity_init_interstitial_parse = "TryAddText_activity_init_interstitial_parse";
    private String TryAddText_activity_init_interstitial_app = "TryAddText_activity_init_interstitial_app";

    private String TryAddText_activity_interstitial_app_only_once = "TryAddText_activity_interstitial_app_only_once";

    /**
     * Screen-level native-ad keys: an int preference and two boolean flags for each of three
     * screens. Besides naming stored values, these exact strings are what get_native_ads_prefrence
     * and get_on_off_native_ads_prefrence compare their text argument against.
     */
    private String SCREEN_1_NATIVE_ADS_PREFERENCE = "SCREEN_1_NATIVE_ADS_PREFERENCE";

    private String SCREEN_1_NATIVE_ADS_FACEBOOK_FLAG = "SCREEN_1_NATIVE_ADS_FACEBOOK_FLAG";

    private String SCREEN_1_NATIVE_ADS_GOOGLE_FLAG = "SCREEN_1_NATIVE_ADS_GOOGLE_FLAG";

    private String SCREEN_2_NATIVE_ADS_PREFERENCE = "SCREEN_2_NATIVE_ADS_PREFERENCE";

    private String SCREEN_2_NATIVE_ADS_FACEBOOK_FLAG = "SCREEN_2_NATIVE_ADS_FACEBOOK_FLAG";

    private String SCREEN_2_NATIVE_ADS_GOOGLE_FLAG = "SCREEN_2_NATIVE_ADS_GOOGLE_FLAG";

    private String SCREEN_3_NATIVE_ADS_PREFERENCE = "SCREEN_3_NATIVE_ADS_PREFERENCE";

    private String SCREEN_3_NATIVE_ADS_FACEBOOK_FLAG = "SCREEN_3_NATIVE_ADS_FACEBOOK_FLAG";

    private String SCREEN_3_NATIVE_ADS_GOOGLE_FLAG = "SCREEN_3_NATIVE_ADS_GOOGLE_FLAG";

    /**
     * Opens the file and builds the shared Editor. The constructor is public, so it can be called
     * directly; that gives a separate object with its own Editor over the same file name.
     * getSettings is the path that hands out one reused instance.
     */
    public Settings(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. A null Context fails here with
        // NullPointerException, before either field is set.
        this.appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS,
                Context.MODE_PRIVATE);
        // The Editor is made once here rather than per call, which is why every setter works only
        // on an instance that went through this constructor.
        this.prefsEditor = appSharedPrefs.edit();
    }


    /**
     * Returns the shared instance, building it on the first call. Only that first call's Context
     * reaches the constructor. On every later call the argument is not used at all, so any Context
     * works.
     */
    public static Settings getSettings(Context context)
    {
        // The instance is created only while the static field is still null. Once it is set, this
        // branch is skipped for good.
        if(settings==null)
        {
            // The Context is used to open the file and is not kept by the new object, which holds
            // only the SharedPreferences and Editor.
            settings=new Settings(context);
        }

        return settings;
    }


    public void setPurchaseFlag(boolean flag)
    {
        // Pattern shared by every setter: put one value on the shared Editor, then call commit,
        // which writes synchronously on the calling thread. The boolean that commit returns is not
        // passed on, so a caller cannot tell whether the write reached storage.
        prefsEditor.putBoolean(purchaseFlag, flag).commit();
    }

    public boolean getPurchaseFlag()
    {
        // Pattern shared by every getter: read the key with a literal default, which is returned
        // until a setter has stored a value. An unset purchase flag reads as false.
        return appSharedPrefs.getBoolean(purchaseFlag, false);
    }

    public boolean getNeverFlag()
    {
        // A stored false and a never-written key both read back as false, so this getter cannot
        // tell the two apart.
        return appSharedPrefs.getBoolean(neverFlag, false);
    }

    public void setNeverFlag(boolean flag)
    {
        prefsEditor.putBoolean(neverFlag, flag).commit();
    }

    public boolean getRatingFlag()
    {
        // Default false, matching the neighbouring flags: the rating flag counts as set only after
        // setRatingFlag(true) has been committed.
        return appSharedPrefs.getBoolean(ratingFlag, false);
    }

    public void setRatingFlag(boolean flag)
    {
        prefsEditor.putBoolean(ratingFlag, flag).commit();
    }


    public int getAppUse()
    {
        // The use count starts at 0 on a fresh file. No increment method exists, so counting means
        // reading this value and writing back the new number through setAppUse. Those are two
        // separate calls with no lock between them.
        return appSharedPrefs.getInt(useCount, 0);
    }

    public void setAppUse(int count)
    {
        // Stores the value as given, negatives included, with no bound. A caller that keeps adding
        // 1 past Integer.MAX_VALUE would hand in a wrapped negative number, and it would be stored
        // as is.
        prefsEditor.putInt(useCount, count).commit();
    }

    public void setVideoCount(int count)
    {
        // Same read-then-write shape as the use count: read getVideoCount, compute the new value,
        // and pass it here. Each call commits on its own.
        prefsEditor.putInt(videoCount, count).commit();
    }

    public int getVideoCount()
    {
        // Default 0 until setVideoCount has been called.
        return appSharedPrefs.getInt(videoCount,0);
    }

    public boolean getFirstUseFlag()
    {
        // Defaults to true, the reverse of most flags in this part of the class. A file where
        // setFirstUseFlag was never called reads as true here. It reads false only after a caller
        // commits false.
        return appSharedPrefs.getBoolean(isFirstUsed, true);
    }

    public void setFirstUseFlag(boolean flag)
    {
        prefsEditor.putBoolean(isFirstUsed, flag).commit();
    }

    public boolean getonlyOneFlag()
    {
        // Default false, so setonlyOneFlag(true) is the only way this getter ever returns true.
        return appSharedPrefs.getBoolean(onlyOne, false);
    }

    public void setonlyOneFlag(boolean flag)
    {
        prefsEditor.putBoolean(onlyOne, flag).commit();
    }

    public int getupgradeAlertCount()
    {
        // Default 0. Like the other counters it has no increment helper; callers read, add and
        // write back through setupgradeAlertCount.
        return appSharedPrefs.getInt(upgradecount, 0);
    }

    public void setupgradeAlertCount(int count)
    {
        prefsEditor.putInt(upgradecount, count).commit();
    }

    public void setInstagramFlag(boolean flag)
    {
        prefsEditor.putBoolean(instagramAlert, flag).commit();
    }

    public boolean getInstagramFlag()
    {
        // Defaults to true, so this flag counts as on for a fresh install until a caller commits
        // false.
        return appSharedPrefs.getBoolean(instagramAlert, true);
    }

    public void setOfferFlag(boolean flag)
    {
        prefsEditor.putBoolean(offerAlert, flag).commit();
    }

    public boolean getOfferFlag()
    {
        // getOfferFlag defaults to true while getNeverOfferFlag below defaults to false. On a
        // fresh file the first reads as on and the second as off until something is committed.
        return appSharedPrefs.getBoolean(offerAlert, true);
    }

    public void setNeverOfferFlag(boolean flag)
    {
        prefsEditor.putBoolean(neverAskForOffer, flag).commit();
    }

    public boolean getNeverOfferFlag()
    {
        // Default false, independent of the offer flag above: the two keys are written separately
        // and nothing here keeps them consistent.
        return appSharedPrefs.getBoolean(neverAskForOffer, false);
    }

    public void setUpdateAppFlag(boolean flag)
    {
        prefsEditor.putBoolean(updateAppFlag, flag).commit();
    }

    public boolean getUpdateAppFlag()
    {
        // Defaults to true, so this flag counts as on until setUpdateAppFlag(false) is committed.
        return appSharedPrefs.getBoolean(updateAppFlag, true);
    }

    public void setUserType(int count)
    {
        prefsEditor.putInt(userType, count).commit();
    }

    public int getUserType()
    {
        // A plain int with default 0. This class gives no meaning to any particular value and
        // accepts any int in the setter.
        return appSharedPrefs.getInt(userType, 0);
    }

    public void setNewVersionCode(String newVersion) {
        // Version codes are kept as Strings, not ints. A caller comparing versions numerically
        // must parse them itself, and non-numeric text is stored without any check.
        prefsEditor.putString(appVersionNew, newVersion).commit();
    }

    public String getNewVersionCode() {

        // An unset value reads as the text "0" rather than null, so a caller can parse it without
        // a null check. Parsing a never-written code yields 0.
        return appSharedPrefs.getString(appVersionNew, "0");
    }

    public void setPrevVersionCode(String prevVersion) {
        prefsEditor.putString(appVersionPrev, prevVersion).commit();
    }

    public String getPrevVersionCode() {

        // Same String default "0" as the new version code. Before either setter runs, both getters
        // return equal text.
        return appSharedPrefs.getString(appVersionPrev, "0");
    }

    public void setVersionCodeSetUnset(boolean flag) {
        prefsEditor.putBoolean(appVersionflagSetUnset, flag).commit();
    }

    public boolean getVersionCodeSetUnset() {

        // Defaults to true, so the set/unset marker counts as set until
        // setVersionCodeSetUnset(false) is committed.
        return appSharedPrefs.getBoolean(appVersionflagSetUnset, true);
    }

    public void set_Query_flag(boolean flag)
    {
        prefsEditor.putBoolean(queryFlag, flag).commit();
    }

    public boolean get_Query_flag()
    {
        // Reads the key stored as "queryFlage". It defaults to false until set_Query_flag(true) is
        // committed.
        return appSharedPrefs.getBoolean(queryFlag, false);
    }

    public void set_Query_Time(int time)
    {
        prefsEditor.putInt(queryTime, time).commit();
    }

    public int get_Query_Time()
    {
        // Unlike the counters above, the default here is 1, not 0, so an unset query time reads as
        // 1.
        return appSharedPrefs.getInt(queryTime, 1);
    }

    public void set_Query_Fire_Time(long time)
    {
        // Written with putLong, so the key must also be read with getLong; reading it with getInt
        // would throw ClassCastException.
        prefsEditor.putLong(queryFireTime, time).commit();
    }

    public long get_Query_Fire_Time()
    {
        // Default 0 until set_Query_Fire_Time has stored a value.
        return appSharedPrefs.getLong(queryFireTime, 0);
    }

    public void set_PickVideoActivity_activity_banner(boolean banner) {
        prefsEditor.putBoolean(PickVideoActivity_activity_banner, banner).commit();
    }

    public boolean get_PickVideoActivity_activity_banner() {
        // Banner switches in every screen group default to true, so a banner counts as enabled
        // until its setter commits false.
        return appSharedPrefs.getBoolean(PickVideoActivity_activity_banner, true);
    }

    public void set_PickVideoActivity_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(PickVideoActivity_activity_interstitial, interstitial).commit();
    }

    public boolean get_PickVideoActivity_activity_interstitial() {
        // Default false for this screen. The interstitial default is not the same in every group:
        // ListActivity, EditCutsNew, ActivityAudioGallery and Navigation use true.
        return appSharedPrefs.getBoolean(PickVideoActivity_activity_interstitial, false);
    }

    public void set_PickVideoActivity_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(PickVideoActivity_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_PickVideoActivity_activity_interstitial_counter_parse() {
        // In each _parse/_app pair the _parse getter defaults to 0 and the _app getter to -1.
        // Example: on a fresh file this returns 0 and the _app getter below returns -1.
        return appSharedPrefs.getInt(PickVideoActivity_activity_interstitial_counter_parse, 0);
    }

    public void set_PickVideoActivity_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(PickVideoActivity_activity_interstitial_counter_app, counter).commit();
    }

    public int get_PickVideoActivity_activity_interstitial_counter_app() {
        // The -1 default separates never-written from a stored 0, as long as no caller stores -1
        // itself.
        return appSharedPrefs.getInt(PickVideoActivity_activity_interstitial_counter_app, -1);
    }

    public void set_PickVideoActivity_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(PickVideoActivity_activity_init_banner_parse, init_banner).commit();
    }

    public int get_PickVideoActivity_activity_init_banner_parse() {
        return appSharedPrefs.getInt(PickVideoActivity_activity_init_banner_parse, 0);
    }

    public void set_PickVideoActivity_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(PickVideoActivity_activity_init_banner_app, init_banner).commit();
    }

    public int get_PickVideoActivity_activity_init_banner_app() {
        // The init_banner pair follows the same 0 / -1 default split as the counter pair.
        return appSharedPrefs.getInt(PickVideoActivity_activity_init_banner_app, -1);
    }

    public void set_PickVideoActivity_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(PickVideoActivity_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_PickVideoActivity_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(PickVideoActivity_activity_init_interstitial_parse, 0);
    }

    public void set_PickVideoActivity_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(PickVideoActivity_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_PickVideoActivity_activity_init_interstitial_app() {
        // The init_interstitial pair uses the same split: a fresh file reads 0 for _parse and -1
        // for _app.
        return appSharedPrefs.getInt(PickVideoActivity_activity_init_interstitial_app, -1);
    }

    public void set_PickVideoActivity_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(PickVideoActivity_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_PickVideoActivity_activity_interstitial_app_only_once() {
        // The once-only flag defaults to true here. EditCutsNew, ActivityAudioGallery and
        // Navigation default it to false instead, so their reads differ on a fresh file.
        return appSharedPrefs.getBoolean(PickVideoActivity_activity_interstitial_app_only_once, true);
    }

    ///TextWriteActivity
    public void set_TextWriteActivity_activity_banner(boolean banner) {
        // TextWriteActivity group: the same nine keys and the same defaults as PickVideoActivity.
        // That is banner true, interstitial false, _parse 0, _app -1, and once-only true.
        prefsEditor.putBoolean(TextWriteActivity_activity_banner, banner).commit();
    }

    public boolean get_TextWriteActivity_activity_banner() {
        return appSharedPrefs.getBoolean(TextWriteActivity_activity_banner, true);
    }

    public void set_TextWriteActivity_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(TextWriteActivity_activity_interstitial, interstitial).commit();
    }

    public boolean get_TextWriteActivity_activity_interstitial() {
        // Default false, as in PickVideoActivity.
        return appSharedPrefs.getBoolean(TextWriteActivity_activity_interstitial, false);
    }

    public void set_TextWriteActivity_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(TextWriteActivity_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_TextWriteActivity_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(TextWriteActivity_activity_interstitial_counter_parse, 0);
    }

    public void set_TextWriteActivity_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(TextWriteActivity_activity_interstitial_counter_app, counter).commit();
    }

    public int get_TextWriteActivity_activity_interstitial_counter_app() {
        // Returns -1 until set_TextWriteActivity_activity_interstitial_counter_app stores a value.
        return appSharedPrefs.getInt(TextWriteActivity_activity_interstitial_counter_app, -1);
    }

    public void set_TextWriteActivity_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(TextWriteActivity_activity_init_banner_parse, init_banner).commit();
    }

    public int get_TextWriteActivity_activity_init_banner_parse() {
        return appSharedPrefs.getInt(TextWriteActivity_activity_init_banner_parse, 0);
    }

    public void set_TextWriteActivity_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(TextWriteActivity_activity_init_banner_app, init_banner).commit();
    }

    public int get_TextWriteActivity_activity_init_banner_app() {
        return appSharedPrefs.getInt(TextWriteActivity_activity_init_banner_app, -1);
    }

    public void set_TextWriteActivity_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(TextWriteActivity_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_TextWriteActivity_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(TextWriteActivity_activity_init_interstitial_parse, 0);
    }

    public void set_TextWriteActivity_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(TextWriteActivity_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_TextWriteActivity_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(TextWriteActivity_activity_init_interstitial_app, -1);
    }

    public void set_TextWriteActivity_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(TextWriteActivity_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_TextWriteActivity_activity_interstitial_app_only_once() {
        // Default true, the common case among the screen groups.
        return appSharedPrefs.getBoolean(TextWriteActivity_activity_interstitial_app_only_once, true);
    }

    //ListActivity
    public void set_ListActivity_activity_banner(boolean banner) {
        // ListActivity group: same nine keys. Its interstitial switch is one of the four that
        // default to true.
        prefsEditor.putBoolean(ListActivity_activity_banner, banner).commit();
    }

    public boolean get_ListActivity_activity_banner() {
        return appSharedPrefs.getBoolean(ListActivity_activity_banner, true);
    }

    public void set_ListActivity_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(ListActivity_activity_interstitial, interstitial).commit();
    }

    public boolean get_ListActivity_activity_interstitial() {
        // Default true, so on a fresh file this screen's interstitial reads as enabled, unlike
        // PickVideoActivity and TextWriteActivity.
        return appSharedPrefs.getBoolean(ListActivity_activity_interstitial, true);
    }

    public void set_ListActivity_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(ListActivity_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_ListActivity_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(ListActivity_activity_interstitial_counter_parse, 0);
    }

    public void set_ListActivity_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(ListActivity_activity_interstitial_counter_app, counter).commit();
    }

    public int get_ListActivity_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(ListActivity_activity_interstitial_counter_app, -1);
    }

    public void set_ListActivity_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(ListActivity_activity_init_banner_parse, init_banner).commit();
    }

    public int get_ListActivity_activity_init_banner_parse() {
        return appSharedPrefs.getInt(ListActivity_activity_init_banner_parse, 0);
    }

    public void set_ListActivity_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(ListActivity_activity_init_banner_app, init_banner).commit();
    }

    public int get_ListActivity_activity_init_banner_app() {
        return appSharedPrefs.getInt(ListActivity_activity_init_banner_app, -1);
    }

    public void set_ListActivity_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(ListActivity_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_ListActivity_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(ListActivity_activity_init_interstitial_parse, 0);
    }

    public void set_ListActivity_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(ListActivity_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_ListActivity_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(ListActivity_activity_init_interstitial_app, -1);
    }

    public void set_ListActivity_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(ListActivity_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_ListActivity_activity_interstitial_app_only_once() {
        // Once-only flag defaults to true for this group.
        return appSharedPrefs.getBoolean(ListActivity_activity_interstitial_app_only_once, true);
    }

    //AudioList
    public void set_AudioList_activity_banner(boolean banner) {
        // AudioList group: same key layout and the same defaults as PickVideoActivity.
        prefsEditor.putBoolean(AudioList_activity_banner, banner).commit();
    }

    public boolean get_AudioList_activity_banner() {
        return appSharedPrefs.getBoolean(AudioList_activity_banner, true);
    }

    public void set_AudioList_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(AudioList_activity_interstitial, interstitial).commit();
    }

    public boolean get_AudioList_activity_interstitial() {
        // Default false; only a committed true makes this read true.
        return appSharedPrefs.getBoolean(AudioList_activity_interstitial, false);
    }

    public void set_AudioList_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(AudioList_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_AudioList_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(AudioList_activity_interstitial_counter_parse, 0);
    }

    public void set_AudioList_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(AudioList_activity_interstitial_counter_app, counter).commit();
    }

    public int get_AudioList_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(AudioList_activity_interstitial_counter_app, -1);
    }

    public void set_AudioList_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(AudioList_activity_init_banner_parse, init_banner).commit();
    }

    public int get_AudioList_activity_init_banner_parse() {
        return appSharedPrefs.getInt(AudioList_activity_init_banner_parse, 0);
    }

    public void set_AudioList_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(AudioList_activity_init_banner_app, init_banner).commit();
    }

    public int get_AudioList_activity_init_banner_app() {
        return appSharedPrefs.getInt(AudioList_activity_init_banner_app, -1);
    }

    public void set_AudioList_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(AudioList_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_AudioList_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(AudioList_activity_init_interstitial_parse, 0);
    }

    public void set_AudioList_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(AudioList_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_AudioList_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(AudioList_activity_init_interstitial_app, -1);
    }

    public void set_AudioList_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(AudioList_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_AudioList_activity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(AudioList_activity_interstitial_app_only_once, true);
    }

    //EditCutsNew
    public void set_EditCutsNew_activity_banner(boolean banner) {
        // EditCutsNew group: its interstitial key string ends in "interstitia", and two of its
        // defaults differ from PickVideoActivity, as noted on the two getters below.
        prefsEditor.putBoolean(EditCutsNew_activity_banner, banner).commit();
    }

    public boolean get_EditCutsNew_activity_banner() {
        return appSharedPrefs.getBoolean(EditCutsNew_activity_banner, true);
    }

    public void set_EditCutsNew_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(EditCutsNew_activity_interstitial, interstitial).commit();
    }

    public boolean get_EditCutsNew_activity_interstitial() {
        // Default true for this group.
        return appSharedPrefs.getBoolean(EditCutsNew_activity_interstitial, true);
    }

    public void set_EditCutsNew_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(EditCutsNew_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_EditCutsNew_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(EditCutsNew_activity_interstitial_counter_parse, 0);
    }

    public void set_EditCutsNew_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(EditCutsNew_activity_interstitial_counter_app, counter).commit();
    }

    public int get_EditCutsNew_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(EditCutsNew_activity_interstitial_counter_app, -1);
    }

    public void set_EditCutsNew_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(EditCutsNew_activity_init_banner_parse, init_banner).commit();
    }

    public int get_EditCutsNew_activity_init_banner_parse() {
        return appSharedPrefs.getInt(EditCutsNew_activity_init_banner_parse, 0);
    }

    public void set_EditCutsNew_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(EditCutsNew_activity_init_banner_app, init_banner).commit();
    }

    public int get_EditCutsNew_activity_init_banner_app() {
        return appSharedPrefs.getInt(EditCutsNew_activity_init_banner_app, -1);
    }

    public void set_EditCutsNew_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(EditCutsNew_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_EditCutsNew_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(EditCutsNew_activity_init_interstitial_parse, 0);
    }

    public void set_EditCutsNew_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(EditCutsNew_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_EditCutsNew_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(EditCutsNew_activity_init_interstitial_app, -1);
    }

    public void set_EditCutsNew_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(EditCutsNew_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_EditCutsNew_activity_interstitial_app_only_once() {
        // Default false, one of the three groups whose once-only flag starts off rather than on.
        return appSharedPrefs.getBoolean(EditCutsNew_activity_interstitial_app_only_once, false);
    }

    //ShareVideoActivity
    public void set_ShareVideoActivity_activity_banner(boolean banner) {
        // ShareVideoActivity group: defaults match PickVideoActivity, and its interstitial key
        // string ends in "interstitia".
        prefsEditor.putBoolean(ShareVideoActivity_activity_banner, banner).commit();
    }

    public boolean get_ShareVideoActivity_activity_banner() {
        return appSharedPrefs.getBoolean(ShareVideoActivity_activity_banner, true);
    }

    public void set_ShareVideoActivity_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(ShareVideoActivity_activity_interstitial, interstitial).commit();
    }

    public boolean get_ShareVideoActivity_activity_interstitial() {
        // Default false.
        return appSharedPrefs.getBoolean(ShareVideoActivity_activity_interstitial, false);
    }

    public void set_ShareVideoActivity_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(ShareVideoActivity_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_ShareVideoActivity_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(ShareVideoActivity_activity_interstitial_counter_parse, 0);
    }

    public void set_ShareVideoActivity_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(ShareVideoActivity_activity_interstitial_counter_app, counter).commit();
    }

    public int get_ShareVideoActivity_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(ShareVideoActivity_activity_interstitial_counter_app, -1);
    }

    public void set_ShareVideoActivity_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(ShareVideoActivity_activity_init_banner_parse, init_banner).commit();
    }

    public int get_ShareVideoActivity_activity_init_banner_parse() {
        return appSharedPrefs.getInt(ShareVideoActivity_activity_init_banner_parse, 0);
    }

    public void set_ShareVideoActivity_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(ShareVideoActivity_activity_init_banner_app, init_banner).commit();
    }

    public int get_ShareVideoActivity_activity_init_banner_app() {
        return appSharedPrefs.getInt(ShareVideoActivity_activity_init_banner_app, -1);
    }

    public void set_ShareVideoActivity_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(ShareVideoActivity_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_ShareVideoActivity_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(ShareVideoActivity_activity_init_interstitial_parse, 0);
    }

    public void set_ShareVideoActivity_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(ShareVideoActivity_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_ShareVideoActivity_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(ShareVideoActivity_activity_init_interstitial_app, -1);
    }

    public void set_ShareVideoActivity_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(ShareVideoActivity_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_ShareVideoActivity_activity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(ShareVideoActivity_activity_interstitial_app_only_once, true);
    }

    //ViewVideo
    public void set_ViewVideo_activity_banner(boolean banner) {
        // ViewVideo group: defaults match PickVideoActivity, with the interstitial key spelled
        // "interstitia".
        prefsEditor.putBoolean(ViewVideo_activity_banner, banner).commit();
    }

    public boolean get_ViewVideo_activity_banner() {
        return appSharedPrefs.getBoolean(ViewVideo_activity_banner, true);
    }

    public void set_ViewVideo_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(ViewVideo_activity_interstitial, interstitial).commit();
    }

    public boolean get_ViewVideo_activity_interstitial() {
        // Default false.
        return appSharedPrefs.getBoolean(ViewVideo_activity_interstitial, false);
    }

    public void set_ViewVideo_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(ViewVideo_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_ViewVideo_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(ViewVideo_activity_interstitial_counter_parse, 0);
    }

    public void set_ViewVideo_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(ViewVideo_activity_interstitial_counter_app, counter).commit();
    }

    public int get_ViewVideo_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(ViewVideo_activity_interstitial_counter_app, -1);
    }

    public void set_ViewVideo_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(ViewVideo_activity_init_banner_parse, init_banner).commit();
    }

    public int get_ViewVideo_activity_init_banner_parse() {
        return appSharedPrefs.getInt(ViewVideo_activity_init_banner_parse, 0);
    }

    public void set_ViewVideo_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(ViewVideo_activity_init_banner_app, init_banner).commit();
    }

    public int get_ViewVideo_activity_init_banner_app() {
        return appSharedPrefs.getInt(ViewVideo_activity_init_banner_app, -1);
    }

    public void set_ViewVideo_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(ViewVideo_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_ViewVideo_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(ViewVideo_activity_init_interstitial_parse, 0);
    }

    public void set_ViewVideo_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(ViewVideo_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_ViewVideo_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(ViewVideo_activity_init_interstitial_app, -1);
    }

    public void set_ViewVideo_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(ViewVideo_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_ViewVideo_activity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(ViewVideo_activity_interstitial_app_only_once, true);
    }

    //ActivityGrabFrame
    public void set_ActivityGrabFrame_activity_banner(boolean banner) {
        // ActivityGrabFrame group: defaults match PickVideoActivity.
        prefsEditor.putBoolean(ActivityGrabFrame_activity_banner, banner).commit();
    }

    public boolean get_ActivityGrabFrame_activity_banner() {
        return appSharedPrefs.getBoolean(ActivityGrabFrame_activity_banner, true);
    }

    public void set_ActivityGrabFrame_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(ActivityGrabFrame_activity_interstitial, interstitial).commit();
    }

    public boolean get_ActivityGrabFrame_activity_interstitial() {
        // Default false.
        return appSharedPrefs.getBoolean(ActivityGrabFrame_activity_interstitial, false);
    }

    public void set_ActivityGrabFrame_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(ActivityGrabFrame_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_ActivityGrabFrame_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(ActivityGrabFrame_activity_interstitial_counter_parse, 0);
    }

    public void set_ActivityGrabFrame_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(ActivityGrabFrame_activity_interstitial_counter_app, counter).commit();
    }

    public int get_ActivityGrabFrame_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(ActivityGrabFrame_activity_interstitial_counter_app, -1);
    }

    public void set_ActivityGrabFrame_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(ActivityGrabFrame_activity_init_banner_parse, init_banner).commit();
    }

    public int get_ActivityGrabFrame_activity_init_banner_parse() {
        return appSharedPrefs.getInt(ActivityGrabFrame_activity_init_banner_parse, 0);
    }

    public void set_ActivityGrabFrame_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(ActivityGrabFrame_activity_init_banner_app, init_banner).commit();
    }

    public int get_ActivityGrabFrame_activity_init_banner_app() {
        return appSharedPrefs.getInt(ActivityGrabFrame_activity_init_banner_app, -1);
    }

    public void set_ActivityGrabFrame_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(ActivityGrabFrame_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_ActivityGrabFrame_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(ActivityGrabFrame_activity_init_interstitial_parse, 0);
    }

    public void set_ActivityGrabFrame_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(ActivityGrabFrame_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_ActivityGrabFrame_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(ActivityGrabFrame_activity_init_interstitial_app, -1);
    }

    public void set_ActivityGrabFrame_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(ActivityGrabFrame_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_ActivityGrabFrame_activity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(ActivityGrabFrame_activity_interstitial_app_only_once, true);
    }

    //ActivityAudioGallery
    public void set_ActivityAudioGallery_activity_banner(boolean banner) {
        // ActivityAudioGallery group: both its interstitial switch and its once-only flag differ
        // from the PickVideoActivity defaults.
        prefsEditor.putBoolean(ActivityAudioGallery_activity_banner, banner).commit();
    }

    public boolean get_ActivityAudioGallery_activity_banner() {
        return appSharedPrefs.getBoolean(ActivityAudioGallery_activity_banner, true);
    }

    public void set_ActivityAudioGallery_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(ActivityAudioGallery_activity_interstitial, interstitial).commit();
    }

    public boolean get_ActivityAudioGallery_activity_interstitial() {
        // Default true for this group.
        return appSharedPrefs.getBoolean(ActivityAudioGallery_activity_interstitial, true);
    }

    public void set_ActivityAudioGallery_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(ActivityAudioGallery_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_ActivityAudioGallery_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(ActivityAudioGallery_activity_interstitial_counter_parse, 0);
    }

    public void set_ActivityAudioGallery_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(ActivityAudioGallery_activity_interstitial_counter_app, counter).commit();
    }

    public int get_ActivityAudioGallery_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(ActivityAudioGallery_activity_interstitial_counter_app, -1);
    }

    public void set_ActivityAudioGallery_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(ActivityAudioGallery_activity_init_banner_parse, init_banner).commit();
    }

    public int get_ActivityAudioGallery_activity_init_banner_parse() {
        return appSharedPrefs.getInt(ActivityAudioGallery_activity_init_banner_parse, 0);
    }

    public void set_ActivityAudioGallery_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(ActivityAudioGallery_activity_init_banner_app, init_banner).commit();
    }

    public int get_ActivityAudioGallery_activity_init_banner_app() {
        return appSharedPrefs.getInt(ActivityAudioGallery_activity_init_banner_app, -1);
    }

    public void set_ActivityAudioGallery_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(ActivityAudioGallery_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_ActivityAudioGallery_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(ActivityAudioGallery_activity_init_interstitial_parse, 0);
    }

    public void set_ActivityAudioGallery_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(ActivityAudioGallery_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_ActivityAudioGallery_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(ActivityAudioGallery_activity_init_interstitial_app, -1);
    }

    public void set_ActivityAudioGallery_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(ActivityAudioGallery_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_ActivityAudioGallery_activity_interstitial_app_only_once() {
        // Default false here, unlike most groups.
        return appSharedPrefs.getBoolean(ActivityAudioGallery_activity_interstitial_app_only_once, false);
    }

    //JoinSelectionNew
    public void set_JoinSelectionNew_activity_banner(boolean banner) {
        // JoinSelectionNew group: defaults match PickVideoActivity.
        prefsEditor.putBoolean(JoinSelectionNew_activity_banner, banner).commit();
    }

    public boolean get_JoinSelectionNew_activity_banner() {
        return appSharedPrefs.getBoolean(JoinSelectionNew_activity_banner, true);
    }

    public void set_JoinSelectionNew_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(JoinSelectionNew_activity_interstitial, interstitial).commit();
    }

    public boolean get_JoinSelectionNew_activity_interstitial() {
        // Default false.
        return appSharedPrefs.getBoolean(JoinSelectionNew_activity_interstitial, false);
    }

    public void set_JoinSelectionNew_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(JoinSelectionNew_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_JoinSelectionNew_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(JoinSelectionNew_activity_interstitial_counter_parse, 0);
    }

    public void set_JoinSelectionNew_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(JoinSelectionNew_activity_interstitial_counter_app, counter).commit();
    }

    public int get_JoinSelectionNew_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(JoinSelectionNew_activity_interstitial_counter_app, -1);
    }

    public void set_JoinSelectionNew_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(JoinSelectionNew_activity_init_banner_parse, init_banner).commit();
    }

    public int get_JoinSelectionNew_activity_init_banner_parse() {
        return appSharedPrefs.getInt(JoinSelectionNew_activity_init_banner_parse, 0);
    }

    public void set_JoinSelectionNew_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(JoinSelectionNew_activity_init_banner_app, init_banner).commit();
    }

    public int get_JoinSelectionNew_activity_init_banner_app() {
        return appSharedPrefs.getInt(JoinSelectionNew_activity_init_banner_app, -1);
    }

    public void set_JoinSelectionNew_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(JoinSelectionNew_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_JoinSelectionNew_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(JoinSelectionNew_activity_init_interstitial_parse, 0);
    }

    public void set_JoinSelectionNew_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(JoinSelectionNew_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_JoinSelectionNew_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(JoinSelectionNew_activity_init_interstitial_app, -1);
    }

    public void set_JoinSelectionNew_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(JoinSelectionNew_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_JoinSelectionNew_activity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(JoinSelectionNew_activity_interstitial_app_only_once, true);
    }

    //MediaList
    public void set_MediaList_activity_banner(boolean banner) {
        // MediaList group: defaults match PickVideoActivity.
        prefsEditor.putBoolean(MediaList_activity_banner, banner).commit();
    }

    public boolean get_MediaList_activity_banner() {
        return appSharedPrefs.getBoolean(MediaList_activity_banner, true);
    }

    public void set_MediaList_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(MediaList_activity_interstitial, interstitial).commit();
    }

    public boolean get_MediaList_activity_interstitial() {
        // Default false.
        return appSharedPrefs.getBoolean(MediaList_activity_interstitial, false);
    }

    public void set_MediaList_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(MediaList_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_MediaList_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(MediaList_activity_interstitial_counter_parse, 0);
    }

    public void set_MediaList_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(MediaList_activity_interstitial_counter_app, counter).commit();
    }

    public int get_MediaList_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(MediaList_activity_interstitial_counter_app, -1);
    }

    public void set_MediaList_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(MediaList_activity_init_banner_parse, init_banner).commit();
    }

    public int get_MediaList_activity_init_banner_parse() {
        return appSharedPrefs.getInt(MediaList_activity_init_banner_parse, 0);
    }

    public void set_MediaList_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(MediaList_activity_init_banner_app, init_banner).commit();
    }

    public int get_MediaList_activity_init_banner_app() {
        return appSharedPrefs.getInt(MediaList_activity_init_banner_app, -1);
    }

    public void set_MediaList_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(MediaList_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_MediaList_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(MediaList_activity_init_interstitial_parse, 0);
    }

    public void set_MediaList_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(MediaList_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_MediaList_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(MediaList_activity_init_interstitial_app, -1);
    }

    public void set_MediaList_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(MediaList_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_MediaList_activity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(MediaList_activity_interstitial_app_only_once, true);
    }

    //ActivityMp3
    public void set_ActivityMp3_activity_banner(boolean banner) {
        // ActivityMp3 group: defaults match PickVideoActivity.
        prefsEditor.putBoolean(ActivityMp3_activity_banner, banner).commit();
    }

    public boolean get_ActivityMp3_activity_banner() {
        return appSharedPrefs.getBoolean(ActivityMp3_activity_banner, true);
    }

    public void set_ActivityMp3_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(ActivityMp3_activity_interstitial, interstitial).commit();
    }

    public boolean get_ActivityMp3_activity_interstitial() {
        // Default false.
        return appSharedPrefs.getBoolean(ActivityMp3_activity_interstitial, false);
    }

    public void set_ActivityMp3_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(ActivityMp3_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_ActivityMp3_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(ActivityMp3_activity_interstitial_counter_parse, 0);
    }

    public void set_ActivityMp3_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(ActivityMp3_activity_interstitial_counter_app, counter).commit();
    }

    public int get_ActivityMp3_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(ActivityMp3_activity_interstitial_counter_app, -1);
    }

    public void set_ActivityMp3_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(ActivityMp3_activity_init_banner_parse, init_banner).commit();
    }

    public int get_ActivityMp3_activity_init_banner_parse() {
        return appSharedPrefs.getInt(ActivityMp3_activity_init_banner_parse, 0);
    }

    public void set_ActivityMp3_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(ActivityMp3_activity_init_banner_app, init_banner).commit();
    }

    public int get_ActivityMp3_activity_init_banner_app() {
        return appSharedPrefs.getInt(ActivityMp3_activity_init_banner_app, -1);
    }

    public void set_ActivityMp3_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(ActivityMp3_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_ActivityMp3_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(ActivityMp3_activity_init_interstitial_parse, 0);
    }

    public void set_ActivityMp3_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(ActivityMp3_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_ActivityMp3_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(ActivityMp3_activity_init_interstitial_app, -1);
    }

    public void set_ActivityMp3_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(ActivityMp3_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_ActivityMp3_activity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(ActivityMp3_activity_interstitial_app_only_once, true);
    }

    //Navigation
    public void set_Navigation_activity_banner(boolean banner) {
        // Navigation group: the interstitial switch defaults to true and the once-only flag to
        // false, the same pairing as EditCutsNew and ActivityAudioGallery.
        prefsEditor.putBoolean(Navigation_activity_banner, banner).commit();
    }

    public boolean get_Navigation_activity_banner() {
        return appSharedPrefs.getBoolean(Navigation_activity_banner, true);
    }

    public void set_Navigation_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(Navigation_activity_interstitial, interstitial).commit();
    }

    public boolean get_Navigation_activity_interstitial() {
        // Default true.
        return appSharedPrefs.getBoolean(Navigation_activity_interstitial, true);
    }

    public void set_Navigation_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(Navigation_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_Navigation_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(Navigation_activity_interstitial_counter_parse, 0);
    }

    public void set_Navigation_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(Navigation_activity_interstitial_counter_app, counter).commit();
    }

    public int get_Navigation_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(Navigation_activity_interstitial_counter_app, -1);
    }

    public void set_Navigation_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(Navigation_activity_init_banner_parse, init_banner).commit();
    }

    public int get_Navigation_activity_init_banner_parse() {
        return appSharedPrefs.getInt(Navigation_activity_init_banner_parse, 0);
    }

    public void set_Navigation_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(Navigation_activity_init_banner_app, init_banner).commit();
    }

    public int get_Navigation_activity_init_banner_app() {
        return appSharedPrefs.getInt(Navigation_activity_init_banner_app, -1);
    }

    public void set_Navigation_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(Navigation_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_Navigation_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(Navigation_activity_init_interstitial_parse, 0);
    }

    public void set_Navigation_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(Navigation_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_Navigation_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(Navigation_activity_init_interstitial_app, -1);
    }

    public void set_Navigation_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(Navigation_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_Navigation_activity_interstitial_app_only_once() {
        // Default false.
        return appSharedPrefs.getBoolean(Navigation_activity_interstitial_app_only_once, false);
    }


    //TryAddText
    public void set_TryAddText_activity_banner(boolean banner) {
        // TryAddText group: the last of the screen groups, with the same defaults as
        // PickVideoActivity.
        prefsEditor.putBoolean(TryAddText_activity_banner, banner).commit();
    }

    public boolean get_TryAddText_activity_banner() {
        return appSharedPrefs.getBoolean(TryAddText_activity_banner, true);
    }

    public void set_TryAddText_activity_interstitial(boolean interstitial) {
        prefsEditor.putBoolean(TryAddText_activity_interstitial, interstitial).commit();
    }

    public boolean get_TryAddText_activity_interstitial() {
        // Default false.
        return appSharedPrefs.getBoolean(TryAddText_activity_interstitial, false);
    }

    public void set_TryAddText_activity_interstitial_counter_parse(int counter) {
        prefsEditor.putInt(TryAddText_activity_interstitial_counter_parse, counter).commit();
    }

    public int get_TryAddText_activity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(TryAddText_activity_interstitial_counter_parse, 0);
    }

    public void set_TryAddText_activity_interstitial_counter_app(int counter) {
        prefsEditor.putInt(TryAddText_activity_interstitial_counter_app, counter).commit();
    }

    public int get_TryAddText_activity_interstitial_counter_app() {
        return appSharedPrefs.getInt(TryAddText_activity_interstitial_counter_app, -1);
    }

    public void set_TryAddText_activity_init_banner_parse(int init_banner) {
        prefsEditor.putInt(TryAddText_activity_init_banner_parse, init_banner).commit();
    }

    public int get_TryAddText_activity_init_banner_parse() {
        return appSharedPrefs.getInt(TryAddText_activity_init_banner_parse, 0);
    }

    public void set_TryAddText_activity_init_banner_app(int init_banner) {
        prefsEditor.putInt(TryAddText_activity_init_banner_app, init_banner).commit();
    }

    public int get_TryAddText_activity_init_banner_app() {
        return appSharedPrefs.getInt(TryAddText_activity_init_banner_app, -1);
    }

    public void set_TryAddText_activity_init_interstitial_parse(int init_interstitial) {
        prefsEditor.putInt(TryAddText_activity_init_interstitial_parse, init_interstitial).commit();
    }

    public int get_TryAddText_activity_init_interstitial_parse() {
        return appSharedPrefs.getInt(TryAddText_activity_init_interstitial_parse, 0);
    }

    public void set_TryAddText_activity_init_interstitial_app(int init_interstitial) {
        prefsEditor.putInt(TryAddText_activity_init_interstitial_app, init_interstitial).commit();
    }

    public int get_TryAddText_activity_init_interstitial_app() {
        return appSharedPrefs.getInt(TryAddText_activity_init_interstitial_app, -1);
    }

    public void set_TryAddText_activity_interstitial_app_only_once(boolean interstitial) {
        prefsEditor.putBoolean(TryAddText_activity_interstitial_app_only_once, interstitial).commit();
    }

    public boolean get_TryAddText_activity_interstitial_app_only_once() {
        // Default true.
        return appSharedPrefs.getBoolean(TryAddText_activity_interstitial_app_only_once, true);
    }

    //OTHER

    public void set_navigation_activity_native_ads_1(boolean navigation_activity_native_ads_1_flag) {
        // Per-location native-ad switches. Each is a single boolean key with its own setter and
        // getter. The this. prefix picks the key field, which shares its name with the parameter.
        prefsEditor.putBoolean(this.navigation_activity_native_ads_1, navigation_activity_native_ads_1_flag).commit();
    }

    public boolean get_navigation_activity_native_ads_1() {
        // Like the other per-location native-ad flags, this defaults to true until false is
        // committed.
        return appSharedPrefs.getBoolean(this.navigation_activity_native_ads_1, true);
    }


    public void set_ActivityVideoList_activity_native_ads_1(boolean ActivityVideoList_activity_native_ads_1_flag) {
        prefsEditor.putBoolean(this.ActivityVideoList_activity_native_ads_1, ActivityVideoList_activity_native_ads_1_flag).commit();
    }

    public boolean get_ActivityVideoList_activity_native_ads_1() {
        return appSharedPrefs.getBoolean(this.ActivityVideoList_activity_native_ads_1, true);
    }

    public void set_ActivityImageList_activity_native_ads_1(boolean ActivityImageList_activity_native_ads_1_flag) {
        prefsEditor.putBoolean(this.ActivityImageList_activity_native_ads_1, ActivityImageList_activity_native_ads_1_flag).commit();
    }

    public boolean get_ActivityImageList_activity_native_ads_1() {
        return appSharedPrefs.getBoolean(this.ActivityImageList_activity_native_ads_1, true);
    }

    public void set_navigation_native_ads_Inside_Bucket(boolean navigation_native_ads_Inside_Bucket_flag) {
        prefsEditor.putBoolean(this.navigation_native_ads_Inside_Bucket, navigation_native_ads_Inside_Bucket_flag).commit();
    }

    public boolean get_navigation_native_ads_Inside_Bucket() {
        return appSharedPrefs.getBoolean(this.navigation_native_ads_Inside_Bucket, true);
    }

    public void set_ActivityAudioList_activity_native_ads_1(boolean ActivityAudioList_activity_native_ads_1_flag) {
        prefsEditor.putBoolean(this.ActivityAudioList_activity_native_ads_1, ActivityAudioList_activity_native_ads_1_flag).commit();
    }

    public boolean get_ActivityAudioList_activity_native_ads_1() {
        return appSharedPrefs.getBoolean(this.ActivityAudioList_activity_native_ads_1, true);
    }

    public void set_dialog_genration_video_native_ads(boolean dialog_genration_video_native_ads_flag) {
        prefsEditor.putBoolean(this.dialog_genration_video_native_ads, dialog_genration_video_native_ads_flag).commit();
    }

    public boolean get_dialog_genration_video_native_ads() {
        return appSharedPrefs.getBoolean(this.dialog_genration_video_native_ads, true);
    }

    public void set_dialog_exitApp_native_ads(boolean dialog_exitApp_native_ads_flag) {
        prefsEditor.putBoolean(this.dialog_exitApp_native_ads, dialog_exitApp_native_ads_flag).commit();
    }

    public boolean get_dialog_exitApp_native_ads() {
        return appSharedPrefs.getBoolean(this.dialog_exitApp_native_ads, true);
    }

    public void set_native_ads_switch(boolean native_ads_switch_flag) {
        prefsEditor.putBoolean(this.NATIVE_ADS_SWITCH, native_ads_switch_flag).commit();
    }

    public boolean get_native_ads_switch() {
        // The one native-ad boolean here whose default is false. Every other native-ad flag in
        // this class defaults to true.
        return appSharedPrefs.getBoolean(this.NATIVE_ADS_SWITCH, false);
    }

    /**
     * Writes only the facebook_native_ads_flag key.
     * NATIVE_ADS_SWITCH is left as it was.
     */
    public void set_facebook_native_ads_flag(boolean facebook_native_ads_flag) {
        prefsEditor.putBoolean(this.FACEBOOK_NATIVE_ADS_FLAG, facebook_native_ads_flag).commit();
    }

    public boolean get_facebook_native_ads_flag() {
        // Defaults to true. Together with the setter above, it touches no key other than its own.
        return appSharedPrefs.getBoolean(this.FACEBOOK_NATIVE_ADS_FLAG, true);
    }

    /**
     * Writes only the google_native_ads_flag key.
     */
    public void set_google_native_ads_flag(boolean google_native_ads_flag) {
        prefsEditor.putBoolean(this.GOOGLE_NATIVE_ADS_FLAG, google_native_ads_flag).commit();
    }

    public boolean get_google_native_ads_flag() {
        // Defaults to true, read from its own key only.
        return appSharedPrefs.getBoolean(this.GOOGLE_NATIVE_ADS_FLAG, true);
    }

    public void set_native_ads_on_off_flag(boolean native_ads_on_off_flag) {
        prefsEditor.putBoolean(this.NATIVE_ADS_ON_OFF_FLAG, native_ads_on_off_flag).commit();
    }

    public boolean get_native_ads_on_off_flag() {
        // Defaults to true until set_native_ads_on_off_flag(false) is committed.
        return appSharedPrefs.getBoolean(this.NATIVE_ADS_ON_OFF_FLAG, true);
    }

    public void set_screen_1_native_ads_preference(int native_ads_prefrence) {
        prefsEditor.putInt(this.SCREEN_1_NATIVE_ADS_PREFERENCE, native_ads_prefrence).commit();
    }

    public int get_screen_1_native_ads_preference() {
        // The per-screen preference is an int defaulting to 0. get_native_ads_prefrence reaches it
        // by key name as well as through this getter.
        return appSharedPrefs.getInt(this.SCREEN_1_NATIVE_ADS_PREFERENCE, 0);
    }

    public void set_screen_1_facebook_native_ads_flag(boolean screen_native_ads_facebook_flag) {
        prefsEditor.putBoolean(this.SCREEN_1_NATIVE_ADS_FACEBOOK_FLAG, screen_native_ads_facebook_flag).commit();
    }

    public boolean get_screen_1_facebook_native_ads_flag() {
        // The per-screen provider flags all default to true. get_on_off_native_ads_prefrence
        // reaches them by key name.
        return appSharedPrefs.getBoolean(this.SCREEN_1_NATIVE_ADS_FACEBOOK_FLAG, true);
    }

    public void set_screen_1_google_ads_on_off_flag(boolean google_ads_on_off_flag) {
        prefsEditor.putBoolean(this.SCREEN_1_NATIVE_ADS_GOOGLE_FLAG, google_ads_on_off_flag).commit();
    }

    public boolean get_screen_1_google_ads_on_off_flag() {
        return appSharedPrefs.getBoolean(this.SCREEN_1_NATIVE_ADS_GOOGLE_FLAG, true);
    }


    public void set_screen_2_native_ads_preference(int native_ads_prefrence) {
        prefsEditor.putInt(this.SCREEN_2_NATIVE_ADS_PREFERENCE, native_ads_prefrence).commit();
    }

    public int get_screen_2_native_ads_preference() {
        // Default 0, as for the other two screens.
        return appSharedPrefs.getInt(this.SCREEN_2_NATIVE_ADS_PREFERENCE, 0);
    }

    public void set_screen_2_facebook_native_ads_flag(boolean screen_native_ads_facebook_flag) {
        prefsEditor.putBoolean(this.SCREEN_2_NATIVE_ADS_FACEBOOK_FLAG, screen_native_ads_facebook_flag).commit();
    }

    public boolean get_screen_2_facebook_native_ads_flag() {
        return appSharedPrefs.getBoolean(this.SCREEN_2_NATIVE_ADS_FACEBOOK_FLAG, true);
    }

    public void set_screen_2_google_ads_on_off_flag(boolean google_ads_on_off_flag) {
        prefsEditor.putBoolean(this.SCREEN_2_NATIVE_ADS_GOOGLE_FLAG, google_ads_on_off_flag).commit();
    }

    public boolean get_screen_2_google_ads_on_off_flag() {
        return appSharedPrefs.getBoolean(this.SCREEN_2_NATIVE_ADS_GOOGLE_FLAG, true);
    }


    public void set_screen_3_native_ads_preference(int native_ads_prefrence) {
        prefsEditor.putInt(this.SCREEN_3_NATIVE_ADS_PREFERENCE, native_ads_prefrence).commit();
    }

    public int get_screen_3_native_ads_preference() {
        // Default 0.
        return appSharedPrefs.getInt(this.SCREEN_3_NATIVE_ADS_PREFERENCE, 0);
    }

    public void set_screen_3_facebook_native_ads_flag(boolean screen_native_ads_facebook_flag) {
        prefsEditor.putBoolean(this.SCREEN_3_NATIVE_ADS_FACEBOOK_FLAG, screen_native_ads_facebook_flag).commit();
    }

    public boolean get_screen_3_facebook_native_ads_flag() {
        return appSharedPrefs.getBoolean(this.SCREEN_3_NATIVE_ADS_FACEBOOK_FLAG, true);
    }

    public void set_screen_3_google_ads_on_off_flag(boolean google_ads_on_off_flag) {
        prefsEditor.putBoolean(this.SCREEN_3_NATIVE_ADS_GOOGLE_FLAG, google_ads_on_off_flag).commit();
    }

    public boolean get_screen_3_google_ads_on_off_flag() {
        return appSharedPrefs.getBoolean(this.SCREEN_3_NATIVE_ADS_GOOGLE_FLAG, true);
    }


    /**
     * Maps a key name given as text to one of the three screen preference getters. The comparison
     * ignores case but must otherwise match the whole key. Example:
     * "screen_2_native_ads_preference" equals the SCREEN_2 key ignoring case, so the stored int is
     * returned, or 0 if none is stored.
     */
    public int get_native_ads_prefrence(String scrrenName) {
        // -1 is returned for any name that matches none of the three keys, null included, since
        // equalsIgnoreCase(null) is false. A matched but unset key gives 0, so -1 marks an unknown
        // name rather than a missing value.
        int result = -1;
        // The three keys differ, so at most one branch can match and the order of the checks does
        // not change the result.
        if (this.SCREEN_1_NATIVE_ADS_PREFERENCE.equalsIgnoreCase(scrrenName)) {
            result = get_screen_1_native_ads_preference();
        } else if (this.SCREEN_2_NATIVE_ADS_PREFERENCE.equalsIgnoreCase(scrrenName)) {
            result = get_screen_2_native_ads_preference();
        } else if (this.SCREEN_3_NATIVE_ADS_PREFERENCE.equalsIgnoreCase(scrrenName)) {
            result = get_screen_3_native_ads_preference();
        }

        return result;
    }


    /**
     * Maps a key name to one of the six screen-level flag getters, ignoring case. An unknown or
     * null name returns false, while a known key with nothing stored returns true. A false result
     * can therefore mean a stored false or a name that matched nothing.
     */
    public boolean get_on_off_native_ads_prefrence(String preferenceName) {

        boolean result = false;
        // Each branch compares against a key string from the SCREEN_n block. Example: passing the
        // first SCREEN_1 flag key in lower case with nothing stored returns true, while "SCREEN_4"
        // matches no branch and returns false.
        if (this.SCREEN_1_NATIVE_ADS_FACEBOOK_FLAG.equalsIgnoreCase(preferenceName)) {
            result = get_screen_1_facebook_native_ads_flag();
        } else if (this.SCREEN_1_NATIVE_ADS_GOOGLE_FLAG.equalsIgnoreCase(preferenceName)) {
            result = get_screen_1_google_ads_on_off_flag();
        } else if (this.SCREEN_2_NATIVE_ADS_FACEBOOK_FLAG.equalsIgnoreCase(preferenceName)) {
            result = get_screen_2_facebook_native_ads_flag();
        } else if (this.SCREEN_2_NATIVE_ADS_GOOGLE_FLAG.equalsIgnoreCase(preferenceName)) {
            result = get_screen_2_google_ads_on_off_flag();
        } else if (this.SCREEN_3_NATIVE_ADS_FACEBOOK_FLAG.equalsIgnoreCase(preferenceName)) {
            result = get_screen_3_facebook_native_ads_flag();
        } else if (this.SCREEN_3_NATIVE_ADS_GOOGLE_FLAG.equalsIgnoreCase(preferenceName)) {
            result = get_screen_3_google_ads_on_off_flag();
        }

        // result keeps its false start value when no key matched, which is what separates the
        // unknown-name case from a matched flag that defaults to true.
        return result;
    }
}
