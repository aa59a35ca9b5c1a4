/*
 * Resets the activity's progressDialog to a 0 to 100 scale when the download starts, matching the
 * percentages that VideoDownloadProgressListener sets.
 */
package com.learning.app.download;

import com.fenleto.cpuonline.activity.LectureDetailActivity;

/** The offline video's download has started: its progress dialog starts from 0%. */
public class VideoDownloadStartListener implements d.f.OnStartListener {
    private final LectureDetailActivity activity;

    public VideoDownloadStartListener(LectureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressDialog.setMax(100);
        activity.progressDialog.setProgress(0);
    }
}
