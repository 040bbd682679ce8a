/*
 * Robolectric tests of the home screen. Each test launches home through Screens with fresh
 * Settings and permission state, then drives its buttons, back key and dialogs. It checks the
 * screens started, the values written to Settings, and the dialogs shown. The rate prompt tests
 * set the launch count just under a threshold and launch twice, so only the second launch may show
 * the prompt. alertTitled reports a dialog only while it shows the expected title.
 */
package com.dorsalia.trimvideotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.dorsalia.trimvideotext.medialibraryvideo.NavigationActivity;
import com.dorsalia.trimvideotext.videooutput.ActivityOutputVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import phone.Phone;
import phone.Screens;

/** The home screen's tour, exit, rate prompt, space check and storage permission dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    private Application app;
    private Settings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        // Clears the static field Settings keeps, so getSettings does not hand back an instance an
        // earlier test left.
        ReflectionHelpers.setStaticField(Settings.class, "settings", null);
        settings = Settings.getSettings(app);
        // The permission state lives in a singleton, so its never-ask-again mark would otherwise
        // outlive the test that set it.
        GetterSetterForPermissions.getInstance().setNeverAskAgain(false);
        MyResources.isVideoConversionProgress = false;
    }

    @Test
    public void firstAddTextTakesTheTourThenGoesOnToTheGallery() {
        Activity home = Screens.launch();
        // With the first-use flag still set, Add text opens the tour instead of the gallery.
        home.findViewById(R.id.buttonPickVideo).performClick();
        HelpForApp help = Screens.next();
        ImageView shot = help.findViewById(R.id.screenshots);
        // Each Got it swaps in the next picture, compared pixel for pixel with the drawable scrnN
        // looked up by name. Three taps show scrn2 to scrn4, and the fourth ends the tour and
        // clears the first-use flag.
        for (int n = 2; n <= 4; n++) {
            help.findViewById(R.id.Buttongotit).performClick();
            int id = app.getResources().getIdentifier("scrn" + n, "drawable", app.getPackageName());
            assertTrue("scrn" + n, ((BitmapDrawable) shot.getDrawable()).getBitmap()
                    .sameAs(BitmapFactory.decodeResource(app.getResources(), id)));
        }
        help.findViewById(R.id.Buttongotit).performClick();
        assertTrue(help.isFinishing());
        assertFalse(settings.getFirstUseFlag());

        // Ending the tour opens home again, which then starts the gallery, NavigationActivity, as
        // the next activity.
        Activity again = Screens.next();
        assertTrue(again instanceof PickVideoActivity);
        assertEquals(NavigationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingCancelStaysExitCloses() {
        settings.setFirstUseFlag(false);
        Activity home = Screens.launch();
        home.onBackPressed();
        Activity ask = Screens.next();
        assertTrue(ask instanceof ActivityExitApp);
        ask.findViewById(R.id.btnCancel).performClick();
        // The exit screen's choice reaches home only as its activity result, delivered here by
        // hand.
        Screens.result(ask, home);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ask = Screens.next();
        ask.findViewById(R.id.btnExit).performClick();
        Screens.result(ask, home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void upgradeOpensTheStoreWhichAnswersUnpaid() {
        settings.setFirstUseFlag(false);
        Activity home = Screens.launch();
        home.findViewById(R.id.buttonUpgrade).performClick();
        Activity store = Screens.next();
        assertTrue(store instanceof InAppActivity);
        store.findViewById(R.id.UpgradeButton).performClick();
        assertFalse(settings.getPurchaseFlag());
        assertFalse(store.isFinishing());
    }

    @Test
    public void shareSendsTheAppLinkAndMoreAppsFallsBackToTheWebStore() {
        settings.setFirstUseFlag(false);
        Activity home = Screens.launch();
        home.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser wraps the share intent under EXTRA_INTENT. That intent carries plain text
        // with the app's store id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.dorsalia.trimvideotext"));

        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checkActivities on, Robolectric fails any start that no activity resolves, as a
        // device does. The browser registered here handles http, so the intent More starts is the
        // web link.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.buttonMore).performClick();
        assertEquals("http", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void freeUserIsAskedToRateAfterTwentyLaunchesOnceSixVideosAreListed() throws Exception {
        settings.setFirstUseFlag(false);
        File out = new File(Environment.getExternalStorageDirectory(), "VideoText");
        // Five short clips go in the VideoText output folder. Opening the Videos tab records in
        // Settings how many are listed.
        for (int i = 1; i <= 5; i++) Clips.video(new File(out, "v" + i + ".mp4"), 64, 48, 0.2, false);
        Phone.index(out);
        listVideos();
        assertEquals(5, settings.getVideoCount());
        settings.setAppUse(20);
        // With only five listed videos, even a count of 20 brings no prompt.
        assertNull(rateAlertOnLaunch());

        Clips.video(new File(out, "v6.mp4"), 64, 48, 0.2, false);
        Phone.index(out);
        listVideos();
        assertEquals(6, settings.getVideoCount());
        // Six listed videos now allow the prompt. From 19, the first launch shows nothing and the
        // second shows the prompt.
        settings.setAppUse(19);
        assertNull(rateAlertOnLaunch());
        AlertDialog rate = rateAlertOnLaunch();
        // The negative button resets the count to 0, so the next launch is far from the threshold
        // again.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, settings.getAppUse());
        assertNull(rateAlertOnLaunch());
    }

    @Test
    public void paidUserIsAskedAfterTenLaunchesAndRateNowOpensTheStoreForGood() {
        settings.setFirstUseFlag(false);
        settings.setPurchaseFlag(true);
        settings.setVideoCount(6);
        // A paid user's threshold is lower: from 9, the second launch brings the prompt.
        settings.setAppUse(9);
        assertNull(rateAlertOnLaunch());
        AlertDialog rate = rateAlertOnLaunch();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.dorsalia.trimvideotext", store.getDataString());

        // After Rate now, the count stays put and no prompt comes, even at 50.
        settings.setAppUse(50);
        assertNull(rateAlertOnLaunch());
        assertEquals(50, settings.getAppUse());
    }

    @Test
    public void neverStopsTheCountingAndThePrompt() {
        settings.setFirstUseFlag(false);
        settings.setVideoCount(6);
        settings.setAppUse(20);
        // The neutral button stops both the counting and the prompt: 30 stays 30 with no dialog.
        rateAlertOnLaunch().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        settings.setAppUse(30);
        assertNull(rateAlertOnLaunch());
        assertEquals(30, settings.getAppUse());
    }

    @Test
    public void paidUserNeedsMoreThan225MbFreeAndIsWarnedAtLaunchAndOnAddText() {
        settings.setFirstUseFlag(false);
        // Robolectric's StatFs works in 4096-byte blocks, so 25600 available blocks are 100 MB,
        // below the 225 MB a paid user needs. The free user launched first gets no warning.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 25600, 25600);
        Screens.launch();
        assertNull(warning());

        settings.setPurchaseFlag(true);
        Activity home = Screens.launch();
        AlertDialog atLaunch = warning();
        home.findViewById(R.id.buttonPickVideo).performClick();
        AlertDialog onAddText = warning();
        // Add text shows its own warning on top of the one from launch, so each is answered
        // separately. Positive on the second goes on to the gallery; negative on the first closes
        // home.
        assertNotSame(atLaunch, onAddText);
        onAddText.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(NavigationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        atLaunch.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void grantAfterTheRequestReplaysTheTappedAction() {
        settings.setFirstUseFlag(false);
        // With storage denied, Merge asks for write access instead of opening its screen.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Screens.launch();
        home.findViewById(R.id.buttonMerge).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Robolectric records the system's request screen as a started activity, and nothing else
        // starts while the answer is pending.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric never answers a request, so the grant is fed back by hand with the request's
        // own code. Home then opens the Merge screen that was tapped.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(JoinSelectionNew.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedForGoodLeadsToTheAppSettings() {
        settings.setFirstUseFlag(false);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Screens.launch();
        home.findViewById(R.id.buttonPickVideo).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // While a rationale is due, denial brings the Allow Permission dialog. Its positive button
        // asks again, which shows as a new recorded request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        allowPermission().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        asked = shadowOf(home).getLastRequestedPermission();

        // Without a rationale, the denial counts as final, and the dialog's positive button opens
        // this app's details page in system settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        allowPermission().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settingsScreen = shadowOf(home).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsScreen.getAction());
        assertEquals("package:com.dorsalia.trimvideotext", settingsScreen.getDataString());

        // After that, another storage button shows the dialog straight away and makes no new
        // request.
        home.findViewById(R.id.buttonMp3).performClick();
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        assertNotNull(allowPermission());
    }

    /** Opens the Videos tab of My files (Robolectric does not run a TabActivity's tabs, so the tab is started alone). */
    private void listVideos() {
        Screens.start(new Intent(app, ActivityOutputVideo.class));
    }

    /** Opens the app once more; the rate prompt if it comes up. */
    private static AlertDialog rateAlertOnLaunch() {
        Screens.launch();
        return alertTitled("Rating!");
    }

    private static AlertDialog warning() {
        return alertTitled("Warning!");
    }

    private static AlertDialog allowPermission() {
        return alertTitled("Allow Permission");
    }

    private static AlertDialog alertTitled(String title) {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog, or one with another title, counts as none, so a dialog left from an
        // earlier launch cannot match.
        if (latest == null || !latest.isShowing() || !title.contentEquals(shadowOf(latest).getTitle())) return null;
        return latest;
    }
}
