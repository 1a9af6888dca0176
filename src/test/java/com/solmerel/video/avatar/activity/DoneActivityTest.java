package com.solmerel.video.avatar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.media.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DoneActivityTest {

    @Test
    public void sharesTheExportToFacebookOrOtherAppsAndCloses() {
        String export = StoragePaths.appDir + "S_VideoAvatar_20260801_120000.mp4";
        DoneActivity activity = Robolectric.buildActivity(DoneActivity.class,
                new Intent().putExtra(StoragePaths.tempVideoFile, export)).setup().get();
        for (int id : new int[]{R.id.share_music_fb, R.id.share_music_others, R.id.close_song_play}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        activity.findViewById(R.id.share_music_fb).performClick();
        assertEquals(Uri.parse("facebook://facebook.com/wall"), shadowOf(activity).getNextStartedActivity().getData());
        // No Facebook app: the store page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "StoreActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
        activity.findViewById(R.id.share_music_fb).performClick();
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        activity.findViewById(R.id.share_music_others).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(new File(export)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.close_song_play).performClick();
        assertTrue(activity.isFinishing());
    }
}
