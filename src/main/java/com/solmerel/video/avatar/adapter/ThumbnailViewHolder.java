/*
 * Holds a thumbnail item's single ImageView plus its adapter. Unlike EffectViewHolder, it sets up
 * no click handling.
 */
package com.solmerel.video.avatar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.solmerel.video.avatar.R;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

    final ThumbnailAdapter adapter;
    ImageView thumbImage;

    public ThumbnailViewHolder(ThumbnailAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.thumbImage = (ImageView) view.findViewById(R.id.img_thumbnail);
    }
}
