/*
 * Tests the preview screen, opened with the extras built by intent and with its GL view driven by
 * hand. They cover the effect list and how a chosen effect's shader enters the next frame, play
 * and seek, the square preview's layout, rendering to an MP4 behind a countdown dialog, and taps
 * being ignored until the player is prepared. DeviceGl and DeviceEncoder are installed as shadows,
 * and the tests read the shader sources and vertices that DeviceGl records. AsyncTask work runs
 * inline, and time advances only through idleFor on the main looper.
 */
package com.solmerel.video.avatar.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmerel.video.avatar.Clips;
import com.solmerel.video.avatar.Device;
import com.solmerel.video.avatar.DeviceEncoder;
import com.solmerel.video.avatar.DeviceGl;
import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.VideoConfig;
import com.solmerel.video.avatar.glsurfaceview.PreviewVideoGLSurfaceView;
import com.solmerel.video.avatar.media.MediaUtils;
import com.solmerel.video.avatar.media.StoragePaths;
import com.solmerel.video.avatar.model.MediaItem;
import com.solmerel.video.avatar.record.TransformState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceEncoder.class, DeviceGl.class})
public class PreviewActivityTest {

    @Before
    public void setUp() {
        Device.setUp();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Rendered files go to StoragePaths.appDir, which must exist before confirm runs.
        new File(StoragePaths.appDir).mkdirs();
        // Every test that opens seven.mp4 relies on this 7000 ms duration.
        Clips.register("/clips/seven.mp4", 7000);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The list's item at position, scrolled into sight as a user would. */
    private static View item(RecyclerView list, int position) {
        // Only laid-out positions have a view holder, so the list is scrolled to the position and
        // given 100 ms of layout before the lookup; an item off screen would otherwise come back
        // null.
        list.scrollToPosition(position);
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent intent(String clip, int displayMode) {
        // The extras describe a clip 7000 ms long, 320 by 240, with no rotation.
        return new Intent().putExtra(StoragePaths.tempVideoFile, clip).putExtra("duration", 7000)
                .putExtra("display_mode", displayMode).putExtra("w", 320).putExtra("h", 240)
                .putExtra("angle", 0f).putExtra("rotation_rotate", 0f);
    }

    private static PreviewActivity open(int displayMode) {
        return open("/clips/seven.mp4", displayMode);
    }

    /** Opens the screen as the edit (501) or record (502) screen does and follows its GL thread. */
    private static PreviewActivity open(String clip, int displayMode) {
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent(clip, displayMode)).setup().get();
        // Runs tasks due now, which setup may have queued, before the GL callbacks.
        idleFor(0);
        PreviewVideoGLSurfaceView view = ReflectionHelpers.getField(activity, "glSurfaceView");
        // Create, size to 320 by 320, then one frame, as a GL thread would.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 320, 320);
        view.onDrawFrame(null);
        return activity;
    }

    @Test
    public void aTappedEffectIsSelectedAndBuiltIntoTheNextFrame() throws Exception {
        PreviewActivity activity = open(501);
        TransformState transform = ReflectionHelpers.getField(activity, "transform");
        // For a 320 by 240 clip the x scale is 240 / 320 = 0.75.
        assertEquals(0.75f, transform.scale[0], 0.001);
        RecyclerView list = activity.findViewById(R.id.effects_recycler_view_preview);
        // 21 effects; position 12 is SEPIA, and position 0 starts out selected.
        assertEquals(21, list.getAdapter().getItemCount());
        View sepiaItem = item(list, 12);
        assertEquals("SEPIA", ((TextView) sepiaItem.findViewById(R.id.txt_name_avatar)).getText().toString());
        ImageView icon = sepiaItem.findViewById(R.id.img_thumb_avatar);
        assertEquals(R.mipmap.effect_sepia, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.effect_selected,
                shadowOf(((ImageView) item(list, 0).findViewById(R.id.img_thumb_avatar)).getBackground()).getCreatedFromResId());

        item(list, 12).findViewById(R.id.layout_item_avatar).performClick();
        // After the tap on position 12, exactly one item is selected and only its thumbnail has
        // the selected background; each item is scrolled in before it is read.
        for (int i = 0; i < 21; i++) {
            assertEquals(i == 12, ((MediaItem) activity.effectItems.get(i)).isSelected());
            ImageView thumb = item(list, i).findViewById(R.id.img_thumb_avatar);
            assertEquals(i == 12 ? R.drawable.effect_selected : R.drawable.effect_unselected,
                    shadowOf(thumb.getBackground()).getCreatedFromResId());
        }
        // Clearing the recorded sources leaves only the next frame's shader build recorded; the
        // second source, at index 1, is read as the fragment shader.
        DeviceGl.sources.clear();
        PreviewVideoGLSurfaceView view = ReflectionHelpers.getField(activity, "glSurfaceView");
        view.onDrawFrame(null);
        String fragment = DeviceGl.sources.get(1);
        String sepia = MediaUtils.readRawResourceAsString(R.raw.cf_sepia, activity);
        assertTrue(fragment.contains(sepia));
        // The fragment source holds the sepia effect's raw text before the normal one's.
        assertTrue(fragment.indexOf(sepia) < fragment.indexOf(MediaUtils.readRawResourceAsString(R.raw.af_normal, activity)));

        ImageView play = activity.findViewById(R.id.play_button);
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        // The seek bar counts whole seconds: 7000 ms gives a max of 7, and 3000 ms of play gives
        // progress 3.
        assertEquals(7, seekBar.getMax());
        play.performClick();
        assertEquals(R.drawable.ic_media_pause_selector, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Playing frames are drawn on a quad over the whole view.
        DeviceGl.vertices = null;
        view.onDrawFrame(null);
        assertArrayEquals(new byte[]{-1, 1, -1, -1, 1, 1, 1, -1}, DeviceGl.vertices);
        idleFor(3000);
        assertEquals(3, seekBar.getProgress());
        // Moving the bar to 5 as a user would seeks the player to 5 * 1000 = 5000 ms.
        ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(activity, "seekListener").onProgressChanged(seekBar, 5, true);
        idleFor(0);
        assertEquals(5000, activity.mediaPlayer.getCurrentPosition());
        play.performClick();
        assertEquals(R.drawable.ic_media_play_selector, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSquarePreviewShowsWholeAboveTheControls() {
        PreviewActivity activity = open(501);
        idleFor(100);
        View preview = activity.findViewById(R.id.preview_container);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The preview is a square as wide as the screen, and its bottom, top plus width, may not
        // pass the top of the controls.
        assertEquals(width, preview.getWidth());
        assertEquals(width, preview.getHeight());
        int[] previewAt = new int[2];
        int[] controlsAt = new int[2];
        preview.getLocationInWindow(previewAt);
        activity.findViewById(R.id.player_controls).getLocationInWindow(controlsAt);
        assertTrue(previewAt[1] + width <= controlsAt[1]);
    }

    @Test
    public void everyEffectShowsItsOwnIcon() {
        PreviewActivity activity = open(501);
        RecyclerView list = activity.findViewById(R.id.effects_recycler_view_preview);
        for (int i = 0; i < 21; i++) {
            View effect = item(list, i);
            String name = ((TextView) effect.findViewById(R.id.txt_name_avatar)).getText().toString();
            ImageView icon = effect.findViewById(R.id.img_thumb_avatar);
            int iconId = shadowOf(icon.getDrawable()).getCreatedFromResId();
            // Each icon's resource is named effect_ plus the lowercased effect name, as SEPIA uses
            // effect_sepia.
            assertEquals("effect_" + name.toLowerCase(), activity.getResources().getResourceEntryName(iconId));
        }
    }

    @Test
    public void confirmRendersTheClipToAnMp4AndOpensTheDoneScreen() {
        PreviewActivity activity = open(502);
        activity.findViewById(R.id.confirm_button).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        // Confirm shows a countdown dialog and at once creates the output file under appDir, named
        // S_VideoAvatar_ with an eight-digit and a six-digit number.
        assertTrue(countdown.isShowing());
        String output = VideoConfig.getInstance().getOutputPath();
        assertTrue(output, output.matches(StoragePaths.appDir + "S_VideoAvatar_\\d{8}_\\d{6}\\.mp4"));
        assertTrue(new File(output).exists());
        ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The clip plays once, without looping, while it is rendered.
        assertFalse(activity.mediaPlayer.isLooping());

        // 7200 ms covers the 7 s clip with a margin; by then the dialog is gone, the file has been
        // passed to the media scanner and the done screen has its path.
        idleFor(7200);
        assertFalse(countdown.isShowing());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output));
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(output, done.getStringExtra(StoragePaths.tempVideoFile));
    }

    @Test
    public void theEffectsJoinTheListOnTheUiThread() {
        ExecutorService background = Device.backgroundThread();
        // Only create runs, so no later lifecycle step can fill the list.
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent("/clips/seven.mp4", 502)).create().get();
        background.shutdown();
        // Right after create the list is still empty; its 21 effects arrive only when the main
        // looper runs, that is on the UI thread.
        assertEquals(0, activity.effectItems.size());
        idleFor(0);
        assertEquals(21, activity.effectItems.size());
    }

    @Test
    public void playSeekAndConfirmWaitForAPreparedPlayer() {
        // A file that can't be read gives the toast, and the player is never prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/clips/gone.mp4"), new IOException("gone"));
        PreviewActivity activity = open("/clips/gone.mp4", 502);
        assertEquals("File has been deleted or cannot be read!", ShadowToast.getTextOfLatestToast());
        // The player stays IDLE because setting the data source failed.
        assertNothingHappensOnTaps(activity, ShadowMediaPlayer.State.IDLE);

        // A player still preparing ignores the taps too, and takes them once it is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/clips/slow.mp4"), new ShadowMediaPlayer.MediaInfo(7000, 1000));
        // This media info gives the 7000 ms clip a 1000 ms preparation delay.
        activity = open("/clips/slow.mp4", 502);
        assertNothingHappensOnTaps(activity, ShadowMediaPlayer.State.PREPARING);
        // After the 1000 ms delay the player is prepared, and play starts it.
        idleFor(1000);
        activity.findViewById(R.id.play_button).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
    }

    /** As on a device, a call that the player's state doesn't allow puts it in its error state. */
    private static void assertNothingHappensOnTaps(PreviewActivity activity, ShadowMediaPlayer.State state) {
        // With EMULATE, a start or seek that the state forbids moves the player to ERROR, so an
        // unchanged state shows the activity made no such call.
        shadowOf(activity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        activity.findViewById(R.id.play_button).performClick();
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(activity, "seekListener").onProgressChanged(seekBar, 3, true);
        activity.findViewById(R.id.confirm_button).performClick();
        idleFor(0);
        assertEquals(state, shadowOf(activity.mediaPlayer).getState());
        // No dialog means confirm did not begin rendering.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
