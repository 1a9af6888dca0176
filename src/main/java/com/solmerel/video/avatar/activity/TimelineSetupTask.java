/*
 * Builds the edit screen's timeline once the thumbnail list has its width: it creates empty
 * thumbnail holders, sets how many milliseconds each covers, starts FrameExtractTask to fill them,
 * and places the trim handles and time labels. Videos of 7 seconds or more get a visible trim
 * window spanning 7 seconds; shorter ones hide the handles and show the full duration.
 */
package com.solmerel.video.avatar.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.solmerel.video.avatar.model.ThumbnailHolder;
import com.solmerel.video.avatar.util.TimeFormatter;

class TimelineSetupTask implements Runnable {
    final EditImportActivity activity;

    TimelineSetupTask(EditImportActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void run() {
        int thumbnailListWidth = activity.thumbnailList.getWidth();
        // Counts whole thumbnails that fit across the list; the list must be at least one
        // thumbnail wide, since this count is a divisor below.
        int thumbnailCount = thumbnailListWidth / activity.thumbnailSize;

        // create all thumbnails
        if (activity.durationSeconds <= 300) {
            // Up to five minutes the visible thumbnails cover the whole video, e.g. 60000 ms
            // across 10 thumbnails gives 6000 ms each.
            activity.msPerThumbnail = activity.durationMillis / thumbnailCount;
            for (int t = 0; t < thumbnailCount; t++) {
                ThumbnailHolder holder = new ThumbnailHolder();
                activity.thumbnails.add(holder);
            }
        } else {
            // Longer videos fix the visible span at 300000 ms and add holders past the screen;
            // e.g. 10 slots give 30000 ms each, and a 600000-ms video gets 20 holders.
            activity.msPerThumbnail = 300000 / thumbnailCount;
            int holderCount = activity.durationMillis / (int) activity.msPerThumbnail;
            for (int t = 0; t < holderCount; t++) {
                ThumbnailHolder holder = new ThumbnailHolder();
                activity.thumbnails.add(holder);
            }
        }

        if (activity.durationSeconds > 60) {
            // Over a minute the zoom is 5; otherwise zoomFactor keeps whatever value the activity
            // already holds.
            activity.zoomFactor = 5;
        }
        activity.minPos = 0;
        activity.maxPos = thumbnailListWidth - activity.trimEndHandle.getWidth();

        activity.thumbnailAdapter.notifyDataSetChanged();

        activity.thumbnailTask = new FrameExtractTask(activity);
        activity.thumbnailTask.execute();

        // The initial window covers the first thumbnailCount thumbnails, starting at 0 ms.
        activity.startTimeMs = (long) (0 * activity.msPerThumbnail);
        activity.endTimeMs = (long) (thumbnailCount * activity.msPerThumbnail);
        activity.startTimeText.setText(TimeFormatter.formatTimeMillis(activity.startTimeMs));
        activity.endTimeText.setText(TimeFormatter.formatTimeMillis(activity.endTimeMs));

        if (activity.durationSeconds >= 7) {
            // Pixel width of 7 seconds, scaled by zoomFactor; e.g. 6000 ms per 100-px thumbnail
            // gives 116 px, or 580 at zoom 5.
            int widthForSeconds = (int) (7000.0f / activity.msPerThumbnail * activity.thumbnailSize) * activity.zoomFactor;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    activity.trimEndHandle.getLayoutParams();
            layoutParams.setMarginStart(widthForSeconds);
            activity.trimEndHandle.setLayoutParams(layoutParams);
            activity.trimStartX = activity.trimStartHandle.getX();
            // The new margin takes effect only at the next layout, so it is added to the handle's
            // current x here.
            activity.trimEndX = activity.trimEndHandle.getX() + layoutParams.getMarginStart();
            activity.trimWidth = (int) (activity.trimEndX - activity.trimStartX);
            activity.trimMarkerView.setStartPosX((int) activity.trimStartX);
            activity.trimMarkerView.setEndPosX((int) activity.trimEndX);
            activity.trimMarkerView.invalidate();
            activity.markerTimeText.setText(TimeFormatter.formatTimeMillis(7000L));
            activity.scrollX = (int) activity.trimStartX;
            // trimOffset is the part of trimWidth beyond its unzoomed size; e.g. 580 px at zoom 5
            // gives 580 − 116 = 464.
            activity.trimOffset = activity.trimWidth - (activity.trimWidth / activity.zoomFactor);
            activity.trimStartHandle.setVisibility(View.VISIBLE);
            activity.trimEndHandle.setVisibility(View.VISIBLE);
            activity.trimMarkerView.setVisibility(View.VISIBLE);
        } else {
            activity.markerTimeText.setText(TimeFormatter.formatTimeMillis((long) activity.durationMillis));
            activity.trimStartHandle.setVisibility(View.INVISIBLE);
            activity.trimEndHandle.setVisibility(View.INVISIBLE);
            activity.trimMarkerView.setVisibility(View.INVISIBLE);
        }
    }
}
