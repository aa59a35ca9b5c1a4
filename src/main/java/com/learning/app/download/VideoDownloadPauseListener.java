/*
 * Dismisses the activity's progressDialog when its download reports a pause; it does nothing else
 * with the download.
 */
package com.learning.app.download;

import com.fenleto.cpuonline.activity.LectureDetailActivity;

/** The offline video's download was paused: its progress dialog closes. */
public class VideoDownloadPauseListener implements d.f.OnPauseListener {
    private final LectureDetailActivity activity;

    public VideoDownloadPauseListener(LectureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPause() {
        activity.progressDialog.dismiss();
    }
}
