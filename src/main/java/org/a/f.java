package org.a;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.a.a.m;
import org.a.a.q;
import org.a.c.b;
import org.a.d.c;

/**
 * Handles the single pointer touch events of a chart view.
 */
public class f implements d_2 {
  /** The old x value. */
  private float b;
  /** The old y value. */
  private float c;

  /** The zoom rectangle of the view. */
  private RectF d = new RectF();
  /** The chart view. */
  private b_2 f;
  private b a;
  private c e;

  /**
   * Creates the touch handler.
   * 
   * @param view the chart view
   * @param chartAbstract the abstract chart
   */
  public f(b_2 view, org.a.a.a_2 chartAbstract) {
    f = view;

    d = f.getZoomRectangle();
    if (chartAbstract instanceof q) {
      a = ((q) chartAbstract).e();
    } else {
      a = ((m) chartAbstract).a();
    }
    if (a.D()) {
      e = new c(chartAbstract);
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean a(MotionEvent e) {
    int action = e.getAction();
    if (a != null && action == MotionEvent.ACTION_MOVE) {
      if (b >= 0 || c >= 0) {
        float newX = e.getX();
        float newY = e.getY();
        if (a.D()) {
          this.e.a(b, c, newX, newY);
        }
        b = newX;
        c = newY;
        f.d();
        return true;
      }
    } else if (action == MotionEvent.ACTION_DOWN) {
      b = e.getX();
      c = e.getY();
      if (a != null && a.z() && d.contains(b, c)) {
        if (b < d.left + d.width() / 3) {
          f.a();
        } else if (b < d.left + d.width() * 2 / 3) {
          f.b();
        } else {
          f.c();
        }
        return true;
      }
    } else if (action == MotionEvent.ACTION_UP) {
      b = 0;
      c = 0;
    }
    return !a.E();
  }

}
