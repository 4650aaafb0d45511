// Stand-in for the chart library's line stroke (org.a.c.a_2): keeps cap, join, miter and the dash
// pattern a line series is drawn with; not the real library.
package org.a.c;

import android.graphics.Paint;

public class a_2 {

  /** A dotted line. */
  public static final a_2 c = new a_2(Paint.Cap.ROUND, Paint.Join.BEVEL, 5f, new float[] {2, 10}, 1);

  public final Paint.Cap cap;
  public final Paint.Join join;
  public final float miter;
  /** Dash on/off lengths, or null for a solid line. */
  public final float[] intervals;
  public final float phase;

  public a_2(Paint.Cap cap, Paint.Join join, float miter, float[] intervals, float phase) {
    this.cap = cap;
    this.join = join;
    this.miter = miter;
    this.intervals = intervals;
    this.phase = phase;
  }
}
