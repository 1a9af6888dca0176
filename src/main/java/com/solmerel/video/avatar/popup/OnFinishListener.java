package com.solmerel.video.avatar.popup;

/**
 * Told when the ProgressPopup's progress is finished.
 */
public interface OnFinishListener {
    void onFinish();
}
