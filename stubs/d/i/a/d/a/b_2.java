/*
 * Stand-in for the YouTube player library, which the app reaches by the short internal names of a
 * shrunk build, which no registry serves and which needs the YouTube app's player service. It plays
 * nothing: it only reports how initialisation went and keeps what the app hands the player. Only the
 * members that the app calls are here.
 */
package d.i.a.d.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Why the player could not be initialised. */
public enum b_2 {
    /** The player service is not on the device: the user can install it. */
    SERVICE_MISSING(true),
    /** No key was given. */
    INVALID_KEY(false);

    private final boolean recoverable;

    b_2(boolean recoverable) {
        this.recoverable = recoverable;
    }

    /** Whether the user can put it right. */
    public boolean a() {
        return recoverable;
    }

    /** A dialog that offers to put it right, returning to the activity with the request code. */
    public Dialog a(final Activity activity, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The video player service is missing.")
                .setPositiveButton("Get it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.youtube")), requestCode);
                    }
                })
                .create();
    }
}
