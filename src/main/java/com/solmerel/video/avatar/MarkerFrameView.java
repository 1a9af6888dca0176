/*
 * Draws a horizontal range selection over its own area. Everything left of startPosX and right of
 * endPosX is dimmed with translucent black, and a 3-pixel white bar marks playingPos when it lies
 * strictly inside the range. Callers set the three positions through setters that do not
 * invalidate the view, so new values appear only on the next redraw.
 */
package com.solmerel.video.avatar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MarkerFrameView extends  View {

    private Paint playheadPaint;
    private Paint dimPaint;
    private Paint clearPaint;
    private int startPosX;
    private int endPosX;
    private int playingPos;
    public MarkerFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    public MarkerFrameView(Context context) {
        super(context);
        initPaints();
    }

    public MarkerFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL);

        dimPaint = new Paint();
        dimPaint.setColor(Color.BLACK);
        dimPaint.setStyle(Paint.Style.FILL);
        // An alpha of 155 out of 255 makes the dimming about 61% opaque.
        dimPaint.setAlpha(155);

        playheadPaint = new Paint();
        playheadPaint.setColor(Color.WHITE);
        playheadPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        playheadPaint.setAntiAlias(true);
    }

    public void setPlayingPos(int x) {
        this.playingPos = x;
    }

    public void setStartPosX(int x) {
        this.startPosX = x;
    }

    public void setEndPosX(int x) {
        this.endPosX = x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        // Positions are not clamped: with startPosX at 0 this rectangle is empty, and values
        // beyond the width simply draw off-view.
        canvas.drawRect(0, 0, startPosX, h, dimPaint);
        // A transparent paint in the default blend mode leaves pixels unchanged, so the selected
        // range stays undimmed.
        canvas.drawRect(startPosX, 0, endPosX, h, clearPaint);
        canvas.drawRect(endPosX, 0, w, h, dimPaint);

        // The comparisons are strict, so no bar is drawn at exactly the start or end. With all
        // positions still at 0, nothing is drawn.
        if (playingPos > startPosX && playingPos < endPosX) {
            canvas.drawRect(playingPos, 0, playingPos + 3, h, playheadPaint);
        }
    }
}
