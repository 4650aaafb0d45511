// Stand-in for the chart library's XY series (org.a.b.e): keeps a title, the points in the order
// they were added and the text annotations; not the real library.
package org.a.b;

import java.util.ArrayList;
import java.util.List;

public class e {

  /** Title shown in the legend ("" for unlabeled helper series). */
  public final String title;
  /** X values, in the order added (parallel to {@link #yValues}). */
  public final List<Double> xValues = new ArrayList<Double>();
  /** Y values, in the order added (parallel to {@link #xValues}). */
  public final List<Double> yValues = new ArrayList<Double>();
  /** Annotation texts (parallel to {@link #annotationX} and {@link #annotationY}). */
  public final List<String> annotations = new ArrayList<String>();
  public final List<Double> annotationX = new ArrayList<Double>();
  public final List<Double> annotationY = new ArrayList<Double>();

  public e(String title) {
    this.title = title;
  }

  /** Adds the point (x, y). */
  public synchronized void a(double x, double y) {
    xValues.add(x);
    yValues.add(y);
  }

  /** Adds a text drawn at (x, y) in the series renderer's annotation colour and size. */
  public synchronized void a(String text, double x, double y) {
    annotations.add(text);
    annotationX.add(x);
    annotationY.add(y);
  }
}
