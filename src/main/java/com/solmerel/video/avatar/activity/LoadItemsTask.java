/*
 * Turns the clip list from FilterFactory into MediaItem entries for the preview activity's effect
 * list, each labelled with the upper-cased clip label and positioned at the clip's end index.
 */
package com.solmerel.video.avatar.activity;

import android.os.AsyncTask;

import com.solmerel.video.avatar.FilterFactory;
import com.solmerel.video.avatar.model.ClipInfo;
import com.solmerel.video.avatar.model.MediaItem;

import java.util.ArrayList;

/**
 * Builds one effect item per clip in the background and publishes each, so the list fills in
 * incrementally on the UI thread that the adapter reads it on.
 */
class LoadItemsTask extends AsyncTask<Void, MediaItem, Void> {
    final PreviewActivity activity;

    LoadItemsTask(PreviewActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // An empty list publishes nothing and leaves effectItems unchanged.
        ArrayList<ClipInfo> clipList = FilterFactory.buildFilterList(activity);

        for (int i = 0; i < clipList.size(); i++) {
            MediaItem item = new MediaItem();
            item.setName(clipList.get(i).getLabel().toUpperCase());
            item.setPosition(clipList.get(i).getEndIndex());
            // Only index 0 starts selected.
            if (i == 0) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            item.setClip(clipList.get(i));
            publishProgress(item);
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(MediaItem... values) {
        super.onProgressUpdate(values);
        // values holds the single item passed to publishProgress; it is added even while the
        // adapter is null, so items loaded earlier are present once an adapter exists.
        activity.effectItems.add(values[0]);
        if (activity.effectAdapter != null) {
            activity.effectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
