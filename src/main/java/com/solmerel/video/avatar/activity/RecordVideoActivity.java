/*
 * Camera recording screen. It opens the back camera on a background task, shows it through a GL
 * surface view, and encodes clips between startRecording and stopRecording. The record button's
 * touches go to RecordTouchListener. A TransformState is shared by the camera controller and the
 * GL view. Stopping successfully reveals the confirm button. Confirm opens PreviewActivity only
 * after at least five timer ticks; otherwise it shows a hint. Buttons are disabled on each resume
 * and re-enabled shortly after the next camera frame.
 */
package com.solmerel.video.avatar.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.glsurfaceview.FrameListener;
import com.solmerel.video.avatar.glsurfaceview.RecordVideoGLSurfaceView;
import com.solmerel.video.avatar.media.MediaUtils;
import com.solmerel.video.avatar.media.StoragePaths;
import com.solmerel.video.avatar.record.CameraController;
import com.solmerel.video.avatar.record.DrawingView;
import com.solmerel.video.avatar.record.TransformState;
import com.solmerel.video.avatar.record.VideoEncoder;
import com.solmerel.video.avatar.record.VideoParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RecordVideoActivity extends Activity implements View.OnClickListener, FrameListener {
    TextView timerText;
    RelativeLayout topBar;
    LinearLayout bottomBar;
    Handler handler;
    CameraController camera;
    DrawingView drawingView;
    RecordVideoGLSurfaceView glSurfaceView;
    FrameLayout previewContainer;
    TextView hintText;
    AdView adView;
    LinearLayout controlsLayout;
    /**
     * Set only when stopEncoding succeeds. While true, the back button asks before leaving.
     */
    boolean hasRecording;
    /**
     * Result of openCamera in initCamera. It stays false if opening threw, which leaves the
     * preview unbuilt and skips camera.release in onPause.
     */
    boolean cameraReady;
    int screenWidth;
    int screenHeight;
    boolean canRecord;
    TransformState transform;
    private VideoEncoder recorder = null;
    private ImageView recordButton;
    private ImageView confirmButton;
    private ImageView backButton;
    private ImageView switchCameraButton;
    private ImageView flashButton;
    private ImageView topPanel;
    private ImageView bottomPanel;
    /**
     * Set in onPause so the next onResume reopens the camera. It is false on the first resume,
     * when the setup task opens the camera instead.
     */
    private boolean pausedPreview;
    private boolean useBackCamera;
    private boolean flashOn;
    /**
     * Set by every onResume and cleared by the first frame that follows. onFrameAvailable uses it
     * to re-enable buttons once per resume.
     */
    private boolean resumed;
    private boolean controlsVisible;
    /**
     * Counts camera frames. Only the value 1 is tested, to catch the very first frame.
     */
    private int tapCount;
    Runnable timerTask;
    /**
     * Reset to 0 at each recording start. startPreviewActivity needs at least 5 and sends
     * recordTicks * 100 as the duration.
     */
    int recordTicks;
    View.OnTouchListener touchListener;

    public RecordVideoActivity() {
        // Listeners are built here, before onCreate, so initViews can attach the touch listener to
        // the record button.
        touchListener = new RecordTouchListener(this);
        timerTask = new CountdownRunnable(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        initViews();
        // handler is assigned after initViews, so nothing inside initViews may use it. The setup
        // task's results arrive later on the UI thread.
        handler = new Handler();
    }

    private void initViews() {
        MediaUtils.setFullScreen(this, false);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

//        Add Background to the Activity
        View background = findViewById(R.id.code_bg);
        background.setBackgroundResource(MediaUtils.pickRandomResourceId());


        topBar = (RelativeLayout) findViewById(R.id.top_panel);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_panel);

        switchCameraButton = (ImageView) findViewById(R.id.switch_camera_button);
        flashButton = (ImageView) findViewById(R.id.flash_button);

        switchCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);

        recordButton = (ImageView) findViewById(R.id.button_record);
        recordButton.setOnTouchListener(touchListener);

        timerText = (TextView) findViewById(R.id.timer_text);
        topPanel = (ImageView) findViewById(R.id.top_gradient);
        bottomPanel = (ImageView) findViewById(R.id.bottom_gradient);
        previewContainer = (FrameLayout) findViewById(R.id.camera_preview_container);

//        Initialize Admob
        adView = (AdView) findViewById(R.id.adView_collage1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        drawingView = (DrawingView) findViewById(R.id.camera_drawing_view);
        controlsLayout = (LinearLayout) findViewById(R.id.camera_control_layout);

        topBar.post(new RecordLayoutRunnable(this));

//        Back to Previous activity
        backButton = (ImageView) findViewById(R.id.back_button_camera);
        backButton.setOnClickListener(this);

//        Create Video Preview review activity.
        confirmButton = (ImageView) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);

        camera = new CameraController();
        transform = new TransformState();
        camera.setTransform(transform);
        camera.setViewSize(screenWidth, screenHeight);
        useBackCamera = true;
        hintText = (TextView) findViewById(R.id.hint_text);
        // Camera opening and surface creation continue in this task. glSurfaceView stays null
        // until its onPostExecute runs, and startRecording and switchCamera need it.
        RecordSurfaceSetupTask task = new RecordSurfaceSetupTask(this);
        task.execute();
    }

    final void initCamera() {
        // Runs on the task's background thread, so the error dialog is posted to the UI thread. On
        // a RuntimeException, cameraReady keeps its previous value, which is false at first.
        try {
            cameraReady = camera.openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (RuntimeException ex) {
            runOnUiThread(new CameraErrorDialogRunnable(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released only if it was opened. pausedPreview then tells onResume to
        // reopen it.
        if (controlsVisible) {
            hideControls();
        }

        if (camera != null) {
            if (cameraReady) {
                camera.release();
            }
        }

        pausedPreview = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Buttons stay disabled until onFrameAvailable sees a frame after this resume and
        // re-enables them 200 ms later.
        disableButtons();

        if (pausedPreview) {
            if (camera != null) {
                camera.ensureCameraOpen();
            }
            pausedPreview = false;
        }

        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.closeCamera();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button_camera: {
                // With a kept recording, the user must choose Keep or Discard. Without one, back
                // simply finishes.
                if (hasRecording) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Delete this current record?");
                    builder.setNegativeButton("Keep", new ConfirmClickListener(this));
                    builder.setPositiveButton("Discard", new CancelClickListener(this));
                    builder.show();
                } else {
                    finish();
                }
                break;
            }


            case R.id.confirm_button: {
                startPreviewActivity();
                break;
            }

            case R.id.switch_camera_button: {
                switchCamera();
                break;
            }

            case R.id.flash_button: {
                toggleFlash();
                break;
            }
        }
    }

    private void startPreviewActivity() {
        // For example, 12 ticks send a duration of 1200 ms, while 4 ticks show the short-recording
        // hint instead.
        if (recordTicks >= 5) {
            StoragePaths.counter += 1;
            Intent intent = new Intent(RecordVideoActivity.this, PreviewActivity.class);
            // Key and value are the same constant, and PreviewActivity reads this extra as the
            // video path.
            intent.putExtra(StoragePaths.tempVideoFile, StoragePaths.tempVideoFile);
            intent.putExtra("duration", recordTicks * 100);
            // 502 is not 501, so PreviewActivity applies fill scaling.
            intent.putExtra("display_mode", 502);
            intent.putExtra("w", VideoParams.getInstance().getOrientation());
            intent.putExtra("h", VideoParams.getInstance().getCameraId());
            intent.putExtra("angle", 0);
            intent.putExtra("rotation_rotate", 0.0f);
            startActivity(intent);
        } else {
            showHint(false);
        }
    }

    final void startRecording() {
        // Ignored while an encoder is already set. The encoder is configured from the VideoParams
        // singleton with a fixed key-frame interval of 5 and prepared before it is handed to the
        // GL view. The timer text restarts at 0.0, and the timer runnable is first posted after
        // 100 ms.
        if (recorder == null) {
//            Start Recording
            recordTicks = 0;
            recorder = new VideoEncoder();
            VideoParams params = VideoParams.getInstance();
            String mimeType = params.mimeType;
            int width = params.getOrientation();
            int height = params.getCameraId();
            int bitRate = params.bufferSize;
            int frameRate = params.getMaxFps();
            int keyFrameInterval = 5;
            String codecName = params.getCodecName();
            recorder.configure(mimeType, width, height, bitRate, frameRate, keyFrameInterval, codecName);
            recorder.prepare();
            glSurfaceView.setRecorder(recorder);
            timerText.setText("0.0");
            handler.postDelayed(timerTask, 100);
        }
    }

    final void stopRecording() {
        // The GL view stops feeding the encoder before the encoder is stopped. A failed stop
        // clears hasRecording and hides confirm. In both cases the timer runnable is removed, and
        // recordTicks keeps its last value for the confirm check.
        if (recorder != null) {
            glSurfaceView.setRecorder(null);
            try {
                recorder.stopEncoding();
                hasRecording = true;
                confirmButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                hasRecording = false;
                confirmButton.setVisibility(View.INVISIBLE);
            }
            recorder = null;
            timerText.setText("0.0");
            handler.removeCallbacks(timerTask);
        }
    }

//    Switches between the front and the back camera.
    private void switchCamera() {
        // Needs more than one camera; otherwise it only shows a toast. The camera is closed before
        // its facing changes. The GL view's drawing-view flag is set false for front and true for
        // back.
        if (camera.getCameraCount() > 1) {
            camera.closeCamera();

            if (useBackCamera) { //Switching to front camera
                camera.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                useBackCamera = false;
                glSurfaceView.setDrawingViewSet(false);
            } else { //Switching to back camera
                camera.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                useBackCamera = true;
                glSurfaceView.setDrawingViewSet(true);
            }

            camera.switchCamera();
        } else {
            Toast.makeText(this, "Not Supported", Toast.LENGTH_SHORT).show();
        }
    }

//    Toggle camera Flash
    private void toggleFlash() {
        // A null flash mode means no flash support. On uses torch mode. Any exception while
        // applying parameters forces the icon and flag back to off.
        String mode = camera.getCamera().getParameters().getFlashMode();
        Log.d("FLASH", String.valueOf(mode));
        if (mode != null) {
            try {
                Camera.Parameters p = camera.getCamera().getParameters();
                if (!flashOn) {
                    flashButton.setImageResource(R.drawable.camera_flash_on);
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    flashOn = true;
                } else {
                    flashButton.setImageResource(R.drawable.camera_flash_off);
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashOn = false;
                }

                camera.getCamera().setParameters(p);
            } catch (Exception ex) {
                flashButton.setImageResource(R.drawable.camera_flash_off);
                flashOn = false;
                Toast.makeText(this, "Not Supported", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Not Supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets controlsVisible, then moves the top gradient to minus its height and the bottom
     * gradient to plus its height over 100 ms. For example, a 120 px top gradient ends at
     * translationY -120.
     */
    private void showControls() {
        controlsVisible = true;
        ObjectAnimator topSlide, bottomSlide;
        topSlide = ObjectAnimator.ofFloat(topPanel, "translationY", topPanel.getHeight() * -1);
        bottomSlide = ObjectAnimator.ofFloat(bottomPanel, "translationY", bottomPanel.getHeight());

        AnimatorSet ae = new AnimatorSet();
        ae.setDuration(100);
        ae.playTogether(topSlide, bottomSlide);
        ae.start();
    }

    /**
     * Reverses the directions: the top gradient goes to plus its height and the bottom to minus
     * its height. onPause calls this only when controlsVisible is true.
     */
    private void hideControls() {
        controlsVisible = false;
        ObjectAnimator topSlide, bottomSlide;
        topSlide = ObjectAnimator.ofFloat(topPanel, "translationY", topPanel.getHeight());
        bottomSlide = ObjectAnimator.ofFloat(bottomPanel, "translationY", bottomPanel.getHeight() * -1);

        AnimatorSet ae = new AnimatorSet();
        ae.setDuration(100);
        ae.playTogether(topSlide, bottomSlide);
        ae.start();
    }

    @Override
    public void onFrameAvailable() {
        // The first frame shows the hint and re-enables buttons after 200 ms. Later, the same
        // happens only for the first frame after a resume, because resumed is cleared here.
        tapCount += 1;
        if (tapCount == 1) {
//            Showing users brief instructions on the first frame.
            showHint(true);
            handler.postDelayed(new EnableButtonsRunnable(this), 200);
            resumed = false;
        } else if (resumed) {
            showHint(true);
            handler.postDelayed(new EnableButtonsDelayedRunnable(this), 200);
            resumed = false;
        }
    }

    private void showHint(boolean v) {
        // Each call fades the hint to full opacity over 3000 ms from its current alpha, then out
        // over 500 ms, 3.5 s in all.
        hintText.setVisibility(View.VISIBLE);
        Animator animator1, animator2;
        animator1 = ObjectAnimator.ofFloat(hintText, "alpha", 1.0f);
        animator2 = ObjectAnimator.ofFloat(hintText, "alpha", 0.0f);

        animator1.setInterpolator(new LinearInterpolator());
        animator1.setDuration(3000);

        animator2.setInterpolator(new LinearInterpolator());
        animator2.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        if (v) {
            hintText.setText("Hold the pink button to record");
            set.playSequentially(animator1, animator2);
            set.start();
            // The listener is added after start but well before the set ends, so
            // HintAnimatorListener still runs at the end and plays the reminder hint.
            set.addListener(new HintAnimatorListener(this, animator1, animator2));
        } else {
            // Used when confirm is pressed too early. It plays once with no follow-up.
            hintText.setText("Please record at least 0.5 second");
            set.playSequentially(animator1, animator2);
            set.start();
        }
    }

    final void enableButtons() {
        // Null checks allow calls before the views are found. If controlsVisible is false, it also
        // runs showControls.
        if (recordButton != null) {
            recordButton.setEnabled(true);
        }

        if (backButton != null) {
            backButton.setEnabled(true);
        }

        if (flashButton != null) {
            flashButton.setEnabled(true);
        }

        if (switchCameraButton != null) {
            switchCameraButton.setEnabled(true);
        }

        if (!controlsVisible) {
            showControls();
        }
    }

    private void disableButtons() {
        // Leaves the gradient positions untouched. Called on every resume.
        if (recordButton != null) {
            recordButton.setEnabled(false);
        }

        if (backButton != null) {
            backButton.setEnabled(false);
        }

        if (flashButton != null) {
            flashButton.setEnabled(false);
        }

        if (switchCameraButton != null) {
            switchCameraButton.setEnabled(false);
        }
    }

}
