// Stand-in for the chart library's abstract chart (org.a.a.a_2): the type every chart shares, with
// one method that draws the chart into a rectangle of a canvas; not the real library.
package org.a.a;

import android.graphics.Canvas;

public abstract class a_2 {

  /** Draws the chart into the rectangle (left, top, width, height) of the canvas. */
  public abstract void draw(Canvas canvas, int left, int top, int width, int height);
}
