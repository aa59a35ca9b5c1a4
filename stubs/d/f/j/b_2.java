/*
 * Stand-in for the file downloader library, which the app reaches by the short internal names of a
 * shrunk build and which no registry serves. Only the members that the app calls are here.
 */
package d.f.j;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The executors: {@link #a} runs the download tasks. */
public class b_2 {
    public final ExecutorService a = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "download");
            thread.setDaemon(true);
            return thread;
        }
    });
}
