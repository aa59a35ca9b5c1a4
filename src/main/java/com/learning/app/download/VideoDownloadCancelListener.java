/*
 * Dismisses the activity's progressDialog when the download it is registered on reports a cancel,
 * so the dialog must already exist at that point.
 */
package com.learning.app.download;

import com.fenleto.cpuonline.activity.LectureDetailActivity;

/** The offline video's download was cancelled: its progress dialog closes. */
public class VideoDownloadCancelListener implements d.f.OnCancelListener {
    private final LectureDetailActivity activity;

    public VideoDownloadCancelListener(LectureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.progressDialog.dismiss();
    }
}
