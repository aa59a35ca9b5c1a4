/*
 * Stand-in for the YouTube player library, which the app reaches by the short internal names of a
 * shrunk build, which no registry serves and which needs the YouTube app's player service. It plays
 * nothing: it only reports how initialisation went and keeps what the app hands the player. Only the
 * members that the app calls are here.
 */
package d.i.a.d.a.e;

import android.os.RemoteException;

/** The player service's interface. */
public interface e_2 {

    abstract class a_2 implements e_2 {

        /** The link to the player service: it keeps the style and the playback listener. */
        public static class a_3 extends a_2 {
            public String style;
            public m listener;

            public void a(String style) throws RemoteException {
                this.style = style;
            }

            public void a(m listener) throws RemoteException {
                this.listener = listener;
            }
        }
    }
}
