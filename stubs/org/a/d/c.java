// Stand-in for the chart library's pan tool (org.a.d.c): the touch handler builds it only when
// panning is on, which the app never turns on; in this stand-in it keeps the chart still; not the
// real library.
package org.a.d;

public class c {

  final org.a.a.a_2 chart;

  public c(org.a.a.a_2 chart) {
    this.chart = chart;
  }

  /** Would move the chart by the drag from (oldX, oldY) to (newX, newY); panning stays off here. */
  public void a(float oldX, float oldY, float newX, float newY) {
  }
}
