/*
 * Stand-in for the file downloader library, which the app reaches by the short internal names of a
 * shrunk build and which no registry serves. Only the members that the app calls are here.
 */
package d.f.o;

import d.f.OnCancelListener;
import d.f.OnPauseListener;
import d.f.OnProgressListener;
import d.f.OnStartListener;
import d.f.i_2;

/** A download request. */
public class a_2 {
    /** The URL, the folder and the file name. */
    public final String b, c, d_5;
    /** The sequence number in the queue. */
    public int e;
    public OnCancelListener k;
    public OnProgressListener l;
    public OnStartListener m;
    public OnPauseListener n;
    /** The request's id. */
    public int o;
    public volatile i_2 q;

    public a_2(d_2 builder) {
        b = builder.url;
        c = builder.dirPath;
        d_5 = builder.fileName;
    }
}
