/*
 * Updates the activity's progressDialog on each progress report, and dismisses it once the
 * reported bytes equal the total.
 */
package com.learning.app.download;

import com.fenleto.cpuonline.activity.LectureDetailActivity;

/** Shows the offline video's percentage in its progress dialog, and closes it once complete. */
public class VideoDownloadProgressListener implements d.f.OnProgressListener {
    private final LectureDetailActivity activity;

    public VideoDownloadProgressListener(LectureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        // The guard avoids a division by zero; for example, 150000 of 300000 bytes sets 50.
        if (totalBytes > 0)
            activity.progressDialog.setProgress((int) (bytesDownloaded * 100 / totalBytes));
        // Equality also holds for 0 of 0, so a report of zero bytes closes the dialog.
        if (bytesDownloaded == totalBytes)
            activity.progressDialog.dismiss();
    }
}
