package com.fenleto.cpuonline.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fenleto.cpuonline.App;
import com.cpuonline.android.R;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.learning.app.common.AppConfig;
import com.learning.app.common.CustomMediaController;
import com.learning.app.common.Utils;
import com.learning.app.download.NotesDownloadProgressTask;
import com.learning.app.download.VideoDownloadCancelListener;
import com.learning.app.download.VideoDownloadPauseListener;
import com.learning.app.download.VideoDownloadProgressListener;
import com.learning.app.download.VideoDownloadStartListener;
import com.learning.app.fragment.LecturesFragment;
import com.learning.app.model.Note;
import com.learning.app.network.ApiRequest;
import com.learning.app.network.BaseRequest;
import com.learning.app.network.ProgressListener;
import com.learning.app.network.ResponseListener;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import d.f.f_2;
import d.f.i_2;
import d.i.a.d.a.c_2;
import d.i.a.d.a.e.k_2;
import d.i.a.d.a.e.m;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the audio play button, the seek bar touch, and MediaPlayer
 * completion and buffering. It is also passed to youtubeFragment.a in onCreate, so the two a
 * overrides near the end receive the results of that call.
 */
public class LectureDetailActivity extends AppCompatActivity implements OnClickListener, OnTouchListener, OnCompletionListener, OnBufferingUpdateListener, c_2.a_2 {

    /**
     * Set in onCreate to <files dir>/LECTUREFILES/<lectureId>. Because it is static, each new
     * instance overwrites it. It is the folder the current lecture's .mp4 download is written to.
     */
    public static String lectureFilePath;
    public String                         courseId;
    public String                         lectureId;
    public String                         youtubeId;
    public String                         contentUrl;
    /**
     * Compared without regard to case in onCreate: "video", "youtube", "mp3"/"wav" and
     * "text"/"txt" each select a branch, and any other value falls through to the web document
     * viewer. It also decides whether myDownloadText is shown.
     */
    public String                         contentType;
    /**
     * The status the list row had when the screen opened. "Restart" means already completed and is
     * copied into resumeState; any other value is replaced by "Resume".
     */
    public String                         status;
    /**
     * Index into LecturesFragment.lectureItems. Every status change and the discussion post read
     * that row, so it must stay in range while this screen is open.
     */
    public int    itemPosition;
    public Toolbar        toolbar;
    public SeekBar        seekBar;
    public TextView       playPauseText, startTimeText, downloadButton, downloadProgressText, contentText, myDownloadText;
    public ProgressBar    progressBar;
    public VideoView      videoView;
    public WebView        webView;
    /**
     * Used only for mp3/wav content. onStop releases it and assigns a fresh instance, so no code
     * should keep its own reference across a stop.
     */
    public MediaPlayer    mediaPlayer;
    public YouTubePlayerSupportFragment youtubeFragment;
    /**
     * Length in milliseconds, refreshed on each play/pause click; updateSeekBar and onTouch
     * convert between it and the 0..99 seek bar scale.
     */
    public int          audioDuration;
    public LinearLayout linearLayout;
    public RelativeLayout rootLayout, mainLayout;
    public MaterialProgressBar loadingBar;
    public TextView            audioWaveText;
    public AudioManager   audioManager;
    public Typeface        openSansTypeface;
    /**
     * Recreated in onCreate; used to post invalidateOptionsMenu 500 ms after a completion toggle.
     */
    public Handler  handler = new Handler();
    public RelativeLayout      upperLayout;
    public Typeface     iconTypeface;
    /**
     * The row last chosen in the links dialog. It survives the storage permission prompt (request
     * code 17), so onRequestPermissionsResult can start the same download.
     */
    public int          selectedIndex;
    public ProgressDialog progressDialog;
    /**
     * Id of the most recent DownloadManager enqueue. Link and notes downloads both write it here
     * and under "downloadId" in preferences, so a newer download replaces the one being tracked.
     */
    public long downloadId;
    public SharedPreferences                  prefs;
    public DownloadManager                    downloadManager;
    public SharedPreferences.Editor           prefsEditor;
    /**
     * Registered in onResume for ACTION_DOWNLOAD_COMPLETE and unregistered in onPause. It ignores
     * the id carried by the broadcast and checks again whatever id is stored in preferences.
     */
    public BroadcastReceiver                  downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };
    /**
     * linkNames, linkUrls and linkTypes are parallel lists from the intent, read at the same
     * index. A linkTypes entry of "true" means the link opens in a browser instead of being
     * downloaded.
     */
    public ArrayList<String>                  linkNames;
    public ArrayList<String>                  linkUrls;
    public ArrayList<String>                  linkTypes;
    public NotesAdapter notesAdapter;
    public DownloadManager.Request downloadRequest;
    /**
     * Empty until a branch of onCreate sets "Restart" or "Resume". The completion menu items flip
     * it, and both exit paths send it through updateStatus.
     */
    public String resumeState = "";
    public Dialog downloadDialog;
    public Dialog notesDialog;
    /**
     * File URL taken from the DLD_NOTES response; startNotesDownload uses it as the source of
     * Notes.csv.
     */
    public String downloadableNotes;
    /**
     * notesToolbar is set by showNotesDialog and notesContainer by downloadNotes. They anchor the
     * messages of the notes requests and are null until those dialogs have opened.
     */
    public RelativeLayout notesToolbar, notesContainer;
    public MaterialProgressBar notesLoadingBar;
    public int savedPosition = 0;
    /**
     * Video position in milliseconds, saved by onPause or restored from the instance state. A
     * nonzero value makes onPrepared seek there and stay paused, instead of using the list row's
     * lastPosition.
     */
    public int playbackPosition = 0;
    /**
     * Both width and height stay 0 until the video is prepared.
     */
    public int videoHeight = 0;
    public int videoWidth = 0;

    /**
     * Posts ADD_DISCUSSION with the course, the stored user id (empty if none), the title, the
     * text and the lecture. Only a "status" of "true" triggers the refresh and the message; any
     * other status shows nothing. A missing or empty "result" array ends in the JSONException
     * catch.
     */
    public void addDiscussion(String course_id, String title, String desc, String lecture_id) {
        BaseRequest request = new ApiRequest("ADD_DISCUSSION", course_id,
                prefs.getString("user_id", ""), title, desc, lecture_id);
        request.method = Request.Method.POST;
        request.parentView = rootLayout;
        request.execute(this, App.getInstance().getRequestQueue(), new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Utils.showMessage(rootLayout,"Please try again !");
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getString("status").equalsIgnoreCase("true")) {
                        JSONArray respArray = jsonObj.getJSONArray("result");
                        JSONObject jo = respArray.getJSONObject(0);
                        String disId = jo.getString("discussion_id");
                        // Setting the adapter again on EnrolledCourseDetailActivity's static list
                        // makes that screen redraw its discussions. Both static fields must
                        // already have been set by that screen.
                        EnrolledCourseDetailActivity.discussionList.setAdapter(EnrolledCourseDetailActivity.discussionAdapter);
                        Utils.showMessage(rootLayout, getResources().getString(R.string.added_successfully));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts SAVE_NOTES for the course, user, lecture and section. The loading bar that the Save
     * click turned on is hidden only when status is "true". The confirmation appears inside the
     * notes dialog through notesToolbar, so showNotesDialog must have run first.
     */
    public void saveNotes(String course_id, String notes, String lecture_id, String section_id) {
        BaseRequest request = new ApiRequest("SAVE_NOTES", course_id,
                prefs.getString("user_id", ""), notes, lecture_id, section_id);
        request.method = Request.Method.POST;
        request.parentView = rootLayout;
        request.execute(this, App.getInstance().getRequestQueue(), new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Utils.showMessage(rootLayout,getResources().getString(R.string.pls_try));
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getString("status").equalsIgnoreCase("true")) {
                        notesLoadingBar.setVisibility(View.GONE);
                        Utils.showMessage(notesToolbar, getResources().getString(R.string.saved_successfully));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the lecture's completion flag to the server. Both exit paths call it with resumeState,
     * so the server receives the latest state each time the lecture is left.
     */
    public void updateStatus(String course_id, String statusText,String lecture_id) {
        // "Restart" means the lecture is completed ("1"); anything else is sent as "0"
        String value = statusText;
        try{
            if(statusText.equalsIgnoreCase("Restart"))
                value="1";
            else
                value="0";
        }catch (Exception e){
            e.printStackTrace();
        }
        BaseRequest request = new ApiRequest("STATUS_UPDATE", course_id,
                prefs.getString("user_id", ""), value, lecture_id);
        request.method = Request.Method.POST;
        request.parentView = rootLayout;
        request.execute(this, App.getInstance().getRequestQueue(), new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Utils.showMessage(rootLayout,getResources().getString(R.string.pls_try));
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    jsonObj.getString("status").equalsIgnoreCase("true");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the extras, binds the views, colours them from AppConfig, and then shows exactly one
     * content path chosen by contentType. Only the video branch starts playback by itself; audio
     * waits for the play button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lecture_detail_layout);
        f_2.b_2 config = new f_2.b_2();
        config.e = true;
        d.f.n.a_2.f.a(this, new f_2(config, null));
        d.f.n.b_2.a();
        handler = new Handler();

        // Hardware volume keys adjust the music stream while this screen is in front, even when
        // nothing is playing.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Window window = this.getWindow();

        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(AppConfig.statusBarColor);

        prefs = App.getPrefManager().getPrefs();
        prefsEditor = prefs.edit();
        // The play/pause and download labels are icon glyphs from the R.string.fa_* strings, so
        // these views need this icon font to draw them.
        iconTypeface = Utils.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppConfig.primaryColor);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.getProgressDrawable().setColorFilter(AppConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(AppConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        playPauseText = (TextView) findViewById(R.id.play_pause);
        playPauseText.setTextColor(AppConfig.primaryColor);
        playPauseText.setTypeface(iconTypeface);

        startTimeText = (TextView) findViewById(R.id.start_time);
        linearLayout = (LinearLayout) findViewById(R.id.linear);
        TextView endTimeText = (TextView) findViewById(R.id.end_time);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        youtubeFragment =
                (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.btn_back);

        loadingBar = (MaterialProgressBar) findViewById(R.id.loading);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            loadingBar.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
        else if (loadingBar.getIndeterminateDrawable() != null)
            loadingBar.getIndeterminateDrawable().setColorFilter(AppConfig.primaryColor, PorterDuff.Mode.SRC_IN);

        audioWaveText = (TextView) findViewById(R.id.static_audio_wave);
        audioWaveText.setTextColor(AppConfig.accentColor);
        audioWaveText.setTypeface(iconTypeface);

        openSansTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        playPauseText.setOnClickListener(this);
        // Progress is stored as a percentage. A computed 100 at the very end is clamped by the
        // SeekBar to this maximum of 99.
        seekBar.setMax(99);
        seekBar.setOnTouchListener(this);
        // The listeners set here must be set again whenever the player is replaced, as onStop
        // does.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

        toolbar.setNavigationContentDescription("gggggggggggggggggggggggggggggggg");
        // getExtras() must be non-null. "status" and "type" must be present because
        // equalsIgnoreCase is called on them later. "links" must be non-null because
        // onCreateOptionsMenu reads its size.
        itemPosition = getIntent().getExtras().getInt("adap_pos");
        status = getIntent().getExtras().getString("status");
        courseId = getIntent().getExtras().getString("course_id");
        lectureId = getIntent().getExtras().getString("lecture_id");
        youtubeId = getIntent().getExtras().getString("youtube_id");
        contentUrl = getIntent().getExtras().getString("url");
        linkUrls = getIntent().getExtras().getStringArrayList("links");
        linkNames = getIntent().getExtras().getStringArrayList("links_name");
        linkTypes = getIntent().getExtras().getStringArrayList("links_type");
        contentType = getIntent().getExtras().getString("type");

        Context context = App.getAppContext();
        // Only the shared LECTUREFILES folder is created here. The per-lecture folder is only
        // turned into a path for the video download to use.
        File lectureFiles = new File(context.getFilesDir(), "LECTUREFILES");
        if (!lectureFiles.exists())
            lectureFiles.mkdir();
        File lectureFolder = new File(lectureFiles, lectureId);
        lectureFilePath = lectureFolder.getAbsolutePath();

        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        videoView = (VideoView) findViewById(R.id.video_view);
        downloadButton = (TextView) findViewById(R.id.download);
        downloadButton.setTextColor(AppConfig.primaryColor);
        downloadButton.setTypeface(iconTypeface);

        ImageView commentsImg = (ImageView) findViewById(R.id.comments);
        ImageView notesImg = (ImageView) findViewById(R.id.notes);

        downloadProgressText = (TextView) findViewById(R.id.download_progress);
        contentText = (TextView) findViewById(R.id.content);
        contentText.setMovementMethod(new ScrollingMovementMethod());
        TextView chapterTitle = (TextView) findViewById(R.id.chap_title);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        webView = (WebView) findViewById(R.id.web_view);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        myDownloadText = (TextView) findViewById(R.id.mydownload);
        ProgressBar downloadProgress = (ProgressBar) findViewById(R.id.mydownload_progress);

        // Non-cancelable horizontal progress dialog, shown by the video download click before the
        // request is queued.
        progressDialog = new ProgressDialog(LectureDetailActivity.this);
        progressDialog.setMessage(App.getInstance().getResources().getString(R.string.msg_donloading));
        progressDialog.setTitle(App.getInstance().getResources().getString(R.string.app_name));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
        else if (progressBar.getIndeterminateDrawable() != null)
            progressBar.getIndeterminateDrawable().setColorFilter(AppConfig.primaryColor, PorterDuff.Mode.SRC_IN);

        CustomMediaController.setCustomObjectListener(new CustomMediaController.CustomObjectListener() {
        });
        CustomMediaController.setCustomObjectListenerr(new CustomMediaController.CustomObjectListenerr() {
        });
        CustomMediaController.setCustomObjectListen(new CustomMediaController.CustomObjectListen() {
        });
        CustomMediaController.setCustomObjectListened(new CustomMediaController.CustomObjectListened() {
        });

        // Does the same as onBackPressed and must stay in step with it. Each player is stopped in
        // its own try block because the unused player can fail there, and that failure must not
        // skip the status update or the finish.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    mediaPlayer.stop();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    videoView.stopPlayback();
                }catch (Exception e){
                    e.printStackTrace();
                }
                updateStatus(courseId,resumeState,lectureId);
                // The draft is reset to an empty string on leaving. This is the same call the
                // notes dialog's back button makes with the typed text.
                Utils.saveNotesDraft("");
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Only video lectures offer the local save button.
        if (contentType.equalsIgnoreCase("video")) {
            myDownloadText.setVisibility(View.VISIBLE);
        } else {
            myDownloadText.setVisibility(View.GONE);
        }
        myDownloadText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (contentType.equalsIgnoreCase("video") ) {
                    // Pauses playback, shows the progress dialog, and builds a request that saves
                    // the stream to lectureFilePath as <lectureId>.mp4. Its start, pause, cancel
                    // and progress listeners each receive this activity.
                    videoView.pause();
                    progressDialog.show();
                    String url = contentUrl;
                    String dirPath = lectureFilePath;

                    String fileName = new StringBuilder().append(lectureId).append(".mp4")
                            .toString();

                    d.f.o.a_2 request = new d.f.o.a_2(new d.f.o.d_2(url, dirPath, fileName));
                    request.m = new VideoDownloadStartListener(LectureDetailActivity.this);
                    request.n = new VideoDownloadPauseListener(LectureDetailActivity.this);
                    request.k = new VideoDownloadCancelListener(LectureDetailActivity.this);
                    request.l = new VideoDownloadProgressListener(LectureDetailActivity.this);

                    // The request id is the hash of the MD5 hex digest of url/dir/file
                    String key = new StringBuilder().append(request.b).append(File.separator).append(request.c)
                            .append(File.separator).append(request.d_5).toString();
                    byte[] hash;
                    try {
                        hash = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
                    } catch (NoSuchAlgorithmException e) {
                        // Every Java platform must support MD5 and UTF-8, so these wrappers only
                        // turn checked exceptions into unchecked ones.
                        throw new RuntimeException("NoSuchAlgorithmException", e);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException("UnsupportedEncodingException", e);
                    }
                    StringBuilder hex = new StringBuilder(hash.length * 2);
                    for (byte hashByte : hash) {
                        int value = hashByte & 0xff;
                        // Bytes below 16 get a leading zero so every byte yields two characters:
                        // 0x0a becomes "0a", not "a". The 16-byte MD5 digest therefore always
                        // yields 32 characters.
                        if (value < 16) {
                            hex.append("0");
                        }
                        hex.append(Integer.toHexString(value));
                    }
                    // The same url, folder and file name always give the same int id, because the
                    // digest and String.hashCode are both deterministic.
                    request.o = hex.toString().hashCode();

                    // Queue the request and hand it to the download executor
                    d.f.n.b_2 queue = d.f.n.b_2.a();
                    queue.a.put(request.o, request);
                    request.q = i_2.QUEUED;
                    request.e = queue.b.incrementAndGet();
                    d.f.j.a_2.a().a.a.submit(new d.f.n.c_2(request));
                }

            }
        });

        // Video branch. The row is marked "Resume" in the shared list unless it was already
        // "Restart", so opening a completed lecture never undoes its completion.
        if (contentType.equalsIgnoreCase("video")) {
            webView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            audioWaveText.setVisibility(View.GONE);
            youtubeFragment.getView().setVisibility(View.GONE);
            if(status.equalsIgnoreCase("Restart"))
            {
                resumeState = "Restart";
            }else {
                LecturesFragment.lectureItems.get(itemPosition).status = "Resume";
                LecturesFragment.lectureAdapter.notifyDataSetChanged();
                resumeState = "Resume";
            }

            // Failures while setting the controller or the URI are printed and not rethrown, so
            // onCreate goes on to install the prepared listener.
            try {

                CustomMediaController mc = new CustomMediaController(
                    LectureDetailActivity.this);
                videoView.setMediaController(mc);

                Uri video = Uri.parse(contentUrl);
                videoView.setVideoURI(video);

            } catch (Exception e) {
                e.printStackTrace();
            }

            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Saved for onConfigurationChanged, which ignores the video until these are
                    // positive.
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    progressBar.setVisibility(View.GONE);
                    // A video interrupted here goes on from playbackPosition. Otherwise
                    // "00:00:00" marks a lecture never played. Any other lastPosition must be
                    // plain integer milliseconds, because Integer.parseInt throws on anything
                    // else.
                    if (playbackPosition != 0) {
                        videoView.seekTo(playbackPosition);
                    } else if (LecturesFragment.lectureItems.get(itemPosition).lastPosition.equalsIgnoreCase("00:00:00")) {
                        videoView.seekTo(0);
                    } else {
                        videoView.seekTo(Integer.parseInt(LecturesFragment.lectureItems.get(itemPosition).lastPosition));
                    }
                    // A first open starts playing. A restored position leaves the video paused at
                    // that point for the user to resume.
                    if (playbackPosition == 0)
                        videoView.start();
                    else
                        videoView.pause();
                }
            });

        } else if (contentType.equalsIgnoreCase("youtube")) {
            webView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            audioWaveText.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            youtubeFragment.getView().setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            youtubeFragment.a(AppConfig.youtubeApiKey, this);
            if(!status.equalsIgnoreCase("Restart")) {
                LecturesFragment.lectureItems.get(itemPosition).status = "Resume";
                LecturesFragment.lectureAdapter.notifyDataSetChanged();
                resumeState = "Resume";
            }else {
                resumeState = "Restart";
            }
        } else if (contentType.equalsIgnoreCase("mp3") || getIntent().getExtras().getString("type").equalsIgnoreCase("wav")) {
            webView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            youtubeFragment.getView().setVisibility(View.GONE);
            playPauseText.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            audioWaveText.setVisibility(View.VISIBLE);
            mainLayout.setBackgroundColor(Color.WHITE);
            if(!status.equalsIgnoreCase("Restart")) {
                LecturesFragment.lectureItems.get(itemPosition).status = "Resume";
                LecturesFragment.lectureAdapter.notifyDataSetChanged();
                resumeState = "Resume";
            }else {
                resumeState = "Restart";
            }

        } else if (contentType.equalsIgnoreCase("text") || getIntent().getExtras().getString("type").equalsIgnoreCase("txt")) {
            linearLayout.setBackgroundColor(Color.WHITE);
            webView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            audioWaveText.setVisibility(View.GONE);
            youtubeFragment.getView().setVisibility(View.GONE);
            contentText.setTypeface(openSansTypeface);
            contentText.setText(Html.fromHtml(getIntent().getExtras().getString("content")));
            if(!status.equalsIgnoreCase("Restart")) {
                LecturesFragment.lectureItems.get(itemPosition).status = "Resume";
                LecturesFragment.lectureAdapter.notifyDataSetChanged();
                resumeState = "Resume";
            }else {
                resumeState = "Restart";
            }
        } else {
            webView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            audioWaveText.setVisibility(View.GONE);
            youtubeFragment.getView().setVisibility(View.GONE);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDisplayZoomControls(true);

            webView.setWebViewClient(new PageWebViewClient());
            String url = "https://docs.google.com/gview?embedded=true&url=" + contentUrl;
            webView.loadUrl(url);
            if(!status.equalsIgnoreCase("Restart")) {
                LecturesFragment.lectureItems.get(itemPosition).status = "Resume";
                LecturesFragment.lectureAdapter.notifyDataSetChanged();
                resumeState = "Resume";
            }else {
                resumeState = "Restart";
            }
        }

        downloadProgressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(2);
                Cursor c = downloadManager.query(query);
                c.close();
            }
        });

    }

    /**
     * Before API 23 permissions are granted at install time, so it returns true at once. From API
     * 23 it returns true only if the permission is already granted; otherwise it asks with request
     * code 1 and returns false. onRequestPermissionsResult acts only on code 17, so after
     * granting, the user must start the action again.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Same steps as the toolbar navigation listener. super is not called, so finish and the custom
     * transition replace the default back handling.
     */
    @Override
    public void onBackPressed() {
        try{
            mediaPlayer.stop();
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            videoView.stopPlayback();
        }catch (Exception e){
            e.printStackTrace();
        }
        updateStatus(courseId,resumeState,lectureId);
        Utils.saveNotesDraft("");
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Maps the position to a percentage: 30000 ms of 120000 ms gives 0.25 × 100 = 25. While audio
     * plays it reposts itself every 100 ms on the main thread, and the chain ends on the first run
     * after playback stops.
     */
    public final void updateSeekBar() {
        seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / audioDuration) * 100));
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    updateSeekBar();
                }
            };
            new Handler().postDelayed(notification, 100);
        }
    }

    /**
     * Buffered share of the stream, from 0 to 100, drawn as the secondary bar; 100 is clamped to
     * the maximum of 99.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    /**
     * Play/pause toggle; an empty contentUrl makes the click do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_pause) {
            if (!TextUtils.isEmpty(contentUrl)) {
                try {
                    // setDataSource works only while the player is idle, that is, on the first
                    // click after the player is created. On later clicks it throws
                    // IllegalStateException, the catch skips prepare, and the already prepared
                    // player is reused. prepare() is synchronous, so the first click waits on the
                    // main thread until the stream is ready.
                    mediaPlayer.setDataSource(contentUrl);
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getDuration is read on every click, so audioDuration is set before any seek bar
                // arithmetic runs.
                audioDuration = mediaPlayer.getDuration();

                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    playPauseText.setText(R.string.fa_pause);
                    // Each start creates its own Timer, which ticks every second off the UI thread
                    // and hands the update back to the UI thread. It cancels itself on the first
                    // tick after playback stops, so a pause ends it and the next start creates a
                    // new one.
                    final Timer timer = new Timer();
                    timer.scheduleAtFixedRate(new TimerTask() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        startTimeText.post(new Runnable() {
                                            public void run() {
                                                // The player position is in milliseconds. Hours
                                                // count as minutes: 3725 s shows as 62:05.
                                                int seconds = mediaPlayer.getCurrentPosition() / 1000;
                                                int minutes = seconds / 60;
                                                int second = seconds % 60;
                                                startTimeText.setText(String.format("%02d:%02d", minutes, second));
                                            }
                                        });
                                    } else {
                                        timer.cancel();
                                        timer.purge();
                                    }
                                }
                            });
                        }
                    }, 0, 1000);
                } else {
                    mediaPlayer.pause();
                    playPauseText.setText(R.string.fa_play);
                }
                updateSeekBar();
            }
        }
    }

    /**
     * Only the icon is reset. After completion, the next click's start() plays from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playPauseText.setText(R.string.fa_play);
    }

    /**
     * The video position is saved here because the VideoView can prepare again on return, and
     * onPrepared then seeks to playbackPosition.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                playbackPosition = videoView.getCurrentPosition();
                Log.e("onPause", "position: " + playbackPosition);
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            webView.onPause();
        }
        // Pairs with registerReceiver in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay paired.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Every branch pauses all three players, each in its own try, because only one of them is in
     * use and the others may fail. playPauseText is then reset to the play glyph to match.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.download) {
            // Full-screen translucent dialog that lists the attached links through LinksAdapter.
            // The dialog's own download button is hidden because each row has one.
            downloadDialog = new Dialog(LectureDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            downloadDialog.setContentView(R.layout.download_resources_dialog);
            ListView downloadListView = (ListView) downloadDialog.findViewById(R.id.listview);
            TextView action_bar_txt = (TextView) downloadDialog.findViewById(R.id.action_bar_txt);
            TextView download = (TextView) downloadDialog.findViewById(R.id.download);
            upperLayout = (RelativeLayout) downloadDialog.findViewById(R.id.upper_layout);
            upperLayout.setBackgroundColor(AppConfig.primaryColor);
            download.setVisibility(View.GONE);
            action_bar_txt.setTypeface(openSansTypeface);
            ImageView close_btn = (ImageView) downloadDialog.findViewById(R.id.close_btn);
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadDialog.dismiss();
                }
            });
            action_bar_txt.setText(getResources().getString(R.string.download_header_txt));
            downloadListView.setAdapter(new LinksAdapter(LectureDetailActivity.this));
            downloadDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            downloadDialog.getWindow().getAttributes().dimAmount = 0.7f;
            downloadDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            downloadDialog.show();

            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                youtubeFragment.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }

            playPauseText.setText(R.string.fa_play);
            return true;
        } else if (item.getItemId() == R.id.completion) {
            // Marks the lecture done locally; the server receives it only when the screen is left.
            // The menu is rebuilt 500 ms later, so onCreateOptionsMenu inflates the completed
            // variant from the row's new status.
            LecturesFragment.lectureItems.get(itemPosition).status = "Restart";
            LecturesFragment.lectureAdapter.notifyDataSetChanged();
            resumeState = "Restart";
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            };
            handler.postDelayed(r, 500);
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                youtubeFragment.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }

            playPauseText.setText(R.string.fa_play);
            return true;
        } else if (item.getItemId() == R.id.notes) {
            showNotesDialog();
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                youtubeFragment.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }

            playPauseText.setText(R.string.fa_play);
            return true;
        } else if (item.getItemId() == R.id.comments) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            try {
                videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                youtubeFragment.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }

            playPauseText.setText(R.string.fa_play);
            showDiscussionDialog();
            return true;
        } else if (item.getItemId() == R.id.uncompleted) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            try {
                youtubeFragment.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                videoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }

            playPauseText.setText(R.string.fa_play);

            // Reverses the completion above: the row and resumeState go back to "Resume", and the
            // menu is rebuilt the same way.
            LecturesFragment.lectureItems.get(itemPosition).status = "Resume";
            resumeState = "Resume";
            LecturesFragment.lectureAdapter.notifyDataSetChanged();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            };
            handler.postDelayed(r, 500);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true keeps the menu as onCreateOptionsMenu built it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The menu file follows the list row's current status, so invalidateOptionsMenu after a toggle
     * swaps between the completed and normal menus. With no links, the download item is removed
     * from either menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ArrayList<String> links = getIntent().getExtras().getStringArrayList("links");
        if (links.size() == 0) {
            if(LecturesFragment.lectureItems.get(itemPosition).status.equalsIgnoreCase("Restart")) {
                getMenuInflater().inflate(R.menu.lecture_detail_menu_completed, menu);
            }else
            {
                getMenuInflater().inflate(R.menu.lecture_detail_menu, menu);
            }
            menu.removeItem(R.id.download);
        } else {
            if(LecturesFragment.lectureItems.get(itemPosition).status.equalsIgnoreCase("Restart")) {
                getMenuInflater().inflate(R.menu.lecture_detail_menu_completed, menu);
            }else
            {
                getMenuInflater().inflate(R.menu.lecture_detail_menu, menu);
            }
        }
        return true;
    }

    /**
     * Lists the links from the parallel lists. The row count comes from linkUrls, so linkNames and
     * linkTypes must be at least as long.
     */
    public class LinksAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public LinkViewHolder holder;

        public LinksAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return linkUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return linkUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The holder field is overwritten on each call. The click listeners capture the final
         * position, not the holder, so reused rows still act on their own index.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lecture_repeat_item, parent, false);
                holder = new LinkViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.lecture_name);
                holder.downloadButton = (TextView) convertView.findViewById(R.id.download);
                holder.viewButton = (TextView) convertView.findViewById(R.id.view);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.nameText.setTypeface(openSansTypeface);
                convertView.setTag(holder);
            } else {
                holder = (LinkViewHolder) convertView.getTag();
            }
            if (linkTypes.get(position).equalsIgnoreCase("true")) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.viewButton.setVisibility(View.VISIBLE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.viewButton.setVisibility(View.GONE);
            }
            holder.nameText.setText(linkNames.get(position));
            holder.nameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    // Tapping the name opens a "true" link in a browser and downloads any other
                    // link, matching the button shown for that row.
                    if(linkTypes.get(selectedIndex).equalsIgnoreCase("true")){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrls.get(position)));
                        startActivity(browserIntent);
                    }else {
                        requestLinkDownload(position);
                        downloadDialog.dismiss();
                    }
                }
            });
            holder.downloadButton.setTextColor(AppConfig.primaryColor);
            holder.downloadButton.setTypeface(Utils.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"));
            holder.downloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadDialog.dismiss();
                    requestLinkDownload(position);
                }
            });
            holder.viewButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrls.get(position)));
                    startActivity(browserIntent);
                    downloadDialog.dismiss();
                }
            });
            return convertView;
        }

        public class LinkViewHolder {
            public TextView nameText, downloadButton, viewButton;
        }
    }

    /**
     * Before API 23 no runtime check is needed. Without the permission, the index is kept in
     * selectedIndex, and request code 17 makes onRequestPermissionsResult start the download once
     * the permission is granted.
     */
    public void requestLinkDownload(int position) {
        selectedIndex = position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getResources().getString(R.string.msg_donloading), Toast.LENGTH_LONG).show();
                startLinkDownload(position);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        17);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.msg_donloading), Toast.LENGTH_LONG).show();
            startLinkDownload(position);
        }
    }

    public final void startLinkDownload(final int position) {
        // The lecture's download icon is replaced by the percentage text that the polling thread
        // below updates.
        downloadButton.setVisibility(View.GONE);
        downloadProgressText.setVisibility(View.VISIBLE);
        downloadRequest = new DownloadManager.Request(Uri.parse(linkUrls.get(position)));
        downloadRequest.setDescription(getResources().getString(R.string.msg_donloading));
        downloadRequest.setTitle(getResources().getString(R.string.app_name));
        downloadRequest.allowScanningByMediaScanner();
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // These are substring matches tested in this order. A name containing "docx", or neither
        // "pdf" nor "doc", is saved as Lecture.docx. Every download of the same kind uses the same
        // file name in Downloads.
        if (linkNames.get(position).contains("pdf"))
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.pdf");
        else if (linkNames.get(position).contains("doc") && !linkNames.get(position).contains("docx"))
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.doc");
        else
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.docx");
        // The id goes to preferences with a synchronous commit, so checkDownloadStatus can find it
        // in onResume, including after the process has been restarted.
        downloadId = downloadManager.enqueue(downloadRequest);
        prefsEditor.putLong("downloadId", downloadId);
        prefsEditor.commit();

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloading = true;
                // The loop re-queries without pausing and leaves when the status reads
                // STATUS_SUCCESSFUL or STATUS_FAILED, or when the download was removed.
                while (downloading) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);

                    Cursor cursor = downloadManager.query(q);
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL || downloadStatus == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }

                    // The division is done in double: 512000 of 2048000 bytes gives 0.25 × 100 =
                    // 25, shown as "25%".
                    final int dl_progress = (int) ((double) bytes_downloaded / (double) bytes_total * 100f);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgressText.setText(dl_progress + "%");
                        }
                    });
                    cursor.close();
                }
            }
        }).start();
    }

    /**
     * Keeps navigation inside the WebView: every link the page opens is loaded here, and returning
     * true stops other apps from taking it. It hides loadingBar when any page finishes.
     */
    public class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String uri) {
            webview.loadUrl(uri);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingBar.setVisibility(View.GONE);
        }

    }

    /**
     * Lists the notes returned by DLD_NOTES, reusing the link row layout with its download view
     * turned into a delete icon.
     */
    public class NotesAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public NoteViewHolder holder;
        public ArrayList<Note> notes;

        public NotesAdapter(Context context, ArrayList<Note> notes) {
            inflater = LayoutInflater.from(context);
            this.notes = notes;
        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lecture_repeat_item, parent, false);
                holder = new NoteViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.lecture_name);
                holder.deleteButton = (TextView) convertView.findViewById(R.id.download);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setText(R.string.fa_trash);
                holder.deleteButton.setTypeface(Utils.getTypeface(LectureDetailActivity.this, "fonts/fontawesome-webfont.ttf"));
                holder.nameText.setTypeface(openSansTypeface);
                convertView.setTag(holder);
            } else {
                holder = (NoteViewHolder) convertView.getTag();
            }
            holder.nameText.setText(notes.get(position).text);
            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null id is sent as an empty string. The note leaves the local list at
                    // once, before the server answers. Rebinding after notifyDataSetChanged gives
                    // the remaining rows their new positions.
                    deleteNotes( notes.get(position).id == null ? "" : notes.get(position).id);
                    notes.remove(position);
                    notesAdapter.notifyDataSetChanged();

                }
            });
            return convertView;
        }

        public class NoteViewHolder {
            public TextView nameText, deleteButton;
        }
    }

    /**
     * Posts DELETE_NOTES for the note and the user. notesLoadingBar and notesContainer belong to
     * the notes dialogs, so this must run only after showNotesDialog and downloadNotes have set
     * them.
     */
    public void deleteNotes(String noteId) {
        BaseRequest request = new ApiRequest("DELETE_NOTES", noteId,
                prefs.getString("user_id", ""));
        request.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                notesLoadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                notesLoadingBar.setVisibility(View.GONE);
            }
        };
        request.method = Request.Method.POST;
        request.parentView = rootLayout;
        request.execute(this, App.getInstance().getRequestQueue(), new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Utils.showMessage(rootLayout,getResources().getString(R.string.pls_try));
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getString("status").equalsIgnoreCase("true")) {
                        Utils.showMessage(notesContainer, getResources().getString(R.string.deleted_successfully));
                        notesAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Assigns notesToolbar, notesLoadingBar and upperLayout, which saveNotes, downloadNotes and
     * deleteNotes then use, so those requests must start from this dialog. Back keeps the typed
     * text as a draft, Save needs non-empty text, and the download icon fetches the saved notes
     * list.
     */
    public void showNotesDialog() {
        final Dialog dialog = new Dialog(LectureDetailActivity.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.notes);
        final EditText notesEdit = (EditText) dialog.findViewById(R.id.dis_title);
        ImageButton back_btn = (ImageButton) dialog.findViewById(R.id.back_btn);
        ImageView downloadNotes = (ImageView) dialog.findViewById(R.id.download_notes);
        ImageView saveNotes = (ImageView) dialog.findViewById(R.id.save_notes);
        notesToolbar = (RelativeLayout) dialog.findViewById(R.id.container_toolbar);
        notesLoadingBar = (MaterialProgressBar) dialog.findViewById(R.id.loading);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notesLoadingBar.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
        else if (notesLoadingBar.getIndeterminateDrawable() != null)
            notesLoadingBar.getIndeterminateDrawable().setColorFilter(AppConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        upperLayout = (RelativeLayout) dialog.findViewById(R.id.action_bar_layout);
        upperLayout.setBackgroundColor(AppConfig.primaryColor);
        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.showSoftInput(notesEdit,
                InputMethodManager.SHOW_IMPLICIT);
        // Pre-filled from the "notes" preference.
        notesEdit.setText(App.getPrefManager().getPrefs().getString("notes", ""));
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.saveNotesDraft(notesEdit.getText().toString());
                dialog.dismiss();
            }
        });
        saveNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(notesEdit.getWindowToken(), 0);
                if (notesEdit.getText().toString().length() == 0) {
                    Utils.showMessage(notesToolbar,getResources().getString(R.string.err_nothing));
                } else {
                    notesLoadingBar.setVisibility(View.VISIBLE);
                    // The section id comes straight from the intent extras.
                    saveNotes(courseId, notesEdit.getText().toString(), lectureId, getIntent().getExtras().getString("section_id"));
                }
            }
        });
        downloadNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(notesEdit.getWindowToken(), 0);
                notesLoadingBar.setVisibility(View.VISIBLE);
                downloadNotes(courseId, lectureId);
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
        // Being cancelable lets the back key close the dialog, and that path skips the draft save
        // that back_btn performs.
        dialog.setCancelable(true);
    }

    /**
     * Fetches the user's notes for the lecture. On status "true" it builds Note objects from
     * "note_hint", keeps the "downloadable_notes" URL, and opens a list dialog whose adapter owns
     * that list. Any other status opens nothing.
     */
    public void downloadNotes(String course_id, String lecture_id) {
        BaseRequest request = new ApiRequest("DLD_NOTES", course_id,
                prefs.getString("user_id", ""), lecture_id);
        request.parentView = rootLayout;
        final ArrayList<Note> notes = new ArrayList<>();
        request.execute(this, App.getInstance().getRequestQueue(), new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Utils.showMessage(rootLayout,getResources().getString(R.string.pls_try));
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getString("status").equalsIgnoreCase("true")) {
                        notesLoadingBar.setVisibility(View.GONE);
                        final JSONArray notesArray = jsonObj.getJSONArray("note_hint");
                        for (int i = 0; i < notesArray.length(); i++) {
                            String note_id = notesArray.getJSONObject(i).getString("note_id");
                            String noteText = notesArray.getJSONObject(i).getString("notes");
                            notes.add(new Note(note_id, noteText));
                        }
                        downloadableNotes =  jsonObj.getString("downloadable_notes");
                        notesDialog = new Dialog(LectureDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        notesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        notesDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        notesDialog.setContentView(R.layout.download_resources_dialog);
                        ListView downloadListView = (ListView) notesDialog.findViewById(R.id.listview);
                        TextView noData = (TextView) notesDialog.findViewById(R.id.no_txt);
                        upperLayout = (RelativeLayout) notesDialog.findViewById(R.id.upper_layout);
                        upperLayout.setBackgroundColor(AppConfig.primaryColor);
                        noData.setTypeface(openSansTypeface);
                        // An empty "note_hint" array shows the no-data text, and the download
                        // button then only reports that there are no notes.
                        if (notesArray.length() == 0)
                            noData.setVisibility(View.VISIBLE);
                        else
                            noData.setVisibility(View.GONE);
                        TextView action_bar_txt = (TextView) notesDialog.findViewById(R.id.action_bar_txt);
                        TextView download = (TextView) notesDialog.findViewById(R.id.download);
                        // The layout must give this button a GradientDrawable background, or the
                        // cast throws ClassCastException.
                        GradientDrawable drawable = (GradientDrawable) download.getBackground();
                        drawable.setColor(AppConfig.buttonColor);
                        notesContainer = (RelativeLayout) notesDialog.findViewById(R.id.container_toolbar);
                        action_bar_txt.setTypeface(openSansTypeface);
                        ImageView close_btn = (ImageView) notesDialog.findViewById(R.id.close_btn);
                        close_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notesDialog.dismiss();
                            }
                        });
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (notesArray.length() == 0)
                                    Utils.showMessage(notesContainer, getResources().getString(R.string.err_no_notes));
                                else {
                                    Utils.showMessage(notesContainer, getResources().getString(R.string.msg_donloading));
                                    // Before API 23 no check is needed. From API 23,
                                    // checkStoragePermission may ask for the permission and return
                                    // false; its request code 1 is not handled, so the user taps
                                    // download again after granting.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                        startNotesDownload(LectureDetailActivity.this,downloadableNotes);
                                    else if (checkStoragePermission())
                                        startNotesDownload(LectureDetailActivity.this,downloadableNotes);
                                }
                            }
                        });
                        action_bar_txt.setText(getResources().getString(R.string.download_header_txt));
                        notesAdapter = new NotesAdapter(LectureDetailActivity.this, notes);
                        downloadListView.setAdapter(notesAdapter);
                        notesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        notesDialog.getWindow().getAttributes().dimAmount = 0.7f;
                        notesDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        notesDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, but works only through the activity passed in. It replaces the download icon with
     * the percentage text and saves the file as Notes.csv in the public Downloads folder. The id
     * goes into the same field and preference that link downloads use, so only the latest download
     * is tracked. NotesDownloadProgressTask then runs on its own thread with the activity.
     */
    public static void startNotesDownload(LectureDetailActivity ac,String downloadableNotes) {
        ac.downloadButton.setVisibility(View.GONE);
        ac.downloadProgressText.setVisibility(View.VISIBLE);
        ac.downloadRequest = new DownloadManager.Request(Uri.parse(downloadableNotes));
        ac.downloadRequest.setDescription(ac.getResources().getString(R.string.msg_donloading));
        ac.downloadRequest.setTitle(ac.getResources().getString(R.string.app_name));
        ac.downloadRequest.allowScanningByMediaScanner();
        ac.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ac.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Notes.csv");
        ac.downloadId = ac.downloadManager.enqueue(ac.downloadRequest);
        ac.prefsEditor.putLong("downloadId", ac.downloadId);
        ac.prefsEditor.commit();

        new Thread(new NotesDownloadProgressTask(ac)).start();
    }

    @Override
    public void onResume() {
        // A download still running from an earlier visit gets its progress text and polling thread
        // back, and a failed one is cleared.
        if (prefs.contains("downloadId"))
            checkDownloadStatus();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Refreshes the lecture list so that status changes made here show in LecturesFragment.
        LecturesFragment.lectureAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The audio player is released whenever the screen leaves view, and a new one takes its
        // place, so play starts the audio again on return.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        // Same listeners as in onCreate; without them the new player would report neither
        // buffering nor completion.
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.seekbar) {
            if (mediaPlayer.isPlaying()) {
                final SeekBar sb = (SeekBar) v;
                // The SeekBar moves its thumb only after this listener, so the seek is posted to
                // read the position the touch leaves.
                sb.post(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division happens first: 125000 ms / 100 = 1250, and 1250 times
                        // progress 40 gives 50000 ms.
                        int playPositionInMilliseconds = (audioDuration / 100) * sb.getProgress();
                        mediaPlayer.seekTo(playPositionInMilliseconds);
                    }
                });
            }
        }
        // Returning false lets the SeekBar handle the touch and move its thumb. While audio is
        // paused, the thumb moves but no seek happens.
        return false;
    }

    /**
     * Reads the id from preferences, using 0 if none is stored, as when the broadcast arrives with
     * no id saved. An unknown id gives an empty cursor, and nothing happens. Pending, running or
     * paused downloads get the percentage text and a polling thread like startLinkDownload's.
     */
    public final void checkDownloadStatus() {

        DownloadManager.Query query = new DownloadManager.Query();

        query.setFilterById(prefs.getLong("downloadId", 0));

        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            // This local status shadows the field of the same name; it holds the DownloadManager
            // status code.
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    downloadButton.setVisibility(View.GONE);
                    downloadProgressText.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean downloading = true;
                            while (downloading) {
                                // Re-query each pass so progress and status are current
                                DownloadManager.Query q = new DownloadManager.Query();
                                q.setFilterById(prefs.getLong("downloadId", 0));
                                Cursor cursor = downloadManager.query(q);
                                if (!cursor.moveToFirst()) {
                                    cursor.close();
                                    break;
                                }
                                int bytes_downloaded = cursor.getInt(cursor
                                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL || downloadStatus == DownloadManager.STATUS_FAILED) {
                                    downloading = false;
                                }

                                final int dl_progress = (int) ((double) bytes_downloaded / (double) bytes_total * 100f);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadProgressText.setText(dl_progress + "%");
                                    }
                                });
                                cursor.close();
                            }
                        }
                    }).start();


                    break;
                // The id stays in preferences, so later checks find the finished download again
                // and change nothing.
                case DownloadManager.STATUS_SUCCESSFUL:
                    break;
                case DownloadManager.STATUS_FAILED:
                    // A failed download is removed from the system DownloadManager, and its id
                    // from the preferences, so onResume no longer checks it.
                    downloadManager.remove(prefs.getLong("downloadId", 0));
                    prefs.edit().remove("downloadId").commit();
                    break;


            }


        }
        c.close();
    }

    /**
     * Request code 1 matches the error dialog opened in the player error callback. On return, the
     * view with the fragment's id receives the API key and this activity again, as the fragment
     * did in onCreate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            ((d.i.a.d.a.d_2) findViewById(R.id.youtube_fragment)).a(AppConfig.youtubeApiKey, this);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        try {
            // Width and height are known only after onPrepared, so both must be positive.
            if (videoView != null && videoView.getVisibility() ==View.VISIBLE && videoWidth > 0 && videoHeight > 0) {
                // Only the orientation matters for the layout: a 1920x1080 video is landscape.
                boolean isLandscape = videoWidth > videoHeight;

                RelativeLayout.LayoutParams params;
                // A portrait video such as 720x1280 gets wrap-content width and full height,
                // centred; a landscape video fills the parent in both directions.
                if (!isLandscape) {
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    videoView.setLayoutParams(params);
                } else {
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    videoView.setLayoutParams(params);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Saves the video position under "Position", the key that onRestoreInstanceState reads, and
     * pauses the video. Each step is caught separately.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putInt("Position", videoView.getCurrentPosition());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
        videoView.pause();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored position goes into playbackPosition, so onPrepared seeks there and stays
        // paused when the video prepares again.
        playbackPosition = savedInstanceState.getInt("Position");

        try {
            videoView.seekTo(playbackPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does its work only for a player that was not restored, and hands youtubeId to the player
     * before the calls below. The listener's methods are all empty, so no playback event changes
     * this screen.
     */
    @Override
    public void a(c_2.d_2 provider, c_2 youTubePlayer, boolean wasRestored) {

        if (!wasRestored) {
            d.i.a.d.a.e.n player = (d.i.a.d.a.e.n) youTubePlayer;
            player.a(youtubeId);
            // Player style and playback listener are passed to the remote player service
            try {
                ((d.i.a.d.a.e.e_2.a_2.a_3) player.b).a(c_2.c_3.DEFAULT.name());
            } catch (RemoteException e) {
                throw new k_2(e);
            }
            c_2.b_2 playbackListener = new c_2.b_2() {
                @Override
                public void a() {

                }

                @Override
                public void a(boolean b) {

                }

                @Override
                public void b() {

                }

                @Override
                public void c() {

                }

                @Override
                public void a(int i) {

                }
            };
            try {
                ((d.i.a.d.a.e.e_2.a_2.a_3) player.b).a(new m(player, playbackListener));
            } catch (RemoteException e) {
                throw new k_2(e);
            }

        }
    }


    @Override
    public void a(c_2.d_2 provider, d.i.a.d.a.b_2 errorReason) {
        if (errorReason.a()) {

            // Recoverable errors show the library's own error dialog
            errorReason.a(this,1).show();

        } else {
            // Other errors show a toast built from the error_player format and filled with the
            // reason's text.
            String errorMessage =
                    String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Adds a discussion for this lecture only: the lecture spinner is hidden and both fields must
     * be non-empty. The dialog closes as soon as the request is sent, before any answer arrives.
     */
    public void showDiscussionDialog() {
        final Dialog dialog = new Dialog(LectureDetailActivity.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.add_discussion);
        final EditText titleEdit = (EditText) dialog.findViewById(R.id.dis_title);
        final EditText contentEdit = (EditText) dialog.findViewById(R.id.dis_content);
        ImageView back_btn = (ImageView) dialog.findViewById(R.id.back_btn);
        upperLayout = (RelativeLayout) dialog.findViewById(R.id.action_bar_layout);
        upperLayout.setBackgroundColor(AppConfig.primaryColor);
        final RelativeLayout linearLayout = (RelativeLayout) dialog.findViewById(R.id.container_toolbar);
        back_btn.setImageResource(R.drawable.close_icon);
        Button post_btn = (Button) dialog.findViewById(R.id.post_btn);
        post_btn.setBackgroundColor(AppConfig.buttonColor);
        Spinner lectureSpinner = (Spinner) dialog.findViewById(R.id.lectures);
        RelativeLayout spinnerLayout = (RelativeLayout) dialog.findViewById(R.id.spinner_layout);
        spinnerLayout.setVisibility(View.GONE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleEdit.getText().toString().length() == 0 || contentEdit.getText().toString().length() == 0) {
                    Utils.showMessage(linearLayout,getResources().getString(R.string.err_no_blank));
                } else {
                    // The course id is read again from the extras and the lecture id from the list
                    // row, not from the courseId and lectureId fields.
                    addDiscussion(getIntent().getExtras().getString("course_id"), titleEdit.getText().toString(),
                            contentEdit.getText().toString(), LecturesFragment.lectureItems.get(itemPosition).lectureId);
                    dialog.dismiss();
                }
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
    }

    /**
     * Only request code 17, from requestLinkDownload, is acted on. Each request asks for one
     * permission, so only the first result is checked, and a grant restarts the link download at
     * selectedIndex.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 17) {
                Toast.makeText(this, getResources().getString(R.string.msg_donloading), Toast.LENGTH_LONG).show();
                startLinkDownload(selectedIndex);
            }
        }
    }

}
