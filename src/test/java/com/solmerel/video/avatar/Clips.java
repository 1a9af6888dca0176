package com.solmerel.video.avatar;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Test clips: real mp4 files made by ffmpeg, and the media shadows told about a clip as the host
 * would report it.
 */
public class Clips {

    public static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ":\n" + out);
        }
        return out.toString().trim();
    }

    /** Makes a 320x240 test-pattern mp4 of the given seconds. */
    public static String make(File dir, String name, int seconds) throws Exception {
        return make(dir, name, seconds, 10);
    }

    /** Makes a 320x240 test-pattern mp4 of the given seconds and frames per second. */
    public static String make(File dir, String name, int seconds, int rate) throws Exception {
        String path = new File(dir, name).getAbsolutePath();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=" + rate,
                "-pix_fmt", "yuv420p", path);
        return path;
    }

    /** The MD5 sum of a media file's decoded frames. */
    public static String frames(String path) throws Exception {
        return run("ffmpeg", "-v", "error", "-i", path, "-f", "md5", "-");
    }

    /** Seconds of a media file, as ffprobe reads them. */
    public static double duration(String path) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    /** Tells the player and the metadata shadows of a 320x240 clip of the given length. */
    public static void register(String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    /** Gives the metadata shadow a frame at each of count times spaced stepMs apart. */
    public static void frames(String path, int count, long stepMs) {
        for (int i = 0; i < count; i++) {
            ShadowMediaMetadataRetriever.addFrame(path, i * stepMs * 1000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        }
    }
}
