/*
 * Stand-in for the file downloader library, which the app reaches by the short internal names of a
 * shrunk build and which no registry serves. Only the members that the app calls are here.
 */
package d.f.n;

import android.content.Context;

import d.f.f_2;

/** The downloader's single holder of the application context and configuration. */
public class a_2 {
    public static final a_2 f = new a_2();
    public Context context;
    public f_2 config;

    public void a(Context context, f_2 config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }
}
