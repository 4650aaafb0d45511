// Stand-in for the chart library's category series (org.a.b.a_2): keeps a title and a list of
// values and turns them into an XY series with x = 1, 2, 3, ...; not the real library.
package org.a.b;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

  public final String title;
  public final List<Double> values = new ArrayList<Double>();

  public a_2(String title) {
    this.title = title;
  }

  /** Adds a value. */
  public synchronized void a(double value) {
    values.add(value);
  }

  /** Returns a new XY series with the points (1, v0), (2, v1), ... */
  public synchronized e a() {
    e xy = new e(title);
    for (int i = 0; i < values.size(); i++) {
      xy.a(i + 1, values.get(i));
    }
    return xy;
  }
}
