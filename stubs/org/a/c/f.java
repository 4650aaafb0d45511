// Stand-in for the chart library's per-series renderer (org.a.c.f): keeps the colour, line and
// fill settings, point style, stroke and annotation/value text settings of one series; not the
// real library.
package org.a.c;

import android.graphics.Color;

public class f {

  public int color = Color.BLUE;
  public boolean fillBelowLine = false;
  public int fillBelowLineColor = Color.argb(125, 0, 0, 200);
  public boolean showLegendItem = true;
  public boolean displayChartValues = false;
  public int chartValuesDistance = 100;
  public float chartValuesTextSize = 10f;
  public int annotationsColor = Color.LTGRAY;
  public float annotationsTextSize = 10f;
  public float lineWidth = 1f;
  /** Marker drawn at each point of a line series, or null for none. */
  public org.a.a.j pointStyle;
  /** Stroke (dash pattern) of a line series, or null for a solid line. */
  public a_2 stroke;

  public f() {
  }

  /** Sets the series colour. */
  public void a(int color) {
    this.color = color;
  }

  /** Sets the colour filled below a line. */
  public void b(int color) {
    this.fillBelowLineColor = color;
  }

  /** Sets the minimal distance in pixels between two drawn chart values. */
  public void c(int distance) {
    this.chartValuesDistance = distance;
  }

  /** Sets the annotation text colour. */
  public void d(int color) {
    this.annotationsColor = color;
  }

  /** Sets whether the series shows in the legend. */
  public void a(boolean show) {
    this.showLegendItem = show;
  }

  /** Sets whether the area below a line is filled. */
  public void b(boolean fill) {
    this.fillBelowLine = fill;
  }

  /** Sets whether the values are written next to the points. */
  public void c(boolean display) {
    this.displayChartValues = display;
  }

  /** Sets the line width. */
  public void a(float width) {
    this.lineWidth = width;
  }

  /** Sets the text size of the written values. */
  public void b(float size) {
    this.chartValuesTextSize = size;
  }

  /** Sets the annotation text size. */
  public void c(float size) {
    this.annotationsTextSize = size;
  }

  /** Sets the point marker style. */
  public void a(org.a.a.j style) {
    this.pointStyle = style;
  }

  /** Sets the line stroke. */
  public void a(a_2 stroke) {
    this.stroke = stroke;
  }
}
