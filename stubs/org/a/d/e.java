// Stand-in for the chart library's zoom tool (org.a.d.e): the touch handler builds it only when
// zooming is on, which the app never turns on; in this stand-in it only keeps the zoom rate; not
// the real library.
package org.a.d;

public class e {

  final org.a.a.a_2 chart;
  final boolean zoomIn;
  float rate;

  public e(org.a.a.a_2 chart, boolean zoomIn, float rate) {
    this.chart = chart;
    this.zoomIn = zoomIn;
    this.rate = rate;
  }

  /** Sets the zoom rate. */
  public void a(float rate) {
    this.rate = rate;
  }

  /** Would zoom along the axis (0 = both, 1 = x, 2 = y); zooming stays off here. */
  public void b(int axis) {
  }
}
