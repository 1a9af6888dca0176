/*
 * Chains a second hint after the first. When the watched animation ends, it swaps the hint text
 * and plays the given show and hide animators again in sequence. RecordVideoActivity attaches it
 * only to the first-frame hint, and the new set gets no listener, so the follow-up plays once.
 */
package com.solmerel.video.avatar.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;

class HintAnimatorListener implements Animator.AnimatorListener {
    final RecordVideoActivity activity;
    final Animator showAnimator;
    final Animator hideAnimator;

    HintAnimatorListener(RecordVideoActivity activity, Animator showAnimator, Animator hideAnimator) {
        this.activity = activity;
        this.showAnimator = showAnimator;
        this.hideAnimator = hideAnimator;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        activity.hintText.setText("Please hold at least 0.5 second");

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(showAnimator, hideAnimator);
        set.start();
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
