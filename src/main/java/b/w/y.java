package b.w;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.fenleto.cpuonline.App;
import com.google.android.material.snackbar.Snackbar;

/** The app's small helpers, kept under the name that the shrunk build gave them. */
public class y {

    /** Shows a message at the bottom of the window that holds the view. */
    public static void a(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** A typeface from the app's assets. */
    public static Typeface a(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }

    /** Keeps the notes draft under "notes", where the notes editor reads it. */
    public static void h(String notes) {
        App.getPrefManager().getPrefs().edit().putString("notes", notes).apply();
    }
}
