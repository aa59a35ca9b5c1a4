/*
 * Stand-in for the YouTube player library, which the app reaches by the short internal names of a
 * shrunk build, which no registry serves and which needs the YouTube app's player service. It plays
 * nothing: it only reports how initialisation went and keeps what the app hands the player. Only the
 * members that the app calls are here.
 */
package d.i.a.d.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import d.i.a.d.a.e.n;

/** The player's view; it initialises the player. */
public class d_2 extends FrameLayout implements c_2.d_2 {
    /** Whether the player service is missing from the device; only a test sets it. */
    public static boolean serviceMissing;
    /** The player that the last successful initialisation made. */
    public n player;

    public d_2(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /** Initialises a player with the key and tells the listener, as the service would, later. */
    public void a(final String key, final c_2.a_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (serviceMissing) {
                    listener.a(d_2.this, b_2.SERVICE_MISSING);
                } else if (TextUtils.isEmpty(key)) {
                    listener.a(d_2.this, b_2.INVALID_KEY);
                } else {
                    player = new n();
                    listener.a(d_2.this, player, false);
                }
            }
        });
    }
}
