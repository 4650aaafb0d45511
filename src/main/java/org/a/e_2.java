package org.a;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.a.a.m;
import org.a.a.q;
import org.a.c.b;
import org.a.d.c;
import org.a.d.e;

/**
 * Handles the touch events of a chart view, with support for two pointers.
 */
public class e_2 implements d_2 {
  /** The old x value. */
  private float b;
  /** The old y value. */
  private float c;
  /** the old second x value. */
  private float d;
  /** The old second y value. */
  private float e;

  /** The zoom rectangle of the view. */
  private RectF f = new RectF();
  /** The chart view. */
  private b_2 i;
  private b a;
  private c g;
  private e h;

  /**
   * Creates the touch handler.
   * 
   * @param view the chart view
   * @param chartAbstract the abstract chart
   */
  public e_2(b_2 view, org.a.a.a_2 chartAbstract) {
    i = view;

    f = i.getZoomRectangle();
    if (chartAbstract instanceof q) {
      a = ((q) chartAbstract).e();
    } else {
      a = ((m) chartAbstract).a();
    }
    if (a.D()) {
      g = new c(chartAbstract);
    }
    if (a.z()) {
      h = new e(chartAbstract, true, 1f);
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean a(MotionEvent e) {
    int action = e.getAction();
    if (a != null && action == MotionEvent.ACTION_MOVE) {
      if (b >= 0 || c >= 0) {
        float newX = e.getX(0);
        float newY = e.getY(0);
        if (e.getPointerCount() > 1 && (d >= 0 || this.e >= 0)
            && a.z()) {
          float newX2 = e.getX(1);
          float newY2 = e.getY(1);
          float tempZoomRate;
          float toleranceAngle = 0.25f;
          float zoomAxis = 1;
          float coef = Math.abs(newY - c) / Math.abs(newX - b);
          float coef2 = Math.abs(newY2 - this.e) / Math.abs(newX2 - d);
          float oldWidth = Math.abs(b - d);
          float oldHeight = Math.abs(c - this.e);
          float newHeight = Math.abs(newY - newY2);
          float newWidth = Math.abs(newX - newX2);
          if (coef <= toleranceAngle && coef2 <= toleranceAngle) {
            zoomAxis = 1;
            tempZoomRate = newWidth / oldWidth;
          } else if (coef >= 3.73 && coef2 >= 3.73) {
            zoomAxis = 2;
            tempZoomRate = newHeight / oldHeight;
          } else if (Math.abs(newX - b) >= Math.abs(newY - c)) {
            zoomAxis = 0;
            tempZoomRate = newWidth / oldWidth;
          } else {
            zoomAxis = 0;
            tempZoomRate = newHeight / oldHeight;
          }
          a(tempZoomRate, (int) zoomAxis);
          d = newX2;
          this.e = newY2;
        } else if (a.D()) {
          g.a(b, c, newX, newY);
          d = 0;
          this.e = 0;
        }
        b = newX;
        c = newY;
        i.d();
        return true;
      }
    } else if (action == MotionEvent.ACTION_DOWN) {
      b = e.getX(0);
      c = e.getY(0);
      if (a != null && a.z() && f.contains(b, c)) {
        if (b < f.left + f.width() / 3) {
          i.a();
        } else if (b < f.left + f.width() * 2 / 3) {
          i.b();
        } else {
          i.c();
        }
        return true;
      }
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
      b = 0;
      c = 0;
      d = 0;
      this.e = 0;
      if (action == MotionEvent.ACTION_POINTER_UP) {
        b = -1;
        c = -1;
      }
    }
    return !a.E();
  }

  /**
   * Receives the zoom rate and updates the chart according to it.
   * 
   * @param zoomRate the zoom rate
   * @param axis the zoom axis
   */
  private void a(float zoomRate, int axis) {
    zoomRate = Math.min(Math.max(zoomRate, 0.9f), 1.1f);
    if (h != null && zoomRate > 0.9 && zoomRate < 1.1) {
      h.a(zoomRate);
      h.b(axis);
    }
  }

}
