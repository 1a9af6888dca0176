/*
 * Moves the trim window's start and end times as the thumbnail timeline scrolls, pausing playback
 * and updating the two time labels.
 */
package com.solmerel.video.avatar.activity;

import android.support.v7.widget.RecyclerView;

import com.solmerel.video.avatar.util.TimeFormatter;

class TimelineScrollListener extends RecyclerView.OnScrollListener {
    final EditImportActivity activity;

    TimelineScrollListener(EditImportActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (activity.playing) {
            activity.pausePlayback();
        }

        activity.scrollX += dx;

        float dxFloat = (float) dx;
        // Scrolled pixels become time through the thumbnail width; e.g. dx 50 with 100-px
        // thumbnails at 2000 ms each moves both times by 1000 ms.
        float dxPercentage = dxFloat / activity.thumbnailSize;
        activity.startTimeMs += dxPercentage * activity.msPerThumbnail;
        activity.endTimeMs += dxPercentage * activity.msPerThumbnail;

        // Only the start is clamped at zero; endTimeMs keeps its raw value.
        if (activity.startTimeMs < 0) {
            activity.startTimeMs = 0;
        }

        activity.startTimeText.setText(TimeFormatter.formatTimeMillis(activity.startTimeMs));
        activity.endTimeText.setText(TimeFormatter.formatTimeMillis(activity.endTimeMs));
    }
}
