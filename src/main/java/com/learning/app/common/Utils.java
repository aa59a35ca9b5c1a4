/*
 * Small static helpers the screens share: a long Snackbar message, a typeface loaded from assets,
 * and the notes draft stored in the app's preferences.
 */
package com.learning.app.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.fenleto.cpuonline.App;
import com.google.android.material.snackbar.Snackbar;

/** The app's small helpers. */
public class Utils {

    /** Shows a message at the bottom of the window that holds the view. */
    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** A typeface from the app's assets. */
    public static Typeface getTypeface(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }

    /** Keeps the notes draft under "notes", where the notes editor reads it. */
    public static void saveNotesDraft(String notes) {
        // apply() writes to disk in the background, and a later read through the same preferences
        // sees the new value at once.
        App.getPrefManager().getPrefs().edit().putString("notes", notes).apply();
    }
}
