/*
 * The base for the Robolectric tests. Before each test it writes a seeded random video file to a
 * temporary directory, starts PlatformServer with the course JSON and that directory, and points
 * AppConfig.serverUrl at it. After each test it stops the Volley queue and the server. Robolectric
 * only runs the main looper when told to, so waitUntil drives that looper while it polls a
 * condition. The open helpers build on each other: openLecture opens the course, taps a row and
 * builds the screen from the intent that tap produced.
 */
package com.fenleto.cpuonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleto.cpuonline.activity.EnrolledCourseDetailActivity;
import com.fenleto.cpuonline.activity.LectureDetailActivity;
import com.google.android.material.R;
import com.learning.app.common.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/** Starts the platform stand-in for each test and opens the app's screens as a user would. */
public abstract class AppTestSupport {
    protected PlatformServer server;
    protected File served;
    /**
     * Filled from Random(7), so its 300000 bytes are the same on every run.
     */
    protected byte[] video = new byte[300_000];

    @Before
    public void startServer() throws Exception {
        served = Files.createTempDirectory("served").toFile();
        new Random(7).nextBytes(video);
        Files.write(new File(served, "intro.mp4").toPath(), video);
        server = new PlatformServer(new File("stubs/platform/course.json"), served);
        // Set before any screen opens, because requests read serverUrl when they execute.
        AppConfig.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        // Stopping the shared queue keeps its network threads from running on past the test.
        App.getInstance().getRequestQueue().stop();
        server.stop();
    }

    /** Runs the main looper until the condition holds, while replies arrive from other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, false);
    }

    /** The same, with the main looper's clock running on, for what is shown or hidden in time. */
    public static void waitUntil(BooleanSupplier condition, boolean clockRuns) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Ten seconds of wall-clock time, not looper time, bound the wait; going past it fails the
        // test with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            if (clockRuns)
                ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // A bounded number of tasks a turn: a download's polling thread keeps the queue full.
            for (int i = 0; i < 100 && !looper.isIdle(); i++)
                looper.runOneTask();
            try {
                // The short sleep gives network threads time to post their replies before the next
                // check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher screen, once its course has loaded. */
    protected EnrolledCourseDetailActivity openCourse() {
        final EnrolledCourseDetailActivity course = Robolectric.buildActivity(EnrolledCourseDetailActivity.class).setup().get();
        // The title is only set from a reply whose status is "true", so a non-empty title shows
        // the course reply has been handled.
        waitUntil(() -> ((TextView) course.findViewById(com.cpuonline.android.R.id.course_title)).length() > 0);
        return course;
    }

    /** The course screen's lecture list. */
    protected static ListView lectureList(EnrolledCourseDetailActivity course) {
        return (ListView) course.getSupportFragmentManager().findFragmentById(com.cpuonline.android.R.id.lectures_fragment).getView();
    }

    /** Taps the lecture at that row of the course screen and opens the screen that it starts. */
    protected ActivityController<LectureDetailActivity> openLecture(int position) {
        EnrolledCourseDetailActivity course = openCourse();
        ListView list = lectureList(course);
        // performItemClick needs a row view; building one through the adapter avoids depending on
        // a layout pass.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Robolectric records the started intent instead of launching it, so the lecture screen is
        // built from that intent here.
        Intent intent = shadowOf(course).getNextStartedActivity();
        return Robolectric.buildActivity(LectureDetailActivity.class, intent).setup();
    }

    /** Waits until the message (Utils.showMessage) shows in the window of this view. */
    protected static void waitForMessage(View view, int message) {
        String expected = view.getContext().getString(message);
        waitUntil(() -> {
            // snackbar_text is the Material library's id for the Snackbar's text view, searched
            // from the root of the view's window.
            TextView text = view.getRootView().findViewById(R.id.snackbar_text);
            return text != null && text.getText().toString().equals(expected);
        }, true);
    }

    /** Saves the note in the notes editor, opened from the menu, then opens the notes list. */
    protected static Dialog saveNoteAndOpenList(LectureDetailActivity activity, String note) {
        // Each step waits on the one before: saved_successfully must show before download_notes is
        // tapped, and notesDialog must be set before returning.
        shadowOf(activity).clickMenuItem(com.cpuonline.android.R.id.notes);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(com.cpuonline.android.R.id.dis_title)).setText(note);
        editor.findViewById(com.cpuonline.android.R.id.save_notes).performClick();
        waitForMessage(activity.notesToolbar, com.cpuonline.android.R.string.saved_successfully);
        editor.findViewById(com.cpuonline.android.R.id.download_notes).performClick();
        waitUntil(() -> activity.notesDialog != null);
        return editor;
    }

    /** The course as the platform stand-in now gives it. */
    protected JSONObject courseOnServer() {
        // Reads the course over a direct HTTP request outside Volley, for course 1 with an empty
        // user id, so the check sees the server's current state.
        try (InputStream in = new URL(server.url() + "course_detail?course_id=1&user_id=").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the status of the lecture with that id, or null when no lecture has it.
     */
    protected String statusOnServer(String lectureId) {
        JSONArray lectures = courseOnServer().optJSONArray("lectures");
        for (int i = 0; i < lectures.length(); i++)
            if (lectures.optJSONObject(i).optString("lecture_id").equals(lectureId))
                return lectures.optJSONObject(i).optString("status");
        return null;
    }

    /**
     * Builds a fresh row through the adapter rather than reading the ListView's laid-out children.
     */
    protected static View child(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
