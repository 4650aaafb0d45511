// Stand-in for the chart library's multiple-series dataset (org.a.b.d): keeps the series in the
// order added plus the four values the app attaches to a chart; not the real library.
package org.a.b;

import java.util.ArrayList;
import java.util.List;

public class d {

  /** Set by the app: the plant record the chart shows. */
  public Object a;
  /** Set by the app: the display options of the chart. */
  public Object b;
  /** Set by the app: the chart index (the screen orientation). */
  public int c;
  /** Set by the app: the period of the chart. */
  public Object d;

  /** The series, in the order added (later series are drawn over earlier ones). */
  public final List<e> series = new ArrayList<e>();

  public d() {
  }

  /** Adds a series. */
  public synchronized void a(e s) {
    series.add(s);
  }

  /** Number of series. */
  public synchronized int a() {
    return series.size();
  }
}
