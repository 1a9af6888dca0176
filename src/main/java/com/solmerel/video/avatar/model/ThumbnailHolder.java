package com.solmerel.video.avatar.model;

import android.graphics.Bitmap;

/**
 * One slot of the thumbnail strip; its bitmap stays null until the frame is extracted.
 */
public class ThumbnailHolder {

    private Bitmap bitmap;

    public void setThumbnail(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
