/*
 * Stand-in for the file downloader library, which the app reaches by the short internal names of a
 * shrunk build and which no registry serves. Only the members that the app calls are here.
 */
package d.f.n;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import d.f.i_2;

/**
 * The download task: fetches the request's URL over HTTP into dirPath/fileName, telling the
 * request's start and progress listeners on the main thread, and leaves the queue when done.
 */
public class c_2 implements Runnable {
    private final d.f.o.a_2 request;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public c_2(d.f.o.a_2 request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.q = i_2.RUNNING;
        if (request.m != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.m.onStart();
                }
            });
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.b).openConnection();
            final long total = connection.getContentLengthLong();
            File dir = new File(request.c);
            dir.mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, request.d_5))) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    final long bytes = done;
                    if (request.l != null)
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                request.l.onProgress(bytes, total);
                            }
                        });
                }
            }
            request.q = i_2.COMPLETED;
        } catch (IOException e) {
            request.q = i_2.FAILED;
        } finally {
            b_2.a().a.remove(request.o);
        }
    }
}
