/*
 * Stand-in for the file downloader library, which the app reaches by the short internal names of a
 * shrunk build and which no registry serves. Only the members that the app calls are here.
 */
package d.f;

/** The downloader's configuration, built from {@link b_2}. */
public class f_2 {
    public final boolean e;

    public f_2(b_2 builder, Object unused) {
        e = builder.e;
    }

    public static class b_2 {
        /** A flag that the app sets; this stand-in keeps it with the configuration. */
        public boolean e;
    }
}
