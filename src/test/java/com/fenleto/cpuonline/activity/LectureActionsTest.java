/*
 * Robolectric tests of the lecture screen's menu actions: writing and saving notes with a draft
 * kept in the preferences, listing, deleting and downloading notes, posting a discussion to the
 * test server, and marking a lecture complete or not. Each test opens a lecture through
 * openLecture and taps menu items or dialog buttons. It then waits for the screen's messages or
 * for the server's data to change, since saving, deleting, posting and status updates finish after
 * the click returns.
 */
package com.fenleto.cpuonline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cpuonline.android.R;
import com.fenleto.cpuonline.App;
import com.fenleto.cpuonline.AppTestSupport;
import com.learning.app.fragment.LecturesFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LectureActionsTest extends AppTestSupport {

    /**
     * Taps a menu item, asserting that the menu handled it, and returns the dialog it opened,
     * taken as the latest dialog shown.
     */
    private static Dialog openFromMenu(LectureDetailActivity activity, int item) {
        assertTrue(shadowOf(activity).clickMenuItem(item));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void notesEditorOpensWithTheDraftSavesRefusesEmptyTextAndKeepsTheDraftOnBack() {
        // The draft is stored under the notes key before the screen opens, and the editor must
        // start with it.
        App.getPrefManager().getPrefs().edit().putString("notes", "draft").commit();
        LectureDetailActivity activity = openLecture(3).get();
        Dialog editor = openFromMenu(activity, R.id.notes);
        EditText text = editor.findViewById(R.id.dis_title);
        assertEquals("draft", text.getText().toString());

        // Empty text is refused with err_nothing before anything is sent, so the notes loading bar
        // stays hidden.
        text.setText("");
        editor.findViewById(R.id.save_notes).performClick();
        waitForMessage(activity.notesToolbar, R.string.err_nothing);
        assertEquals(View.GONE, activity.notesLoadingBar.getVisibility());

        text.setText("Base 2 uses 0 and 1");
        editor.findViewById(R.id.save_notes).performClick();
        waitForMessage(activity.notesToolbar, R.string.saved_successfully);

        // Back closes the editor without saving and keeps the unsaved text as the new draft,
        // replacing the one stored above.
        text.setText("half written");
        editor.findViewById(R.id.back_btn).performClick();
        assertFalse(editor.isShowing());
        assertEquals("half written", App.getPrefManager().getPrefs().getString("notes", ""));
    }

    @Test
    public void notesListShowsTheSavedNotesDeletesThemAndShowsNoDataWhenEmpty() {
        LectureDetailActivity activity = openLecture(3).get();
        // saveNoteAndOpenList returns the editor and leaves the opened list in notesDialog.
        Dialog editor = saveNoteAndOpenList(activity, "Base 2 uses 0 and 1");
        Dialog list = activity.notesDialog;
        ListView notes = list.findViewById(R.id.listview);
        assertEquals(1, notes.getAdapter().getCount());
        assertEquals("Base 2 uses 0 and 1", ((TextView) child(notes, 0).findViewById(R.id.lecture_name)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.no_txt).getVisibility());

        // In the notes list, the row's R.id.download view deletes the note: the row leaves the
        // adapter at once, while the loading bar shows until the deletion is confirmed.
        child(notes, 0).findViewById(R.id.download).performClick();
        assertEquals(0, notes.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.notesLoadingBar.getVisibility());
        waitForMessage(activity.notesContainer, R.string.deleted_successfully);
        assertEquals(View.GONE, activity.notesLoadingBar.getVisibility());

        // Opening the list again from the editor builds a new dialog, so the test waits until
        // notesDialog is a different object.
        editor.findViewById(R.id.download_notes).performClick();
        waitUntil(() -> activity.notesDialog != list);
        // With no notes left, the list shows no_txt, and its download button reports err_no_notes
        // instead of starting a download.
        assertEquals(View.VISIBLE, activity.notesDialog.findViewById(R.id.no_txt).getVisibility());
        activity.notesDialog.findViewById(R.id.download).performClick();
        waitForMessage(activity.notesContainer, R.string.err_no_notes);
    }

    @Test
    public void discussionIsPostedWithBothFieldsAndRefusedWithAnEmptyOne() {
        LectureDetailActivity activity = openLecture(0).get();
        Dialog form = openFromMenu(activity, R.id.comments);
        ((EditText) form.findViewById(R.id.dis_title)).setText("Why binary?");
        form.findViewById(R.id.post_btn).performClick();
        waitForMessage(form.findViewById(R.id.container_toolbar), R.string.err_no_blank);
        assertTrue(form.isShowing());

        ((EditText) form.findViewById(R.id.dis_content)).setText("Why not base 10?");
        // With both fields filled, the form closes at once, the success message appears on the
        // root layout and the course's discussion list gets an adapter.
        form.findViewById(R.id.post_btn).performClick();
        assertFalse(form.isShowing());
        waitForMessage(activity.rootLayout, R.string.added_successfully);
        assertNotNull(EnrolledCourseDetailActivity.discussionList.getAdapter());
        JSONArray discussions = courseOnServer().optJSONArray("discussions");
        // Two discussions now means the new one is at index 1; it is tied to lecture 11, the id of
        // lecture 0.
        assertEquals(2, discussions.length());
        assertEquals("Why binary?", discussions.optJSONObject(1).optString("title"));
        assertEquals("11", discussions.optJSONObject(1).optString("lecture_id"));
    }

    @Test
    public void completionMarksTheLectureSwitchesTheMenuAndIsPostedOnLeaving() {
        LectureDetailActivity activity = openLecture(0).get();
        // Resume marks an unfinished lecture; the completion item switches the shared lectureItems
        // entry to Restart at once.
        assertEquals("Resume", LecturesFragment.lectureItems.get(0).status);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.completion));
        assertEquals("Restart", LecturesFragment.lectureItems.get(0).status);
        // The menu swaps to the uncompleted item on the main looper after a delay; 600 ms of
        // idling covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(activity.toolbar.getMenu().findItem(R.id.uncompleted));
        // The status reaches the server only on leaving: Back finishes the screen, and the
        // server's status for lecture 11 turns to Restart afterwards.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        waitUntil(() -> "Restart".equals(statusOnServer("11")));

        LectureDetailActivity again = openLecture(0).get();
        assertEquals("Restart", LecturesFragment.lectureItems.get(0).status);
        // On a second visit, the uncompleted item sets the status back to Resume.
        assertTrue(shadowOf(again).clickMenuItem(R.id.uncompleted));
        assertEquals("Resume", LecturesFragment.lectureItems.get(0).status);
        ArrayList<View> arrow = new ArrayList<>();
        // The toolbar's navigation arrow is found by its content description; like Back, it
        // finishes the screen and posts the status.
        again.toolbar.findViewsWithText(arrow, "gggggggggggggggggggggggggggggggg", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        arrow.get(0).performClick();
        assertTrue(again.isFinishing());
        waitUntil(() -> "Resume".equals(statusOnServer("11")));
    }
}
