/*
 * Stand-in for the YouTube player library, which the app reaches by the short internal names of a
 * shrunk build, which no registry serves and which needs the YouTube app's player service. It plays
 * nothing: it only reports how initialisation went and keeps what the app hands the player. Only the
 * members that the app calls are here.
 */
package d.i.a.d.a.e;

/** An unchecked error of the player service. */
public class k_2 extends RuntimeException {
    public k_2(Throwable cause) {
        super(cause);
    }
}
