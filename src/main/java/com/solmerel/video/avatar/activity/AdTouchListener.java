/*
 * Logs which part of a native ad was touched on the first touch down only, telling the app icon
 * and the call-to-action button apart from any other ad view.
 */
package com.solmerel.video.avatar.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solmerel.video.avatar.R;

class AdTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    AdTouchListener(MainActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.ad_app_icon:
                    Log.d(MainActivity.TAG, "Main image clicked");
                    break;
                case R.id.ad_call_to_action:
                    Log.d(MainActivity.TAG, "Call to action button clicked");
                    break;
                default:
                    Log.d(MainActivity.TAG, "Other ad component clicked");
                    break;
            }
        }
        // Returns false so the touch is not consumed and the ad view's own click handling still
        // runs.
        return false;
    }
}
