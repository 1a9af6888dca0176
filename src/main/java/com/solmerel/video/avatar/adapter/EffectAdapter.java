/*
 * RecyclerView adapter that shows MediaItem effects with a name, a thumbnail and a background
 * marking the selected one. Each holder gets a reference back to this adapter, so a tap can reach
 * the listener set here.
 */
package com.solmerel.video.avatar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.model.MediaItem;

import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder> {

    OnEffectSelectedListener listener;
    private List items;
    private Context context;

    public EffectAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final EffectViewHolder holder, int position) {
        // items is a raw List, so any element that is not a MediaItem throws ClassCastException
        // here.
        MediaItem item = (MediaItem) items.get(position);
        // background marks the selected effect
        if (item.isSelected()) {
            // Both branches set a background, because recycled holders would otherwise keep a
            // previous item's background.
            holder.thumbImage.setBackgroundResource(2130837594);
        } else {
            holder.thumbImage.setBackgroundResource(2130837595);
        }
        holder.nameText.setText(item.getName());
        holder.thumbImage.setImageResource(item.getImageResource());
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tree_avatar_item,
                viewGroup, false);
        return new EffectViewHolder(this, view);
    }

    /**
     * The listener is read when a click happens, so it can be set after holders exist.
     */
    public void setListener(OnEffectSelectedListener listener) {
        this.listener = listener;
    }
}
