/*
 * Robolectric tests of the lecture screen's downloads: the in-app video download into the app's
 * files, link downloads handed to the system DownloadManager once the storage permission is
 * granted, the notes CSV download, and a stored download picked up again when the screen returns.
 * While a system download runs, the activity polls the manager from another thread. The tests move
 * that download by setting its shadow's sizes and status. They then check, through the
 * DeviceDownloadManager shadow's static queries counter, that polling has stopped. The static
 * crash field is set by a default uncaught-exception handler that runs around each test, and it
 * records a polling thread that dies.
 */
package com.fenleto.cpuonline.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cpuonline.android.R;
import com.fenleto.cpuonline.App;
import com.fenleto.cpuonline.AppTestSupport;
import com.fenleto.cpuonline.DeviceDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The shadow is installed for every test in the class, so the queries the activity makes show up
 * in DeviceDownloadManager.queries, which pollingEnds and the last test read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDownloadManager.class)
public class DownloadsTest extends AppTestSupport {
    /** What a polling thread threw: on a device the app would crash. */
    private static volatile Throwable crash;

    @Before
    public void catchCrashes() {
        // Reset first, so that a throw left over from an earlier test is not charged to this one.
        crash = null;
        // A polling thread runs apart from the test thread, so its exception would not fail the
        // test by itself; recording it here lets pollingEnds assert that none happened.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
    }

    @After
    public void stopCatching() {
        // Removing the handler after each test stops later tests from having their uncaught
        // exceptions quietly stored in crash.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void grantStorage() {
        // Granted on the shadow application, so the activity's permission check passes; tests that
        // grant before opening the lecture go straight to the download, while the links test first
        // sees the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Reports the activity's current system download as half done and waits for "50%". */
    private static ShadowDownloadManager.ShadowRequest showsHalfDone(LectureDetailActivity activity) {
        // The activity's downloadId must already name a request enqueued in its downloadManager;
        // the shadow of that request is what the test drives.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(activity.downloadManager).getRequest(activity.downloadId));
        request.setTotalSize(200);
        request.setBytesSoFar(100);
        // 100 of 200 bytes is half, so the screen should show 50%; waitUntil is needed because the
        // polling thread, not this call, updates the text.
        waitUntil(() -> activity.downloadProgressText.getText().toString().equals("50%"));
        assertEquals(View.VISIBLE, activity.downloadProgressText.getVisibility());
        return request;
    }

    /**
     * Waits until the download manager is no longer asked: the polling has ended, not by a crash.
     * Polling that goes on is then ended by the download's success, so that the next test runs.
     */
    private static void pollingEnds(ShadowDownloadManager.ShadowRequest request) throws InterruptedException {
        // Samples every 200 ms for at most 3 s.
        long end = System.currentTimeMillis() + 3_000;
        int seen;
        do {
            seen = DeviceDownloadManager.queries;
            Thread.sleep(200);
        } while (seen != DeviceDownloadManager.queries && System.currentTimeMillis() < end);
        // Read before the status change below, since that change is itself meant to stop the
        // polling and would hide a poller that ignored the failure or removal.
        boolean polling = seen != DeviceDownloadManager.queries;
        // Set before the assertions, so even when the test fails, a poller still running sees
        // success and stops instead of querying on into the next test.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertFalse("still polling", polling);
        // Null here means the polling stopped by itself on the failed or removed download, not
        // because its thread threw.
        assertNull(crash);
    }

    private static ListView links(LectureDetailActivity activity) {
        // clickMenuItem is true only when the menu handled the item; the download item opens a
        // dialog whose R.id.listview holds one row per link of the lecture.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.download));
        return ShadowDialog.getLatestDialog().findViewById(R.id.listview);
    }

    @Test
    public void myDownloadSavesTheVideoUnderLectureFilesWithProgress() throws Exception {
        // Lecture 0 has id 11, so the in-app download is written to LECTUREFILES/11/11.mp4 under
        // the app's files directory.
        LectureDetailActivity activity = openLecture(0).get();
        activity.myDownloadText.performClick();
        // The progress dialog shows at once and is hidden when the download finishes, by which
        // time its progress must read 100.
        assertTrue(activity.progressDialog.isShowing());
        waitUntil(() -> !activity.progressDialog.isShowing());
        assertEquals(100, activity.progressDialog.getProgress());
        File saved = new File(activity.getFilesDir(), "LECTUREFILES/11/11.mp4");
        // Compared byte for byte with the video the test server serves.
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void linksOpenInABrowserOrDownloadAfterTheStoragePermissionIsGrantedAndStopPollingOnFailure() throws Exception {
        LectureDetailActivity activity = openLecture(0).get();
        ListView list = links(activity);
        // Row 0 is the slides link, which offers only a download; row 1 is the reading, which
        // offers a view button.
        View slides = child(list, 0), reading = child(list, 1);
        assertEquals("Slides pdf", ((TextView) slides.findViewById(R.id.lecture_name)).getText().toString());
        assertEquals(View.VISIBLE, slides.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, slides.findViewById(R.id.view).getVisibility());
        assertEquals(View.VISIBLE, reading.findViewById(R.id.view).getVisibility());

        reading.findViewById(R.id.view).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Viewing hands the link to a browser as an ACTION_VIEW intent carrying its full URL on
        // the test server.
        assertEquals(server.url() + "files/reading.html", browser.getDataString());

        slides.findViewById(R.id.download).performClick();
        // Without the storage permission, the download click only requests it, with request code
        // 17; the shadow records the request without answering it, so the test grants the
        // permission and calls onRequestPermissionsResult itself.
        assertEquals(17, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantStorage();
        activity.onRequestPermissionsResult(17, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDownloadManager.ShadowRequest request = showsHalfDone(activity);
        // After the grant, the system request fetches the slides URL and saves it in the public
        // Download folder as Lecture.pdf, not under the link's title.
        assertEquals(server.url() + "files/slides.pdf", request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("Download/Lecture.pdf"));
        // A failed status must end the polling, which pollingEnds checks.
        request.setStatus(DownloadManager.STATUS_FAILED);
        pollingEnds(request);
    }

    @Test
    public void aDocxLinkIsSavedAsDocxAndItsPollingStopsWhenTheUserRemovesIt() throws Exception {
        // Granted before the screen opens, so the click downloads at once with no permission
        // request.
        grantStorage();
        LectureDetailActivity activity = openLecture(4).get();
        // Here the tap is on the row's name rather than its download button, and it starts the
        // download too; lecture 4's first link is a docx, saved as Lecture.docx.
        child(links(activity), 0).findViewById(R.id.lecture_name).performClick();
        ShadowDownloadManager.ShadowRequest request = showsHalfDone(activity);
        assertTrue(request.getDestination().toString().endsWith("Download/Lecture.docx"));
        // Removing the download leaves no row for the id, so the poller's next query finds
        // nothing; the screen must stop polling there without its thread throwing.
        activity.downloadManager.remove(activity.downloadId);
        pollingEnds(request);
    }

    @Test
    public void notesFileIsDownloadedAsCsvWithProgress() throws Exception {
        grantStorage();
        LectureDetailActivity activity = openLecture(3).get();
        // Lecture 3 is the text lecture; the note holds a comma and quotes so that the CSV quoting
        // is exercised, and saveNoteAndOpenList leaves the list in notesDialog.
        saveNoteAndOpenList(activity, "Base 2, \"binary\"");
        activity.notesDialog.findViewById(R.id.download).performClick();

        ShadowDownloadManager.ShadowRequest request = showsHalfDone(activity);
        assertTrue(request.getDestination().toString().endsWith("Download/Notes.csv"));
        // The request's URI is opened directly to read the CSV it serves.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            String csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Expected: the header note_id,notes, then the note's numeric id and the note itself
            // in quotes because it holds a comma, with each inner quote doubled.
            assertTrue(csv, csv.matches("note_id,notes\n\\d+,\"Base 2, \"\"binary\"\"\"\n"));
        }
        request.setStatus(DownloadManager.STATUS_FAILED);
        pollingEnds(request);
    }

    @Test
    public void onReturnARunningDownloadShowsItsPercentageAndAFailedOneIsRemovedAlone() {
        // The test enqueues its own requests in the same system manager the activity gets from the
        // application.
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request running = new DownloadManager.Request(Uri.parse(server.url() + "files/slides.pdf"));
        long runningId = downloads.enqueue(running);
        ShadowDownloadManager.ShadowRequest shadowRunning = shadowOf(running);
        shadowRunning.setStatus(DownloadManager.STATUS_RUNNING);
        shadowRunning.setTotalSize(400);
        // 100 of 400 bytes is a quarter, so the screen must show 25%.
        shadowRunning.setBytesSoFar(100);
        // Stored as if an earlier visit had started the download, with a notes draft beside it to
        // check later that only the download id is cleared; commit writes at once, so the screen
        // sees both when it opens.
        App.getPrefManager().getPrefs().edit().putLong("downloadId", runningId).putString("notes", "draft").commit();
        // The screen's polling runs until the download ends: it ends once polling has begun.
        int queries = DeviceDownloadManager.queries;
        new Thread(() -> {
            // Two queries past the count read before opening prove the screen has started polling;
            // the thread spins until then and only then marks the download successful.
            while (DeviceDownloadManager.queries < queries + 2)
                Thread.onSpinWait();
            shadowRunning.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }).start();
        ActivityController<LectureDetailActivity> controller = openLecture(3);
        LectureDetailActivity activity = controller.get();
        waitUntil(() -> activity.downloadProgressText.getText().toString().equals("25%"));
        assertEquals(View.VISIBLE, activity.downloadProgressText.getVisibility());

        DownloadManager.Request failed = new DownloadManager.Request(Uri.parse(server.url() + "files/slides.pdf"));
        long failedId = downloads.enqueue(failed);
        shadowOf(failed).setStatus(DownloadManager.STATUS_FAILED);
        // Now the stored id names a download that has failed.
        App.getPrefManager().getPrefs().edit().putLong("downloadId", failedId).commit();
        // Pausing and resuming runs the return check again: the failed download is removed from
        // the manager and its id dropped from the preferences, while the notes draft stays.
        controller.pause().resume();
        assertNull(shadowOf(downloads).getRequest(failedId));
        assertFalse(App.getPrefManager().getPrefs().contains("downloadId"));
        assertEquals("draft", App.getPrefManager().getPrefs().getString("notes", ""));
    }
}
