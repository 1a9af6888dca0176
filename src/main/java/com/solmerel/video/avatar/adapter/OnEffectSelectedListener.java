/*
 * Callback that receives the adapter position of a tapped effect item.
 */
package com.solmerel.video.avatar.adapter;

public interface OnEffectSelectedListener {
    public void onEffectSelected(int selectedIndex);
}
