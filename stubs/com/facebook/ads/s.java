// Stand-in for Audience Network's NativeAd (renamed s). It reaches no network: loading reports no
// fill through the listener's error callback. Only a test's own call to deliver makes it load.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class s implements a {
    private i listener;
    private View.OnTouchListener touchListener;
    private View registeredView;
    private String title;
    private String body;
    private String socialContext;
    private String callToAction;
    private z icon;
    private z cover;

    public s(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(i listener) {
        this.listener = listener;
    }

    /** Loads the ad: no fill. */
    public void a(aa cacheFlag) {
        if (listener != null) {
            listener.a(this, new h("No fill"));
        }
    }

    /** For tests only: the ad loads with this content. */
    public void deliver(String title, String body, String socialContext, String callToAction, z icon, z cover) {
        this.title = title;
        this.body = body;
        this.socialContext = socialContext;
        this.callToAction = callToAction;
        this.icon = icon;
        this.cover = cover;
        if (listener != null) {
            listener.b(this);
        }
    }

    /** Unregisters the view that was registered for interaction. */
    public void p() {
        if (registeredView != null) {
            registeredView.setOnTouchListener(null);
        }
        registeredView = null;
    }

    /** Sets the touch listener for the registered view. */
    public void a(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        if (registeredView != null) {
            registeredView.setOnTouchListener(touchListener);
        }
    }

    /** Registers the view for interaction. */
    public void a(View view) {
        registeredView = view;
        view.setOnTouchListener(touchListener);
    }

    public z c() {
        return icon;
    }

    public z d() {
        return cover;
    }

    public String e() {
        return title;
    }

    public String f() {
        return body;
    }

    public String g() {
        return callToAction;
    }

    public String h() {
        return socialContext;
    }

    /** Shows the ad image in the view: the stand-in fetches no image, so the view is cleared. */
    public static void a(z image, ImageView view) {
        view.setImageDrawable(null);
    }
}
