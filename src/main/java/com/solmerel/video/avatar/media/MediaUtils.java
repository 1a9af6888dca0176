package com.solmerel.video.avatar.media;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.solmerel.video.avatar.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MediaUtils {

    private static final int[] BACKGROUNDS = {R.drawable.bg_blue, R.drawable.bg_green, R.drawable.bg_purple};
    private static final Random random = new Random();

    /**
     * One of the screen backgrounds, at random.
     */
    public static int pickRandomResourceId() {
        return BACKGROUNDS[random.nextInt(BACKGROUNDS.length)];
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        activity.getWindow().setFlags(fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The file path of a media Uri, read from its data column; null where there is none.
     */
    public static String queryDataPath(Context context, Uri uri) {
        return queryData(context, uri, null, null);
    }

    /**
     * As queryDataPath, through a CursorLoader.
     */
    public static String queryDataPathByLoader(Context context, Uri uri) {
        return readData(new CursorLoader(context, uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)
                .loadInBackground());
    }

    /**
     * The file path of a file Uri, a document Uri or a media-store content Uri; null where there
     * is none.
     */
    public static String resolveFilePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + File.separator + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                return queryData(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?",
                        new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        return readData(context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA},
                selection, selectionArgs, null));
    }

    private static String readData(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    public static int getVideoRotation(String path) throws IOException {
        return readMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    public static int getVideoWidth(String path) throws IOException {
        return readMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getVideoHeight(String path) throws IOException {
        return readMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    // A key the file doesn't have reads as 0.
    private static int readMetadata(String path, int key) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Integer.parseInt(value);
        } finally {
            retriever.release();
        }
    }

    /**
     * ffmpeg's time syntax: 62500 gives 00:01:02.500.
     */
    public static String formatDuration(long millis) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60,
                millis / 1000 % 60, millis % 1000);
    }

    public static String readRawResourceAsString(int resId, Context context) throws IOException {
        InputStream in = context.getResources().openRawResource(resId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The size whose aspect ratio is within 0.1 of the view's, in either orientation, and whose
     * short side is nearest the view's; without one, the size whose short side is nearest. A 0x0
     * view, as after the camera was closed, has no ratio and takes the smallest size.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size optimal = nearestSize(sizes, width, height, 0.1);
        return optimal != null ? optimal : nearestSize(sizes, width, height, Double.MAX_VALUE);
    }

    private static Camera.Size nearestSize(List<Camera.Size> sizes, int width, int height, double tolerance) {
        double targetRatio = (double) Math.max(width, height) / Math.min(width, height);
        int targetSide = Math.min(width, height);
        Camera.Size optimal = null;
        for (Camera.Size size : sizes) {
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            if (!(Math.abs(ratio - targetRatio) > tolerance) && (optimal == null
                    || Math.abs(Math.min(size.width, size.height) - targetSide) < Math.abs(Math.min(optimal.width, optimal.height) - targetSide))) {
                optimal = size;
            }
        }
        return optimal;
    }

    /**
     * Time stamp for an export's file name: 20260801_120000.
     */
    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Adds the file to the media store.
     */
    public static void scanMediaFile(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
    }
}
