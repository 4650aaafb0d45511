// Stand-in for the chart library's chart view (org.a.b_2): an android View that keeps its chart
// (and through it the dataset and renderer), draws it in onDraw and, for the widgets, into a
// bitmap; zoom and pan stay off and it does not consume touches; not the real library.
package org.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class b_2 extends View {

  /** The chart this view draws. */
  public final org.a.a.a_2 chart;
  /** The chart's renderer. */
  public final org.a.c.b renderer;

  private final RectF zoomRectangle = new RectF();
  private final d_2 touchHandler;

  public b_2(Context context, org.a.a.a_2 chart) {
    super(context);
    this.chart = chart;
    if (chart instanceof org.a.a.q) {
      renderer = ((org.a.a.q) chart).e();
    } else if (chart instanceof org.a.a.m) {
      renderer = ((org.a.a.m) chart).a();
    } else {
      renderer = null;
    }
    touchHandler = (renderer != null) ? new e_2(this, chart) : null;
  }

  /** The rectangle of the zoom buttons (empty: no zoom buttons are drawn). */
  protected RectF getZoomRectangle() {
    return zoomRectangle;
  }

  /** Zoom in: zoom stays off in this stand-in, so it only repaints. */
  public void a() {
    d();
  }

  /** Zoom out: zoom stays off in this stand-in, so it only repaints. */
  public void b() {
    d();
  }

  /** Zoom reset: zoom stays off in this stand-in, so it only repaints. */
  public void c() {
    d();
  }

  /** Repaints the view. */
  public void d() {
    postInvalidate();
  }

  /** Draws the chart into the whole bitmap. */
  public void a(Bitmap bitmap) {
    chart.draw(new Canvas(bitmap), 0, 0, bitmap.getWidth(), bitmap.getHeight());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    chart.draw(canvas, 0, 0, getWidth(), getHeight());
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (touchHandler != null && (renderer.D() || renderer.z())) {
      if (touchHandler.a(event)) {
        return true;
      }
    }
    return super.onTouchEvent(event);
  }
}
