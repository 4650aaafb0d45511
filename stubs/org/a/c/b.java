// Stand-in for the chart library's base renderer (org.a.c.b): keeps whether zooming, panning and
// clicking are on (all off unless set); not the real library.
package org.a.c;

public class b {

  public boolean zoomEnabled = false;
  public boolean panEnabled = false;
  public boolean clickEnabled = false;

  /** Whether zooming is on. */
  public boolean z() {
    return zoomEnabled;
  }

  /** Whether panning is on. */
  public boolean D() {
    return panEnabled;
  }

  /** Whether clicking is on. */
  public boolean E() {
    return clickEnabled;
  }
}
