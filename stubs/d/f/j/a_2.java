/*
 * Stand-in for the file downloader library, which the app reaches by the short internal names of a
 * shrunk build and which no registry serves. Only the members that the app calls are here.
 */
package d.f.j;

/** The single holder of the downloader's executors. */
public class a_2 {
    private static final a_2 instance = new a_2();
    public final b_2 a = new b_2();

    public static a_2 a() {
        return instance;
    }
}
