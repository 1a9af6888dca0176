package com.solmerel.video.avatar.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.TextView;

import com.solmerel.video.avatar.R;

/**
 * A popup that counts down the seconds left of the export while it renders.
 */
public class ProgressPopup {

    private final Dialog dialog;
    private final TextView countdownText;
    private OnFinishListener listener;
    private CountDownTimer timer;

    public ProgressPopup(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        countdownText = new TextView(activity);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setTextSize(32);
        countdownText.setPadding(48, 48, 48, 48);
        dialog.setContentView(countdownText);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Counts the seconds down from durationMs to 0.
     */
    public void startProgress(int durationMs) {
        countdownText.setText(String.valueOf((durationMs + 999) / 1000));
        timer = new CountDownTimer(durationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                countdownText.setText("0");
            }
        };
        timer.start();
    }

    /**
     * Ends the countdown; finished tells the listener.
     */
    public void a(boolean finished) {
        if (timer != null) {
            timer.cancel();
        }
        countdownText.setText(R.string.export_done);
        if (finished && listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Dismisses the popup.
     */
    public void b() {
        dialog.dismiss();
    }
}
