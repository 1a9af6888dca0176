/*
 * Holds one effect item's name and thumbnail views and sends taps on its container to
 * ItemClickListener, which reports the position to the adapter's listener.
 */
package com.solmerel.video.avatar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmerel.video.avatar.R;

public class EffectViewHolder extends RecyclerView.ViewHolder {

    final EffectAdapter adapter;
    private LinearLayout container;
    TextView nameText;
    ImageView thumbImage;

    public EffectViewHolder(EffectAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        container = (LinearLayout) view.findViewById(R.id.layout_item_avatar);
        this.nameText = (TextView) view.findViewById(R.id.txt_name_avatar);
        this.thumbImage = (ImageView) view.findViewById(R.id.img_thumb_avatar);
        container.setClickable(true);
        // The click listener is created once per holder, not per bind. The position is read at tap
        // time, so recycled holders still report correctly.
        container.setOnClickListener(new ItemClickListener(this, adapter));
    }
}
