/*
 * Stand-in for the YouTube player library, which the app reaches by the short internal names of a
 * shrunk build, which no registry serves and which needs the YouTube app's player service. It plays
 * nothing: it only reports how initialisation went and keeps what the app hands the player. Only the
 * members that the app calls are here.
 */
package d.i.a.d.a;

/** The player. */
public interface c_2 {

    /** Told how the player's initialisation went. */
    interface a_2 {
        void a(d_2 provider, c_2 player, boolean wasRestored);

        void a(d_2 provider, d.i.a.d.a.b_2 result);
    }

    /** Told of playback events. */
    interface b_2 {
        void a();

        void a(boolean isBuffering);

        void b();

        void c();

        void a(int positionMillis);
    }

    /** The player's style. */
    enum c_3 {
        DEFAULT
    }

    /** What initialises players. */
    interface d_2 {
    }
}
