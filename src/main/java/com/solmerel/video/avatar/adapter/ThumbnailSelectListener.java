/*
 * Declares no methods; ThumbnailAdapter keeps an instance passed to setListener.
 */
package com.solmerel.video.avatar.adapter;

public interface ThumbnailSelectListener {
}
