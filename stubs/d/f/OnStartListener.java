/*
 * Stand-in for the file downloader library, which the app reaches by the short internal names of a
 * shrunk build and which no registry serves. Only the members that the app calls are here.
 */
package d.f;

/** Told, on the main thread, that a download has started. */
public interface OnStartListener {
    void onStart();
}
