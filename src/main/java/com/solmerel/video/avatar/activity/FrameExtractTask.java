/*
 * Fills the timeline's thumbnail holders in the background by grabbing one video frame per holder,
 * scaling it to the thumbnail width and notifying the adapter after each one. Holder i gets the
 * sync frame nearest to i times msPerThumbnail. Cancelling stops the loop before the next holder
 * and skips the interstitial ad request that otherwise runs when extraction ends.
 */
package com.solmerel.video.avatar.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.google.android.gms.ads.AdRequest;

import java.io.IOException;

class FrameExtractTask extends AsyncTask<Void, Integer, Void> {
    final EditImportActivity activity;

    FrameExtractTask(EditImportActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    protected Void doInBackground(Void... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(activity.videoPath);
        for (int i = 0; i < activity.thumbnails.size(); i++) {
            if (!isCancelled()) {
                // msPerThumbnail is in milliseconds and getFrameAtTime takes microseconds; e.g.
                // holder 3 at 2000 ms per thumbnail asks for 6,000,000 us.
                long timeUs = (long) (i * activity.msPerThumbnail * 1000);

                Bitmap thumbnailBitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                if (thumbnailBitmap != null) {
                    Bitmap resizedBitmap;
                    // For a 90 or 270 degree rotation width and height swap roles, so a 1920x1080
                    // video with 100-px thumbnails scales to 100x177; otherwise it scales to
                    // 100x56.
                    if (activity.baseRotation == 90 || activity.baseRotation == 270) {
                        resizedBitmap = Bitmap.createScaledBitmap(thumbnailBitmap,
                                                                  activity.thumbnailSize,
                                                                  activity.thumbnailSize * activity.videoWidth / activity.videoHeight,
                                                                  true);
                    } else {
                        resizedBitmap = Bitmap.createScaledBitmap(thumbnailBitmap,
                                                                  activity.thumbnailSize,
                                                                  activity.thumbnailSize * activity.videoHeight / activity.videoWidth,
                                                                  true);
                    }

                    // The full-size frame is not kept, only the scaled copy.
                    thumbnailBitmap.recycle();
                    activity.thumbnails.get(i).setThumbnail(resizedBitmap);
                }

                // Progress is published even when no frame came back, so the adapter still
                // refreshes that row.
                publishProgress(i);
            } else {
                break;
            }
        }
        try {
            // Reached after a cancel too, since the loop only breaks, so the retriever is released
            // either way.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        int index = values[0];
        if (activity.thumbnailAdapter != null) {
            activity.thumbnailAdapter.notifyItemChanged(index);
        }
    }

    @Override
    protected void onPostExecute(Void val) {
        super.onPostExecute(val);
        if (!isCancelled()) {
            AdRequest ad = new AdRequest.Builder().build();
            activity.interstitialAd.loadAd(ad);
        }
    }
}
