/*
 * Custom view that, once given a rectangle and a point, draws a white 2px outline of the
 * rectangle, four short arcs around the point and the point itself.
 */
package com.solmerel.video.avatar.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DrawingView extends View {
  private boolean visible = false;
  private RectF focusRect;
  private Point focusPoint;

  private Paint drawingPaint;
  private Rect bounds;
  public DrawingView(Context context, AttributeSet attrs){
    super(context, attrs);
    drawingPaint = new Paint();
    drawingPaint.setColor(Color.WHITE);
    drawingPaint.setStyle(Paint.Style.STROKE);
    drawingPaint.setStrokeWidth(2);
    visible = false;
  }

  /**
   * point must always be non-null, and rect too whenever visible is true, since onDraw reads both.
   * For point (100, 200) the arc box spans 70..130 by 170..230. Nothing is redrawn here, so the
   * change shows on the next invalidate.
   */
  public void setFocus(boolean visible,Rect rect, Point point){
    focusPoint = point;
    this.visible = visible;
    bounds = rect;
    // 60px square around the focus point, used for the focus arcs
    focusRect = new RectF(point.x -30,point.y -30,point.x +30,point.y +30);
  }

  @Override
  public void onDraw(Canvas canvas){
    if(visible) {
      canvas.drawRect(bounds.left, bounds.top,
              bounds.right, bounds.bottom, this.drawingPaint);
      // Four 60-degree arcs, measured clockwise from 3 o'clock, leave gaps between them so the
      // circle looks broken.
      canvas.drawArc(focusRect,15,60,false,drawingPaint);
      canvas.drawArc(focusRect,115,60,false,drawingPaint);
      canvas.drawArc(focusRect,205,60,false,drawingPaint);
      canvas.drawArc(focusRect,295,60,false,drawingPaint);
      canvas.drawPoint(focusPoint.x,focusPoint.y,drawingPaint);
    }
  }
}
