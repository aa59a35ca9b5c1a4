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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDownloadManager.class)
public class DownloadsTest extends AppTestSupport {

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Reports the activity's current system download as half done, waits for "50%", then ends it. */
    private static ShadowDownloadManager.ShadowRequest showsHalfDone(LectureDetailActivity activity) {
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(activity.downloadManager).getRequest(activity.downloadId));
        request.setTotalSize(200);
        request.setBytesSoFar(100);
        waitUntil(() -> activity.downloadProgressText.getText().toString().equals("50%"));
        assertEquals(View.VISIBLE, activity.downloadProgressText.getVisibility());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return request;
    }

    private static ListView links(LectureDetailActivity activity) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.download));
        return ShadowDialog.getLatestDialog().findViewById(R.id.listview);
    }

    @Test
    public void myDownloadSavesTheVideoUnderLectureFilesWithProgress() throws Exception {
        LectureDetailActivity activity = openLecture(0).get();
        activity.myDownloadText.performClick();
        assertTrue(activity.progressDialog.isShowing());
        waitUntil(() -> !activity.progressDialog.isShowing());
        assertEquals(100, activity.progressDialog.getProgress());
        File saved = new File(activity.getFilesDir(), "LECTUREFILES/11/11.mp4");
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void linksOpenInABrowserOrDownloadAfterTheStoragePermissionIsGranted() {
        LectureDetailActivity activity = openLecture(0).get();
        ListView list = links(activity);
        View slides = child(list, 0), reading = child(list, 1);
        assertEquals("Slides pdf", ((TextView) slides.findViewById(R.id.lecture_name)).getText().toString());
        assertEquals(View.VISIBLE, slides.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, slides.findViewById(R.id.view).getVisibility());
        assertEquals(View.VISIBLE, reading.findViewById(R.id.view).getVisibility());

        reading.findViewById(R.id.view).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "files/reading.html", browser.getDataString());

        slides.findViewById(R.id.download).performClick();
        assertEquals(17, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantStorage();
        activity.onRequestPermissionsResult(17, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDownloadManager.ShadowRequest request = showsHalfDone(activity);
        assertEquals(server.url() + "files/slides.pdf", request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("Download/Lecture.pdf"));
    }

    @Test
    public void aDocxLinkIsSavedAsDocx() {
        grantStorage();
        LectureDetailActivity activity = openLecture(4).get();
        child(links(activity), 0).findViewById(R.id.lecture_name).performClick();
        ShadowDownloadManager.ShadowRequest request = showsHalfDone(activity);
        assertTrue(request.getDestination().toString().endsWith("Download/Lecture.docx"));
    }

    @Test
    public void notesFileIsDownloadedAsCsvWithProgress() throws Exception {
        grantStorage();
        LectureDetailActivity activity = openLecture(3).get();
        saveNoteAndOpenList(activity, "Base 2, \"binary\"");
        activity.notesDialog.findViewById(R.id.download).performClick();

        ShadowDownloadManager.ShadowRequest request = showsHalfDone(activity);
        assertTrue(request.getDestination().toString().endsWith("Download/Notes.csv"));
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            String csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(csv, csv.matches("note_id,notes\n\\d+,\"Base 2, \"\"binary\"\"\"\n"));
        }
    }

    @Test
    public void onReturnARunningDownloadShowsItsPercentageAndAFailedOneIsRemovedAlone() {
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request running = new DownloadManager.Request(Uri.parse(server.url() + "files/slides.pdf"));
        long runningId = downloads.enqueue(running);
        ShadowDownloadManager.ShadowRequest shadowRunning = shadowOf(running);
        shadowRunning.setStatus(DownloadManager.STATUS_RUNNING);
        shadowRunning.setTotalSize(400);
        shadowRunning.setBytesSoFar(100);
        App.getPrefManager().getPrefs().edit().putLong("downloadId", runningId).putString("notes", "draft").commit();
        // The screen's polling runs until the download ends: it ends once polling has begun.
        int queries = DeviceDownloadManager.queries;
        new Thread(() -> {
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
        App.getPrefManager().getPrefs().edit().putLong("downloadId", failedId).commit();
        controller.pause().resume();
        assertNull(shadowOf(downloads).getRequest(failedId));
        assertFalse(App.getPrefManager().getPrefs().contains("downloadId"));
        assertEquals("draft", App.getPrefManager().getPrefs().getString("notes", ""));
    }
}
