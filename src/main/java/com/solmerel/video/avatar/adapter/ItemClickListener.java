/*
 * Forwards an effect-item tap to the adapter's listener when one is set.
 */
package com.solmerel.video.avatar.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final EffectViewHolder holder;
    final EffectAdapter owner;

    ItemClickListener(EffectViewHolder holder, EffectAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(holder.adapter.listener!=null) {
            // This may pass NO_POSITION (-1) while the item is being removed or a layout is
            // pending.
            holder.adapter.listener.onEffectSelected(holder.getAdapterPosition());
        }
    }
}
