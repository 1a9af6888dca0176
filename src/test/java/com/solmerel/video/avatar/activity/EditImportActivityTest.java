/*
 * Drives the video editor screen through Robolectric: each test registers or builds a clip with
 * the Clips helper, opens EditImportActivity with the clip's path as an extra, then acts on it
 * through the helpers below and reads its fields and views back. Touches reach the trim window by
 * calling the activity's touchListener field directly, while strip scrolling goes through real
 * RecyclerView touch dispatch. GL callbacks are called on the test thread once the surface is set
 * up. Time moves only when the main looper is idled, so each check on playback follows an idle of
 * a chosen length. The last test calls ProcessRunner's ffmpeg trim directly and checks the exit
 * status it reports.
 */
package com.solmerel.video.avatar.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerel.video.avatar.Clips;
import com.solmerel.video.avatar.Device;
import com.solmerel.video.avatar.DeviceGl;
import com.solmerel.video.avatar.OutputListener;
import com.solmerel.video.avatar.ProcessRunner;
import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.glsurfaceview.EditVideoGLSurfaceView;
import com.solmerel.video.avatar.media.StoragePaths;
import com.solmerel.video.avatar.model.ThumbnailHolder;
import com.solmerel.video.avatar.record.TransformState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGl.class)
public class EditImportActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Runs each AsyncTask inline on the calling thread, so work the activity hands to
        // AsyncTask is finished before the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Creates the temp folder up front so that writes into it don't fail on a missing
        // directory.
        new File(StoragePaths.tempDir).mkdirs();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the editor on the clip and lets its layout, player and strip set up. */
    private static EditImportActivity open(String path) {
        EditImportActivity activity = Robolectric.buildActivity(EditImportActivity.class,
                new Intent().putExtra(StoragePaths.tempVideoFile, path)).setup().get();
        idle();
        // A second pass runs work that the first pass posted.
        idle();
        return activity;
    }

    /** What a device's GL thread does once the surface is there. */
    private static void surfaceReady(EditImportActivity activity) {
        EditVideoGLSurfaceView view = ReflectionHelpers.getField(activity, "videoSurfaceView");
        // Calls the renderer's callbacks on the test thread in the order a GL thread would:
        // create, size to 320 by 320, then one frame.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 320, 320);
        view.onDrawFrame(null);
    }

    private static void touch(EditImportActivity activity, int action, float x) {
        View marker = activity.findViewById(R.id.trim_marker_view);
        // Down and event times are 0 and y is fixed at 10, so only the action and x vary between
        // calls.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        // The listener is called straight away with the marker as its view, so no hit-testing or
        // parent interception takes part.
        ReflectionHelpers.<View.OnTouchListener>getField(activity, "touchListener").onTouch(marker, event);
    }

    /** A finger on the trim window, moved 10 px at a time. */
    private static void drag(EditImportActivity activity, float from, float to) {
        touch(activity, MotionEvent.ACTION_DOWN, from);
        // x moves toward to by at most 10 px per step, so it lands on to exactly and the float
        // comparison ends the loop; from 20 to 120 sends moves at 20, 30, ..., 110. When from
        // equals to, only the down and the final move are sent.
        for (float x = from; x != to; x += Math.signum(to - x) * Math.min(10, Math.abs(to - x))) {
            touch(activity, MotionEvent.ACTION_MOVE, x);
        }
        // The move at to itself, which the loop stops short of.
        touch(activity, MotionEvent.ACTION_MOVE, to);
    }

    /** Drags the strip to the left by distance pixels past the touch slop that starts a drag. */
    private static void scrollStrip(RecyclerView strip, int distance) {
        // RecyclerView lets a finger travel this far before it starts a drag, so moving slop plus
        // distance leaves distance pixels of actual scroll.
        int slop = ViewConfiguration.get(strip.getContext()).getScaledTouchSlop();
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
        // From x 200, a distance of 80 means a move to 120 minus the slop.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200 - slop - distance, 10, 0));
    }

    private static String text(EditImportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void trimsTheChosenSevenSecondsAndOpensThePreview() throws Exception {
        String clip = Clips.make(folder.getRoot(), "clip.mp4", 20);
        // The clip gets a 20000 ms duration and 8 frames 2500 ms apart, which together span the
        // whole 20 s.
        Clips.register(clip, 20000);
        Clips.frames(clip, 8, 2500);
        EditImportActivity activity = open(clip);

        RecyclerView strip = activity.findViewById(R.id.thumbnails_rv);
        assertEquals(8, strip.getChildCount());
        // Each thumbnail is 40 px wide, so the 8 of them span 320 px and the whole 20 s clip fits
        // the strip.
        assertEquals(40, strip.getChildAt(1).getLeft());
        for (ThumbnailHolder holder : activity.thumbnails) {
            assertNotNull(holder.getBitmap());
        }
        assertEquals("00:00", text(activity, R.id.start_time));
        assertEquals("00:20", text(activity, R.id.end_time));
        // The window covers 7 s; at 20 s per 320 px that is 7 * 320 / 20 = 112 px.
        assertEquals("00:07", text(activity, R.id.total_duration_time));

        surfaceReady(activity);
        // Moving the window 100 px right keeps its 112 px width: start 0 + 100 = 100, end 112 +
        // 100 = 212.
        drag(activity, 20, 120);
        assertEquals(100f, activity.trimStartX, 0);
        assertEquals(212f, activity.trimEndX, 0);

        activity.findViewById(R.id.play_pause).performClick();
        idle();
        ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The editor plays muted.
        assertEquals(0f, player.getLeftVolume(), 0);
        // Playback starts at the window's start time: 100 px of 320 px over 20000 ms is 6250 ms.
        assertEquals(6250, activity.mediaPlayer.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int playhead = ReflectionHelpers.getField(activity.trimMarkerView, "playingPos");
        // After 2 s of playback the marker's playingPos has moved past the window start at 100.
        assertTrue(playhead > 100);
        // Ten seconds in total is past the 7 s window, so playback has paused and the play button
        // is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());

        float[] angles = {90, 180, 270, 0};
        // Each tap on preview_edit turns the picture 90 degrees more, wrapping from 270 back to 0.
        for (float angle : angles) {
            activity.findViewById(R.id.preview_edit).performClick();
            assertEquals(angle, (float) ReflectionHelpers.getField(activity, "currentRotation"), 0);
        }
        ImageView fit = activity.findViewById(R.id.flip_edit);
        fit.performClick();
        assertEquals(R.drawable.icon_fillsize, shadowOf(fit.getDrawable()).getCreatedFromResId());
        TransformState state = ReflectionHelpers.getField(activity, "renderState");
        // The clip is 320 by 240, so the first tap scales x by 240 / 320 = 0.75; the second tap
        // sets x back to 1 and y to 320 / 240 = 4/3.
        assertEquals(0.75f, state.scale[0], 0.001);
        fit.performClick();
        assertEquals(R.drawable.icon_presize, shadowOf(fit.getDrawable()).getCreatedFromResId());
        assertEquals(1f, state.scale[0], 0.001);
        assertEquals(4f / 3, state.scale[1], 0.001);

        activity.findViewById(R.id.done_mode).performClick();
        // Done cuts 7 s from the source into tempVideoFile, within 0.05 s, before the preview
        // starts.
        assertEquals(7.0, Clips.duration(StoragePaths.tempVideoFile), 0.05);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(StoragePaths.tempVideoFile, preview.getStringExtra(StoragePaths.tempVideoFile));
        assertEquals(7000, preview.getIntExtra("duration", 0));
        // The extras carry the cut's length in ms, the clip's 320 by 240 size and the angle, back
        // at 0 after four turns.
        assertEquals(502, preview.getIntExtra("display_mode", 0));
        assertEquals(320, preview.getIntExtra("w", 0));
        assertEquals(240, preview.getIntExtra("h", 0));
        assertEquals(0f, preview.getFloatExtra("angle", -1), 0);
    }

    @Test
    public void theTrimWindowKeepsItsWidthAndStopsAtTheStripsEnds() {
        // Only a duration is registered for this path; no clip file is made.
        Clips.register("/clips/twenty.mp4", 20000);
        EditImportActivity activity = open("/clips/twenty.mp4");
        // Dragging 280 px right stops where the end reaches 312, keeping the 112 px width, so the
        // start is 200.
        drag(activity, 20, 300);
        assertEquals(200f, activity.trimStartX, 0);
        assertEquals(312f, activity.trimEndX, 0);
        // Dragging back past 0 stops the start at 0 and brings the end to 112.
        drag(activity, 300, 0);
        assertEquals(0f, activity.trimStartX, 0);
        assertEquals(112f, activity.trimEndX, 0);
        // A touch outside the window passes on.
        touch(activity, MotionEvent.ACTION_DOWN, 200);
        touch(activity, MotionEvent.ACTION_MOVE, 100);
        assertEquals(0f, activity.trimStartX, 0);
    }

    @Test
    public void aLongClipScrollsItsStripAndMovesTheTimeLabels() {
        Clips.register("/clips/ten-minutes.mp4", 600000);
        EditImportActivity activity = open("/clips/ten-minutes.mp4");
        RecyclerView strip = activity.findViewById(R.id.thumbnails_rv);
        // A 600 s clip gets 16 thumbnails of 40 px, 37.5 s each; 8 of them (320 px) span 300 s, so
        // the end label reads 05:00.
        assertEquals(16, strip.getAdapter().getItemCount());
        assertEquals("05:00", text(activity, R.id.end_time));
        scrollStrip(strip, 80);
        assertEquals(80, activity.scrollX);
        // 80 px at 300 s per 320 px is 75 s, so both labels move forward by 01:15.
        assertEquals("01:15", text(activity, R.id.start_time));
        assertEquals("06:15", text(activity, R.id.end_time));
        // The window's pixels map onto 5 minutes: its end at maxPos adds the zoomed-out width.
        drag(activity, 10, 10 + 312 - 35);
        assertEquals(312f, activity.trimEndX, 0);
        assertEquals(277 + 28, activity.cutOffset);
    }

    @Test
    public void aClipUnderSevenSecondsIsPassedOnUncut() {
        Clips.register("/clips/five.mp4", 5000);
        EditImportActivity activity = open("/clips/five.mp4");
        // With less than 7 s there is nothing to trim: both handles stay hidden, the total reads
        // the clip's 5 s, and Done hands on the source path and its 5000 ms unchanged.
        assertEquals(View.INVISIBLE, activity.trimStartHandle.getVisibility());
        assertEquals(View.INVISIBLE, activity.trimEndHandle.getVisibility());
        assertEquals("00:05", text(activity, R.id.total_duration_time));
        activity.findViewById(R.id.done_mode).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("/clips/five.mp4", preview.getStringExtra(StoragePaths.tempVideoFile));
        assertEquals(5000, preview.getIntExtra("duration", 0));
    }

    @Test
    public void bothHandlesFollowTheDraggedWindow() {
        Clips.register("/clips/thirteen.mp4", 13000);
        EditImportActivity activity = open("/clips/thirteen.mp4");
        // On a 13 s clip the window is 320 * 7 / 13 = 172 px wide, so moving its start from 0 to
        // 100 puts the end handle and trimEndX at 272.
        drag(activity, 20, 120);
        // Gives the handles' layout time to run before their positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(100, activity.trimStartHandle.getLeft());
        assertEquals(272, activity.trimEndHandle.getLeft());
        assertEquals(272f, activity.trimEndX, 0);
    }

    /** Plays the window of a 13 s clip and checks that it stops after exactly 7 s. */
    private static void playsSevenSeconds(EditImportActivity activity) {
        activity.findViewById(R.id.play_pause).performClick();
        ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
        // Up to 6999 ms the player still runs; the extra 1 ms reaches the window's end and pauses
        // it, so the stop is at 7000 ms exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6999));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
    }

    @Test
    public void playStopsAtTheWindowsEnd() {
        Clips.register("/clips/thirteen.mp4", 13000);
        EditImportActivity activity = open("/clips/thirteen.mp4");
        surfaceReady(activity);
        playsSevenSeconds(activity);
        // Played frames are drawn on a quad over the whole view.
        DeviceGl.vertices = null;
        ReflectionHelpers.<EditVideoGLSurfaceView>getField(activity, "videoSurfaceView").onDrawFrame(null);
        assertArrayEquals(new byte[]{-1, 1, -1, -1, 1, 1, 1, -1}, DeviceGl.vertices);
    }

    @Test
    public void playAfterTheClipHasEndedPlaysTheWholeWindowAgain() {
        Clips.register("/clips/thirteen.mp4", 13000);
        EditImportActivity activity = open("/clips/thirteen.mp4");
        surfaceReady(activity);
        activity.findViewById(R.id.play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Fires the completion listener 4 s in, as if the file had ended; the play button must
        // come back and the next play must again run a full 7 s.
        shadowOf(activity.mediaPlayer).invokeCompletionListener();
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        playsSevenSeconds(activity);
    }

    @Test
    public void aFileThatCantBeReadGivesTheToastOnceAndCloses() throws Exception {
        ExecutorService background = Device.backgroundThread();
        // Both the player and the metadata retriever fail on this path, yet only one toast may
        // appear.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/clips/gone.mp4"), new IOException("gone"));
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/clips/gone.mp4"), new IllegalArgumentException());
        EditImportActivity activity = open("/clips/gone.mp4");
        background.shutdown();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("File has been deleted or cannot be read!", ShadowToast.getTextOfLatestToast());
        // Close still finishes the activity after the failed load.
        activity.findViewById(R.id.close_mode).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScrolledLongClipIsCutAndPlayedFromTheTimeUnderTheWindow() throws Exception {
        String clip = Clips.make(folder.getRoot(), "six-minutes.mp4", 360, 1);
        // At 40 px per 37.5 s, a 40 px scroll moves the start to 37.5 s, which the label shows
        // truncated as 00:37.
        Clips.register(clip, 360000);
        EditImportActivity activity = open(clip);
        RecyclerView strip = activity.findViewById(R.id.thumbnails_rv);
        scrollStrip(strip, 40);
        assertEquals("00:37", text(activity, R.id.start_time));

        surfaceReady(activity);
        activity.findViewById(R.id.play_pause).performClick();
        idle();
        // Play seeks to the scrolled start, 37500 ms, not to 0.
        assertEquals(37500, activity.mediaPlayer.getCurrentPosition());

        activity.findViewById(R.id.done_mode).performClick();
        String expected = new File(folder.getRoot(), "expected.mp4").getAbsolutePath();
        // The expected cut starts at 37.5 s for 7 s, so comparing frames checks that the cut
        // starts at the scrolled time and not at the label's whole second.
        Clips.run("ffmpeg", "-y", "-v", "error", "-ss", "00:00:37.500", "-i", clip, "-t", "00:00:07.000", expected);
        assertEquals(Clips.frames(expected), Clips.frames(StoragePaths.tempVideoFile));
    }

    @Test
    public void ffmpegCutsTheGivenSpanAndReportsItsExitCode() throws Exception {
        String clip = Clips.make(folder.getRoot(), "source.mp4", 10);
        String out = new File(folder.getRoot(), "cut.mp4").getAbsolutePath();
        List<String> lines = new ArrayList<>();
        // -2 shows that onStatus has not been called yet.
        int[] status = {-2};
        OutputListener listener = new OutputListener() {
            @Override
            public void onStatus(int flag) {
                status[0] = flag;
            }

            @Override
            public void onLine(String str) {
                lines.add(str);
            }
        };
        // Asks for 7 s from 8 s into a 10 s clip; only 2 s remain, so the output lasts 2 s, and
        // the exit code 0 comes back through onStatus.
        ProcessRunner.getInstance(null).trimVideo(clip, out, "00:00:08.000", "00:00:07.000", listener);
        assertEquals(0, status[0]);
        assertTrue(lines.size() > 0);
        assertEquals(2.0, Clips.duration(out), 0.05);

        // A missing input makes ffmpeg exit with a positive status.
        ProcessRunner.getInstance(null).trimVideo(clip + ".missing", out, "00:00:00.000", "00:00:07.000", listener);
        assertTrue(status[0] > 0);
    }
}
