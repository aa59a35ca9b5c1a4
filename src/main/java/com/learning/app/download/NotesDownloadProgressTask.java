/*
 * Runs off the main thread and loops. On each pass it queries DownloadManager for the activity's
 * downloadId and posts the percentage to the UI thread. It reads downloadId, downloadManager and
 * downloadProgressText from the activity, so these must be set before the task starts.
 */
package com.learning.app.download;

import android.app.DownloadManager;
import android.database.Cursor;

import com.fenleto.cpuonline.activity.LectureDetailActivity;

/**
 * Polls the system DownloadManager for the notes file (the activity's downloadId) and shows its
 * percentage in the activity's downloadProgressText until the download succeeds, fails or is
 * removed.
 */
public class NotesDownloadProgressTask implements Runnable {
    private final LectureDetailActivity activity;

    public NotesDownloadProgressTask(LectureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean downloading = true;
        // There is no pause between queries, so each pass posts another UI update.
        while (downloading) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(activity.downloadId);
            Cursor cursor = activity.downloadManager.query(q);
            // An empty cursor means the id is unknown or the download was removed; the loop ends
            // without a final update.
            if (!cursor.moveToFirst()) {
                cursor.close();
                break;
            }
            long bytesDownloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long bytesTotal = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Pending, running or paused statuses keep the loop going. The pass that sees success
            // or failure still posts its percentage before the loop exits.
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
                downloading = false;
            cursor.close();
            // For example, 150000 of 300000 bytes gives 0.5 × 100 = 50, shown as "50%".
            final int progress = (int) ((double) bytesDownloaded / (double) bytesTotal * 100f);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.downloadProgressText.setText(progress + "%");
                }
            });
        }
    }
}
