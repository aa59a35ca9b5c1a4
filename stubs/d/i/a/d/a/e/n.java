/*
 * Stand-in for the YouTube player library, which the app reaches by the short internal names of a
 * shrunk build, which no registry serves and which needs the YouTube app's player service. It plays
 * nothing: it only reports how initialisation went and keeps what the app hands the player. Only the
 * members that the app calls are here.
 */
package d.i.a.d.a.e;

import d.i.a.d.a.c_2;

/** The player: keeps the cued video; {@link #b} is its link to the player service. */
public class n implements c_2 {
    public final e_2 b = new e_2.a_2.a_3();
    public String videoId;

    /** Cues the video. */
    public void a(String videoId) {
        this.videoId = videoId;
    }
}
