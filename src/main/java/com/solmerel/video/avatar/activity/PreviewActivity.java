/*
 * Plays a recorded clip through an OpenGL preview with selectable effects, then re-records it with
 * the chosen effect into a new MP4. onCreate reads the clip path, duration, size, angle and
 * display mode from the intent. It prepares a MediaPlayer asynchronously and hands it to the GL
 * surface view, which shares a TransformState holding rotation, scale and effect target. Play and
 * record both wait for two flags: ready from the surface and prepared from the player. Recording
 * replays the clip once while a VideoEncoder takes frames and a ProgressPopup counts the duration.
 * The popup's finish callback then stops the encoder and opens DoneActivity.
 */
package com.solmerel.video.avatar.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.WrapContentLayoutManager;
import com.solmerel.video.avatar.VideoConfig;
import com.solmerel.video.avatar.adapter.EffectAdapter;
import com.solmerel.video.avatar.adapter.OnEffectSelectedListener;
import com.solmerel.video.avatar.glsurfaceview.PreviewReadyCallback;
import com.solmerel.video.avatar.glsurfaceview.PreviewVideoGLSurfaceView;
import com.solmerel.video.avatar.media.MediaUtils;
import com.solmerel.video.avatar.media.StoragePaths;
import com.solmerel.video.avatar.model.MediaItem;
import com.solmerel.video.avatar.popup.OnFinishListener;
import com.solmerel.video.avatar.popup.ProgressPopup;
import com.solmerel.video.avatar.record.TransformState;
import com.solmerel.video.avatar.record.VideoEncoder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.android.UnityAds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PreviewActivity extends Activity implements View.OnClickListener, OnEffectSelectedListener, OnFinishListener,
        PreviewReadyCallback, MediaPlayer.OnPreparedListener {
    FrameLayout previewContainer;
    MediaPlayer mediaPlayer;
    Handler handler;
    SeekBar seekBar;
    /**
     * Raw list of effect entries. Every read casts to MediaItem, so any other type placed here
     * fails only when an effect is selected.
     */
    ArrayList effectItems;
    EffectAdapter effectAdapter;
    ProgressPopup countdown;
    /**
     * Set only by startPlayback and cleared by pausePlayback and releasePlayer. A recording run
     * plays the clip without setting it.
     */
    boolean playing = false;
    boolean paused;
    /**
     * True from the start of a recording until openDoneScreen clears it. onFinish ignores calls
     * while it is false.
     */
    boolean recording;
    private String videoPath;
    private ImageView playButton;
    /**
     * Clip length in milliseconds from the intent, or 0 if absent. It sets the seek bar maximum
     * and the recording countdown length.
     */
    private int duration;
    /**
     * Set by the GL surface through onPreviewReady, while prepared is set by the player's
     * onPrepared. Play and record need both flags.
     */
    private boolean ready;
    boolean prepared;
    private ImageView recordIndicator;
    private InterstitialAd interstitialAd;
    /**
     * Non-null only while a recording is encoding. startRecording will not begin another while it
     * is set.
     */
    private VideoEncoder recorder = null;
    private TransformState transform;
    private PreviewVideoGLSurfaceView glSurfaceView;
    /**
     * Removed by pausePlayback and releasePlayer, so progress updates stop whenever playback
     * halts.
     */
    private Runnable progressTask = new VideoProgressUpdater(this);
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        setContentView(R.layout.activity_preview);
        initViews();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initViews() {
        MediaUtils.setFullScreen(this, false);

//        Add Background
        View background = findViewById(R.id.code_bg);
        background.setBackgroundResource(MediaUtils.pickRandomResourceId());

        previewContainer = (FrameLayout) findViewById(R.id.preview_container);

//        Back/Confirm Top Bar
        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        ImageView recordButton = (ImageView) findViewById(R.id.confirm_button);
        backButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);

        int size = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        LinearLayout layout = (LinearLayout) findViewById(R.id.preview_filter_layout);

        RelativeLayout controlsLayout = (RelativeLayout) findViewById(R.id.player_controls);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.video_container);

        AdView adView = (AdView) findViewById(R.id.adView_collage1);

        // Sizing is deferred by posting to the container, with the screen width in pixels as the
        // size.
        container.post(new ViewSizeRunnable(this, size));

        playButton = (ImageView) findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);

        Intent data = getIntent();

        // The extra's key is StoragePaths.tempVideoFile. RecordVideoActivity puts that same
        // constant as the value, so the path read here is the constant itself.
        videoPath = data.getStringExtra(StoragePaths.tempVideoFile);

        duration = data.getIntExtra("duration", 0);
        // The seek bar counts whole seconds. For example, 2500 ms gives a max of 2 by integer
        // division, and a missing duration gives 0.
        seekBar.setMax(duration / 1000);

        seekBar.setOnSeekBarChangeListener(seekListener);

        // Missing w or h stay 0. The float divisions in the scale setters then yield infinity or
        // NaN rather than throwing.
        int width = data.getIntExtra("w", 0);
        int height = data.getIntExtra("h", 0);
        int displayMode = data.getIntExtra("display_mode", 0);

        float angle = data.getFloatExtra("angle", 0);
        // Compared against 0 and 180 in the scale setters. Those two values keep the width and
        // height axes in place, and any other value swaps them.
        float initFilterRatio = data.getFloatExtra("rotation_rotate", 0);

        // The player must exist before the surface view below, which takes it in its constructor.
        // If the file can't be opened, only a toast is shown and the player stays unprepared, so
        // play and confirm stay ignored.
        prepareMediaPlayer();

        recordIndicator = (ImageView) findViewById(R.id.record_indicator);

        transform = new TransformState();

//        Initial rotation of the video.
        Matrix.setRotateM(transform.matrix, 0, angle, 0, 0, 1);
        applyDisplayMode(initFilterRatio, width, height, displayMode);

        glSurfaceView = new PreviewVideoGLSurfaceView(this, mediaPlayer);
        glSurfaceView.setSharedData(transform);


        // removeAllViews also detaches the record indicator if it was a child here, so it can be
        // re-added on top of the GL view.
        previewContainer.removeAllViews();
        previewContainer.addView(glSurfaceView);
        previewContainer.addView(recordIndicator);
        glSurfaceView.setmOnReadyToPlayListener(this);

//        Effects Management
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.effects_recycler_view_preview);
        WrapContentLayoutManager layoutManager = new WrapContentLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        effectItems = new ArrayList();
        effectAdapter = new EffectAdapter(this, effectItems);
        effectAdapter.setListener(this);
        recyclerView.setAdapter(effectAdapter);

//        Admob Init
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        loadAd();
        // The listener is set after the first load has been requested.
        interstitialAd.setAdListener(new AdClosedListener(this));


        LoadItemsTask loaderTask = new LoadItemsTask(this);

        // Runs on the thread pool executor, so it does not wait behind other AsyncTasks queued on
        // the default serial executor.
        loaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



        // Banner ad, loaded independently of the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    private void prepareMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoPath);
            // Returns before the player is prepared; onPrepared tells when it is.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "File has been deleted or cannot be read!", Toast.LENGTH_SHORT).show();
        }
    }

    private void applyDisplayMode(float initFilterRatio, int width, int height, int displayMode) {
        // Only 501 selects fit. Every other value, including the 502 that RecordVideoActivity
        // sends and the default 0, selects fill.
        if (displayMode == 501) {
            setFitTransform(initFilterRatio, width, height);
        } else {
            setFillTransform(initFilterRatio, width, height);
        }
    }

    /**
     * Scales each axis by the shorter side over that axis's length, so the longer axis drops below
     * 1. For example, w=1280, h=720 with angle 0 gives (720/1280, 720/720) = (0.5625, 1). With 90
     * the divisors swap, giving (1, 0.5625).
     */
    private void setFitTransform(float initFilterRatio, int width, int height) {
        if (initFilterRatio != 180 && initFilterRatio != 0) {
            transform.scale[0] = (float) Math.min(width, height) / height;
            transform.scale[1] = (float) Math.min(width, height) / width;
        } else {
            transform.scale[0] = (float) Math.min(width, height) / width;
            transform.scale[1] = (float) Math.min(width, height) / height;
        }
    }

    /**
     * Uses the longer side instead, so the shorter axis grows above 1. For example, w=1280, h=720
     * with angle 0 gives (1, 1280/720 ≈ 1.778), and with 90 it gives (1.778, 1).
     */
    private void setFillTransform(float initFilterRatio, int width, int height) {
        if (initFilterRatio != 180 && initFilterRatio != 0) {
            transform.scale[0] = (float) Math.max(width, height) / height;
            transform.scale[1] = (float) Math.max(width, height) / width;
        } else {
            transform.scale[0] = (float) Math.max(width, height) / width;
            transform.scale[1] = (float) Math.max(width, height) / height;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        // During a recording playing is false, so this pauses only preview playback and leaves a
        // recording running.
        if (playing) {
            pausePlayback();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.confirm_button:
                // Ignored, as play is, until both the surface and the player are ready. This
                // counter also rises in onFinish and when RecordVideoActivity opens this screen;
                // onFinish uses it to space out ads.
                if (ready && prepared) {
                    StoragePaths.counter += 1;
                    startRecording();
                }
                break;
            case R.id.play_button:
                togglePlayback();
                break;
        }
    }

    private void togglePlayback() {
        // Ignores taps until the surface and the player report ready, and after the player is
        // released.
        if (ready && prepared && mediaPlayer != null) {
            if (playing) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }

    /**
     * Posts the progress updater, then starts the player muted and looping. Clearing the
     * completion listener drops any PlaybackCompletionListener left from a recording run.
     */
    final void startPlayback() {
        handler.post(progressTask);
        mediaPlayer.setVolume(0, 0);
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
        glSurfaceView.setHasNotPlayedYet(false);
        playing = true;
        playButton.setImageResource(R.drawable.ic_media_pause_selector);
        mediaPlayer.setOnCompletionListener(null);
    }

    /**
     * Assumes a live player. Callers reach it only while playing is true, which implies the player
     * has not been released.
     */
    final void pausePlayback() {
        mediaPlayer.pause();
        handler.removeCallbacks(progressTask);
        playing = false;
        playButton.setImageResource(R.drawable.ic_media_play_selector);
    }

//    Releases the media player.
    private void releasePlayer() {
        // Callbacks are removed first so the progress updater stops before the player goes away.
        // stop runs only while playing, release runs whenever a player exists, and nulling the
        // field makes togglePlayback ignore later taps.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            if (playing) {
                mediaPlayer.stop();
                playButton.setImageResource(R.drawable.ic_media_play_selector);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
    }

    @Override
    public void onPreviewReady() {
        ready = true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
    }

    @Override
    public void onEffectSelected(int position) {
        if (transform != null) {
            transform.setTarget(((MediaItem) effectItems.get(position)).getClip());
            glSurfaceView.setCheckEffectChanged(true);
            ((MediaItem) effectItems.get(position)).setSelected(true);

//            De-attaching other effects
            for (int i = 0; i < effectItems.size(); i++) {
                if (i != position) {
                    ((MediaItem) effectItems.get(i)).setSelected(false);
                }
            }
            effectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before the GL view's render surface.
        releasePlayer();
        glSurfaceView.releaseRenderSurface();
    }

//    START RECORDING
    private void startRecording() {
        // Either way, the GL view ends up with hasNotPlayedYet false before encoding begins, and
        // pausing also stops the progress updater.
        if (playing) {
            pausePlayback();
        } else {
            glSurfaceView.setHasNotPlayedYet(false);
        }

        // The null check blocks a second recording while one is encoding. This activity is the
        // popup's finish listener, so the popup's end leads to onFinish.
        if (recorder == null) {
            countdown = new ProgressPopup(this);
            countdown.setOnFinishListener(this);
            countdown.show();
            recordIndicator.setImageResource(R.drawable.record_button_recording);
            recording = true;
            recorder = new VideoEncoder();
            VideoConfig videoConfig = VideoConfig.getInstance();
            // The path is kept in the VideoConfig singleton and read back by openDoneScreen, so it
            // must not change between start and finish.
            videoConfig.setOutputPath(StoragePaths.appDir + "S_VideoAvatar_" + MediaUtils.currentTimestamp() + ".mp4");
            recorder.configure(videoConfig.getMimeType(),
                    videoConfig.getWidth(),
                    videoConfig.getHeight(),
                    videoConfig.getBitRate(),
                    videoConfig.getFrameRate(),
                    videoConfig.getIFrameInterval(),
                    videoConfig.getOutputPath());
            recorder.prepare();
            // The clip restarts from 0 and plays once, muted, with PlaybackCompletionListener
            // registered for its end. The encoder is attached to the GL view only after the player
            // has started.
            mediaPlayer.seekTo(0);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            glSurfaceView.setRecorder(recorder);
            // The countdown runs for the clip's duration in milliseconds.
            countdown.startProgress(duration);
        }
    }

    private void stopRecording() {
        if (recorder != null) {
            // The GL view is detached before stopEncoding, so no frame reaches an encoder that is
            // shutting down. Nulling recorder lets a later recording start.
            glSurfaceView.setRecorder(null);
            recorder.stopEncoding();
            recorder = null;
        }
    }

    private void openDoneScreen() {
        // Encoding is stopped before the output file is handed to the media scanner and to
        // DoneActivity.
        stopRecording();
        recording = false;
        recordIndicator.setImageResource(R.drawable.record_button_selector);
        Intent data = new Intent(PreviewActivity.this, DoneActivity.class);
        data.putExtra(StoragePaths.tempVideoFile, VideoConfig.getInstance().getOutputPath());
        MediaUtils.scanMediaFile(new File(VideoConfig.getInstance().getOutputPath()), this);
        // A local Handler delays the DoneActivity launch by 200 ms on the UI thread.
        Handler handler = new Handler();
        Runnable doneLauncher = new StartActivityRunnable(this, data);
        handler.postDelayed(doneLauncher, 200);
    }

    @Override
    public void onFinish() {
        // Acts only during a recording, so a repeat call after openDoneScreen has cleared
        // recording does nothing.
        if (recording) {
            StoragePaths.counter += 1;
            // Ads begin once the counter passes 5 and follow a cycle of five. For example, 7 or 12
            // shows the interstitial if one is loaded, 8 or 13 initializes Unity Ads, and other
            // values show nothing. The done screen opens in every case.
            if (StoragePaths.counter > 5 && StoragePaths.counter % 5 == 2) {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            } else if (StoragePaths.counter > 5 && StoragePaths.counter % 5 == 3) {
                UnityAds.setDebugMode(true);
                UnityAds.init(this, "YOUR_UNITY_GAME_ID", new UnityAdsListener(this));
            }
            openDoneScreen();
        }
    }

    /**
     * Each call sends a new default request for the same interstitial object.
     */
    final void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }
}
