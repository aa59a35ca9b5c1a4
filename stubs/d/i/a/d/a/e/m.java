/*
 * Stand-in for the YouTube player library, which the app reaches by the short internal names of a
 * shrunk build, which no registry serves and which needs the YouTube app's player service. It plays
 * nothing: it only reports how initialisation went and keeps what the app hands the player. Only the
 * members that the app calls are here.
 */
package d.i.a.d.a.e;

import d.i.a.d.a.c_2;

/** Carries a player's playback listener to the player service. */
public class m {
    public final c_2 player;
    public final c_2.b_2 listener;

    public m(c_2 player, c_2.b_2 listener) {
        this.player = player;
        this.listener = listener;
    }
}
