/*
 * Drives a gallery screen the way a user does, by tapping on-screen text. pick taps the clip's
 * folder name and then its file name, and returns the gallery's result to the screen that opened
 * it. tap finds the text with find and clicks the nearest clickable view at or above it.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import phone.Screens;

/** What a user does in the gallery that a screen opened for a result: taps the video's folder, then the video. */
final class Gallery {

    private Gallery() {
    }

    static void pick(Activity caller, File video) {
        Activity gallery = Screens.next();
        tap(gallery, video.getParentFile().getName());
        tap(gallery, video.getName());
        Screens.result(gallery, caller);
    }

    /** Taps the view that shows the text, as a finger does: its nearest clickable view gets the click. */
    static void tap(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // A list view creates its row views only during layout, so without this the names in the
        // gallery's rows could not be found.
        Screens.layout(root);
        View view = find(root, text);
        // Fails when no text view shows the text. Otherwise it climbs from the matched label to
        // the nearest ancestor with a click listener, such as the row holding it.
        if (view == null) throw new AssertionError("nothing shows " + text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first text view under view that shows the text; null when none does. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
