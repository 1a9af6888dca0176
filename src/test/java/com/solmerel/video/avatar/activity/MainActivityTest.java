/*
 * Tests the home screen: application start-up, the OpenGL ES 2 check, the permission requests
 * behind its two buttons, turning a picked video's Uri into a file path for the editor, and the
 * layout of a delivered native ad. VideoProvider is registered under the authority test.videos in
 * setUp, so content Uris in the picker test resolve through a real ContentResolver query.
 * Activities are built with Robolectric.setupActivity, and started intents, permission requests
 * and toasts are read back from Robolectric's shadows.
 */
package com.solmerel.video.avatar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmerel.video.avatar.Device;
import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.media.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application, read again in setUp for each test.
     */
    private Application app;

    /** Answers a query with the data column of the file whose path is the Uri's last segment. */
    public static class VideoProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            if (!"missing".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports video/mp4; insert, delete and update change nothing.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.setUp();
        // Attaches the provider to the authority used by the picker test's content Uris.
        Robolectric.buildContentProvider(VideoProvider.class).create("test.videos");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startConfiguresTheImageLoaderAndShowsTheHomeScreen() {
        // Clearing the loader's singleton lets the application's onCreate configure it again, so
        // its configuration log line is written during this test.
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        ReflectionHelpers.callInstanceMethod(app, "onCreate");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ImageLoader")) {
            // The loader logs its configuration at DEBUG under the tag ImageLoader; that line
            // shows it was configured.
            logged |= item.type == Log.DEBUG && item.msg.startsWith("Initialize ImageLoader with configuration");
        }
        assertTrue(logged);
        // Start-up also creates the loader's disk cache folder in the cache dir, and the app's
        // temp folder.
        assertTrue(new File(app.getCacheDir(), "uil-images").isDirectory());
        assertTrue(new File(StoragePaths.tempDir).isDirectory());
        assertTrue(activity.findViewById(R.id.main_container).getBackground() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choose_video).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_camera).getVisibility());
    }

    @Test
    public void withoutOpenGlEs2OnlyTheToastShows() {
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(new android.content.pm.ConfigurationInfo());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("This device does not support!", ShadowToast.getTextOfLatestToast());
        // No layout is set in this case, so the container isn't found.
        assertNull(activity.findViewById(R.id.main_container));
    }

    @Test
    public void pickingAVideoOpensTheEditorWithItsPath() {
        // With storage granted, the click goes straight to the picker without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.choose_video).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // Drains the same chooser intent from the plain started list, so the next read returns the
        // activity started by the result.
        shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real picker intent in EXTRA_INTENT.
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.videos/video/clip.mp4")));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImportActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/clip.mp4", edit.getStringExtra(StoragePaths.tempVideoFile));

        // A file Uri needs no query; its path is used as it is.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.mp4")));
        assertEquals("/sdcard/a.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra(StoragePaths.tempVideoFile));

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.videos/video/missing")));
        // The empty cursor starts nothing and shows the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("This video doesn't exist. Please check again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsAskForMissingPermissionsAndGoOnWhenGranted() {
        // No permissions are granted here, so each button requests them first.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.choose_video).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 2222 is the request code for the picker and 1111 for the camera; each result must carry
        // the matching code.
        assertEquals(2222, request.requestCode);
        // Clears started intents so the check sees only what the result starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(2222, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.open_camera).performClick();
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1111, request.requestCode);
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1111, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(1111, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(RecordVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeliveredNativeAdIsBound() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NativeAd ad = ReflectionHelpers.getField(activity, "nativeAd");
        // The ad is fed straight to the activity's nativeAd field, and idling lets any binding
        // queued on the main looper run. The 400 by 100 cover image gives the media view its
        // shape, a height of a quarter of its width.
        ad.deliver("Title", "Body", "Social", "Install", new NativeAd.Image(50, 50), new NativeAd.Image(400, 100));
        idle();
        assertEquals("Title", ((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Body", ((TextView) activity.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Social", ((TextView) activity.findViewById(R.id.native_ad_social_context)).getText().toString());
        TextView action = activity.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Install", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        MediaView media = activity.findViewById(R.id.native_ad_media);
        int width = media.getLayoutParams().width;
        assertEquals(width / 4, media.getLayoutParams().height);

        // Each part of the ad lies on the screen, above the two buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Locations are window coordinates, so y values can be compared with the decor view's
        // height.
        int[] at = new int[2];
        View button = activity.findViewById(R.id.choose_video);
        button.getLocationInWindow(at);
        int buttonTop = at[1];
        // The choose button's bottom must fit in the window, and every ad part must end at or
        // above that button's top.
        assertTrue(buttonTop + button.getHeight() <= activity.getWindow().getDecorView().getHeight());
        for (int id : new int[]{R.id.native_ad_title, R.id.native_ad_body, R.id.native_ad_media,
                R.id.native_ad_social_context, R.id.native_ad_call_to_action}) {
            View part = activity.findViewById(id);
            part.getLocationInWindow(at);
            assertTrue(part.getHeight() > 0);
            assertTrue(at[1] + part.getHeight() <= buttonTop);
        }
    }
}
