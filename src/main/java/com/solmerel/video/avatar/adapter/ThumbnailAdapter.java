/*
 * RecyclerView adapter that shows each ThumbnailHolder's bitmap in an inflated thumbnail_item
 * layout, with no name text and no selection background.
 */
package com.solmerel.video.avatar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.model.ThumbnailHolder;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {

    private ThumbnailSelectListener listener;
    private List items;
    private Context context;

    public ThumbnailAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ThumbnailViewHolder holder, int position) {
        // items is a raw List here too: elements must be ThumbnailHolder or the cast throws. The
        // bitmap is set on every bind, so a recycled view never shows the previous image.
        ThumbnailHolder item = (ThumbnailHolder) items.get(position);
        holder.thumbImage.setImageBitmap(item.getBitmap());
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.thumbnail_item,
                viewGroup, false);
        return new ThumbnailViewHolder(this, view);
    }

    public void setListener(ThumbnailSelectListener listener) {
        this.listener = listener;
    }
}
