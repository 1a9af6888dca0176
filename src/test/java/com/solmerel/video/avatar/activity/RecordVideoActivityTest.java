/*
 * Robolectric tests that drive the video recording screen by hand, with Android's main looper
 * paused so that time only moves when a test says so. open() builds the activity and then calls
 * the GL surface callbacks itself. press() sends touch events to a view, and idleFor and ticks
 * move the looper clock forward. The assertions then read the activity's fields, its views, the
 * intents it started, its dialogs and the camera shadow's state. Two further tests call
 * MediaUtils.getOptimalPreviewSize and VideoEncoder directly, without opening the screen.
 */
package com.solmerel.video.avatar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerel.video.avatar.Device;
import com.solmerel.video.avatar.DeviceEncoder;
import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.media.MediaUtils;
import com.solmerel.video.avatar.media.StoragePaths;
import com.solmerel.video.avatar.record.VideoEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The DeviceEncoder shadow is registered for the whole class, so every test here runs with it in
 * place of the class it shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceEncoder.class)
public class RecordVideoActivityTest {

    @Before
    public void setUp() {
        Device.setUp();
        // Running each AsyncTask on the calling thread means its work is done by the time
        // dispatchTouchEvent or performClick returns, so no extra idling is needed before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The temp directory is created before each test so the file checked right after
        // ACTION_DOWN has a parent it can be written in.
        new File(StoragePaths.tempDir).mkdirs();
    }

    private static void idleFor(long ms) {
        // Moves the paused main looper's clock forward by ms and runs each task that falls due;
        // idleFor(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the 100 ms timer tick n times. */
    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // Each tick is its own 100 ms step, so a timer that posts itself again after every
            // tick fires once per step: ticks(23) shows as "2.3".
            idleFor(100);
        }
    }

    /** Opens the screen and follows the GL thread up to the first camera frame. */
    private static RecordVideoActivity open() {
        RecordVideoActivity activity = Robolectric.setupActivity(RecordVideoActivity.class);
        // Runs the work the activity posted while starting, before the renderer callbacks below
        // depend on it.
        idleFor(0);
        // No GL thread runs under Robolectric, so the callbacks are called in the order a GL
        // thread would make them: created, sized to 320x320, one draw, then a camera frame. That
        // 320x320 size comes back later as the preview intent's "w" and "h" extras.
        activity.glSurfaceView.onSurfaceCreated(null, null);
        activity.glSurfaceView.onSurfaceChanged(null, 320, 320);
        activity.glSurfaceView.onDrawFrame(null);
        activity.glSurfaceView.onFrameAvailable(new SurfaceTexture(0));
        return activity;
    }

    private static void press(View button, int action) {
        // Builds an event at (10, 10) with zero down and event times; sending it through the view
        // reaches its touch listener just as a real press would.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void recordsWhileHeldAndOpensThePreview() {
        RecordVideoActivity activity = open();
        assertEquals(activity.glSurfaceView, activity.previewContainer.getChildAt(0));
        assertEquals(activity.hintText, activity.previewContainer.getChildAt(3));
        assertEquals("Hold the pink button to record", activity.hintText.getText().toString());
        // The record button is checked as enabled only after 200 ms have passed.
        idleFor(200);
        View record = activity.findViewById(R.id.button_record);
        assertTrue(record.isEnabled());

        press(record, MotionEvent.ACTION_DOWN);
        assertTrue(new File(StoragePaths.tempVideoFile).exists());
        ticks(23);
        assertEquals("2.3", activity.timerText.getText().toString());
        press(record, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm_button).getVisibility());
        // Letting go stops the recording, resets the timer text to "0.0" and shows the confirm
        // button.
        assertEquals("0.0", activity.timerText.getText().toString());

        activity.findViewById(R.id.confirm_button).performClick();
        android.content.Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The extra's key is the temp file path string itself, and its value is that same path.
        assertEquals(StoragePaths.tempVideoFile, preview.getStringExtra(StoragePaths.tempVideoFile));
        // 23 ticks of 100 ms give a duration of 2300.
        assertEquals(2300, preview.getIntExtra("duration", 0));
        assertEquals(502, preview.getIntExtra("display_mode", 0));
        assertEquals(320, preview.getIntExtra("w", 0));
        assertEquals(320, preview.getIntExtra("h", 0));
    }

    @Test
    public void aCancelledHoldStopsTheRecording() {
        RecordVideoActivity activity = open();
        idleFor(200);
        View record = activity.findViewById(R.id.button_record);
        press(record, MotionEvent.ACTION_DOWN);
        ticks(10);
        // ACTION_CANCEL ends the recording just as ACTION_UP does.
        press(record, MotionEvent.ACTION_CANCEL);
        assertEquals("0.0", activity.timerText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm_button).getVisibility());
        // Ten more ticks leave the text at "0.0" and recordTicks at 10, which shows the timer
        // stopped at the cancel.
        ticks(10);
        assertEquals("0.0", activity.timerText.getText().toString());
        assertEquals(10, activity.recordTicks);
    }

    @Test
    public void anEncoderThatCantStartReportsWhyAndLetsItsFileGo() {
        VideoEncoder encoder = new VideoEncoder();
        encoder.configure("video/avc", 320, 320, 1000000, 30, 5, StoragePaths.tempVideoFile);
        encoder.prepare();
        // The host's encoder gives no input surface, which the EGL wrapper refuses.
        try {
            // With no input surface, startEncoder has to throw a NullPointerException, and the
            // test fails if it returns normally.
            encoder.startEncoder();
            throw new AssertionError("the encoder started");
        } catch (RuntimeException e) {
            assertTrue(e.toString(), e instanceof NullPointerException);
        }
        // After the failed start, the muxer field is null, so no muxer is left holding the output
        // file.
        assertNull(ReflectionHelpers.getField(encoder, "muxer"));
    }

    @Test
    public void theTimerCountsTenthsAndStopsTheRecordingAfterSevenSeconds() {
        RecordVideoActivity activity = open();
        idleFor(200);
        press(activity.findViewById(R.id.button_record), MotionEvent.ACTION_DOWN);
        ticks(9);
        assertEquals("0.9", activity.timerText.getText().toString());
        ticks(1);
        assertEquals("1.0", activity.timerText.getText().toString());
        // Tick 70 shows "7.0" while the confirm button is still hidden; tick 71 ends the recording
        // on its own, so recordTicks counts 71.
        ticks(60);
        assertEquals("7.0", activity.timerText.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.confirm_button).getVisibility());
        ticks(1);
        assertEquals("0.0", activity.timerText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm_button).getVisibility());
        assertEquals(71, activity.recordTicks);
    }

    @Test
    public void aClipUnderHalfASecondIsNotConfirmed() {
        RecordVideoActivity activity = open();
        idleFor(200);
        View record = activity.findViewById(R.id.button_record);
        press(record, MotionEvent.ACTION_DOWN);
        // 4 ticks give 400 ms, which is under the 500 ms minimum, so confirming starts no activity
        // and the hint shows a message instead.
        ticks(4);
        press(record, MotionEvent.ACTION_UP);
        activity.findViewById(R.id.confirm_button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please record at least 0.5 second", activity.hintText.getText().toString());
        idleFor(4000);

        press(record, MotionEvent.ACTION_DOWN);
        // Exactly 5 ticks give 500 ms and are accepted, so the minimum is inclusive.
        ticks(5);
        press(record, MotionEvent.ACTION_UP);
        activity.findViewById(R.id.confirm_button).performClick();
        assertEquals(500, shadowOf(activity).getNextStartedActivity().getIntExtra("duration", 0));
    }

    @Test
    public void thePreviewSizeMatchesTheViewsShapeElseItsShortSide() {
        // Camera.Size is an inner class, so a Camera instance is opened only to construct the
        // sizes.
        Camera camera = Camera.open(0);
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(640, 480), camera.new Size(1280, 720),
                camera.new Size(320, 240), camera.new Size(1920, 1080));
        // Each case is traced against the list: 720x1280 gives 1280, 1920x1080 gives 1920, 320x320
        // gives 320, 600x600 gives 640, and 0x0 gives 320.
        assertEquals(1280, MediaUtils.getOptimalPreviewSize(sizes, 720, 1280).width);
        assertEquals(1920, MediaUtils.getOptimalPreviewSize(sizes, 1920, 1080).width);
        assertEquals(320, MediaUtils.getOptimalPreviewSize(sizes, 320, 320).width);
        assertEquals(640, MediaUtils.getOptimalPreviewSize(sizes, 600, 600).width);
        assertEquals(320, MediaUtils.getOptimalPreviewSize(sizes, 0, 0).width);
    }

    @Test
    public void switchFlashFocusAndBackDoWhatTheySay() {
        RecordVideoActivity activity = open();
        idleFor(200);
        // Each click switches to the other camera, from id 0 to 1 and back to 0.
        activity.findViewById(R.id.switch_camera_button).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        activity.findViewById(R.id.switch_camera_button).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        ImageView flash = activity.findViewById(R.id.flash_button);
        Camera camera = activity.camera.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // Once "flash-mode" is removed, the parameters report no flash mode and a click only shows
        // the toast.
        parameters.remove("flash-mode");
        camera.setParameters(parameters);
        flash.performClick();
        assertEquals("Not Supported", ShadowToast.getTextOfLatestToast());
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        // With flash set to off, each click toggles between torch and off and swaps the icon to
        // match.
        flash.performClick();
        assertEquals(R.drawable.camera_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(R.drawable.camera_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // A touch on the GL view asks the camera to autofocus and shows the drawing view's marker,
        // which is hidden again once 1000 ms have passed.
        activity.glSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertTrue((boolean) ReflectionHelpers.getField(activity.drawingView, "visible"));
        idleFor(1000);
        assertFalse((boolean) ReflectionHelpers.getField(activity.drawingView, "visible"));

        // hasRecording is set directly so that back asks for confirmation before leaving.
        activity.hasRecording = true;
        activity.findViewById(R.id.back_button_camera).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Keep", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's click handling is posted to the looper, so the looper is idled before the
        // checks.
        idleFor(0);
        assertTrue(activity.hasRecording);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back_button_camera).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Discard", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertFalse(activity.hasRecording);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutACameraTheFailureDialogClosesTheTask() {
        // With the camera info cleared there is no camera to open, so starting the activity brings
        // up the failure dialog instead of the preview, and glSurfaceView stays null.
        ShadowCamera.clearCameraInfo();
        RecordVideoActivity activity = Robolectric.setupActivity(RecordVideoActivity.class);
        idleFor(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Fail to connect to camera", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(activity.isFinishing());
        assertNull(activity.glSurfaceView);
    }
}
