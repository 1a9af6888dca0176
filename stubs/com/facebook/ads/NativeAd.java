// Stand-in for Audience Network's NativeAd. It reaches no network: loading reports no
// fill through the listener's error callback. Only a test's own call to deliver makes it load.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private AdListener listener;
    private View.OnTouchListener touchListener;
    private View registeredView;
    private String title;
    private String body;
    private String socialContext;
    private String callToAction;
    private Image icon;
    private Image cover;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad: no fill. */
    public void loadAd(MediaCacheFlag cacheFlags) {
        if (listener != null) {
            listener.onError(this, new AdError("No fill"));
        }
    }

    /** For tests only: the ad loads with this content. */
    public void deliver(String title, String body, String socialContext, String callToAction, Image icon, Image cover) {
        this.title = title;
        this.body = body;
        this.socialContext = socialContext;
        this.callToAction = callToAction;
        this.icon = icon;
        this.cover = cover;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnTouchListener(null);
        }
        registeredView = null;
    }

    /** Sets the touch listener for the registered view. */
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        if (registeredView != null) {
            registeredView.setOnTouchListener(touchListener);
        }
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnTouchListener(touchListener);
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return cover;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    /** Shows the ad image in the view: the stand-in fetches no image, so the view is cleared. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(null);
    }

    /** An ad image: its width and height. */
    public static class Image {
        private final int width;
        private final int height;

        public Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** Which media is cached before the ad reports it has loaded. */
    public enum MediaCacheFlag {
        ALL
    }
}
