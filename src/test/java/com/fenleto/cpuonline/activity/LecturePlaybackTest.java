package com.fenleto.cpuonline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cpuonline.android.R;
import com.fenleto.cpuonline.AppTestSupport;
import com.learning.app.common.AppConfig;
import com.learning.app.fragment.LecturesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import d.i.a.d.a.d_2;
import d.i.a.d.a.e.e_2;

@RunWith(RobolectricTestRunner.class)
public class LecturePlaybackTest extends AppTestSupport {

    /**
     * A player that reports only the given video size, which the tests vary between portrait and
     * landscape to see how the screen lays the video out.
     */
    private static MediaPlayer sized(final int width, final int height) {
        return new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }
        };
    }

    @Test
    public void videoSeeksToTheSavedPositionStartsLaysOutForItsOrientationAndStaysPausedWhereLeftWhenRestored() {
        ActivityController<LectureDetailActivity> controller = openLecture(0);
        LectureDetailActivity activity = controller.get();
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals(server.url() + "files/intro.mp4", video.getVideoURIString());
        assertEquals("Resume", LecturesFragment.lectureItems.get(0).status);

        // 720 by 1280 is a portrait video; on prepare, the activity seeks to the lecture's saved
        // position, 15 s, and starts playing.
        video.getOnPreparedListener().onPrepared(sized(720, 1280));
        assertEquals(15000, activity.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // A configuration change with the unchanged configuration makes the activity lay the video
        // out again; the portrait video keeps a WRAP_CONTENT width.
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, activity.videoView.getLayoutParams().width);

        // watched on to 40 s
        activity.videoView.seekTo(40_000);
        // Recreation carries the 40 s position over: the new view, prepared with a landscape 1280
        // by 720 video, seeks there and stays paused instead of starting.
        activity = controller.recreate().get();
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(sized(1280, 720));
        assertEquals(40_000, activity.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(activity.videoView).getCurrentVideoState());
    }

    @Test
    public void youtubeLectureCuesTheVideoInThePlayer() {
        LectureDetailActivity activity = openLecture(1).get();
        // A YouTube lecture hides the video view, the download button and linearLayout.
        assertEquals(View.GONE, activity.videoView.getVisibility());
        assertEquals(View.GONE, activity.downloadButton.getVisibility());
        assertEquals(View.GONE, activity.linearLayout.getVisibility());
        d_2 playerView = (d_2) activity.youtubeFragment.getView();
        assertEquals(View.VISIBLE, playerView.getVisibility());
        assertEquals("cpu0inside1", playerView.player.videoId);
        e_2.a_2.a_3 service = (e_2.a_2.a_3) playerView.player.b;
        assertEquals("DEFAULT", service.style);
        assertNotNull(service.listener);
        // the menu's actions pause the player fragment
        assertTrue(shadowOf(activity).clickMenuItem(R.id.completion));
    }

    @Test
    public void youtubeFailureShowsTheErrorDialogAndRetriesOnItsResultOrToastsWhenNotRecoverable() {
        d_2.serviceMissing = true;
        LectureDetailActivity activity;
        try {
            activity = openLecture(1).get();
        } finally {
            d_2.serviceMissing = false;
        }
        // The failure is shown as an error dialog, and no player is created.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(((d_2) activity.youtubeFragment.getView()).player);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts a recovery activity for a result; idling the main looper runs
        // anything the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        // Other activities may have been started first; the loop skips ahead to the one with
        // request code 1.
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started.requestCode != 1);
        // Returning RESULT_OK on code 1 makes the screen initialise again, and this time a player
        // appears.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitUntil(() -> ((d_2) activity.youtubeFragment.getView()).player != null);

        String key = AppConfig.youtubeApiKey;
        // With the key emptied, initialisation ends in INVALID_KEY, which the screen reports with
        // a toast rather than the dialog; the key is restored in finally.
        AppConfig.youtubeApiKey = "";
        try {
            openLecture(1);
        } finally {
            AppConfig.youtubeApiKey = key;
        }
        assertEquals("The player could not start (INVALID_KEY)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioPlaysAndPausesShowsElapsedTimeWithHoursAsMinutesSeeksByTouchAndPlaysAgainOnReturn() {
        String url = server.url() + "files/memory.mp3";
        // The shadow player needs media info for a URL before it can prepare it: 4,000,000 ms
        // long, with a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4_000_000, 0));
        ActivityController<LectureDetailActivity> controller = openLecture(2);
        LectureDetailActivity activity = controller.get();
        // as on a device, a second setDataSource or prepare throws
        shadowOf(activity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // An audio lecture shows the play text and the seek bar.
        assertEquals(View.VISIBLE, activity.playPauseText.getVisibility());
        assertEquals(View.VISIBLE, activity.seekBar.getVisibility());

        activity.playPauseText.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        // While playing, the text shows the pause icon string.
        assertEquals(activity.getString(R.string.fa_pause), activity.playPauseText.getText().toString());

        // a tap where the bar reads 93 of 99
        SeekBar bar = activity.seekBar;
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 93f / 99;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        // Progress 93, taken as 93 percent of 4,000,000 ms, gives 3,720,000 ms, which is 62 whole
        // minutes; the screen prints it as 62:00 rather than splitting off an hour.
        waitUntil(() -> activity.startTimeText.getText().toString().equals("62:00"));
        // A buffering update of 40 percent becomes the bar's secondary progress unchanged.
        activity.onBufferingUpdate(activity.mediaPlayer, 40);
        assertEquals(40, activity.seekBar.getSecondaryProgress());

        activity.playPauseText.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        // Pausing switches the text back to the play icon string.
        assertEquals(activity.getString(R.string.fa_play), activity.playPauseText.getText().toString());

        // Playback must start again after a full stop and restart of the screen.
        controller.pause().stop().restart().start().resume();
        activity.playPauseText.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void textLectureShowsItsContentAsHtml() {
        LectureDetailActivity activity = openLecture(3).get();
        assertEquals(View.VISIBLE, activity.contentText.getVisibility());
        // The HTML is rendered: its words appear and its tags do not.
        String shown = activity.contentText.getText().toString();
        assertTrue(shown, shown.contains("Binary") && shown.contains("Computers count in base 2."));
        assertFalse(shown.contains("<b>"));
    }

    @Test
    public void documentLectureLoadsTheViewerAndHidesTheSpinnerWhenThePageEnds() {
        LectureDetailActivity activity = openLecture(4).get();
        // A document lecture loads the Google Docs viewer with the file's address appended, and
        // keeps the spinner until the page finishes, which the test signals through the WebView
        // client.
        String url = "https://docs.google.com/gview?embedded=true&url=" + server.url() + "files/gates.pdf";
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, url);
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
    }
}
