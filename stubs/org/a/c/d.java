// Stand-in for the chart library's XY multiple-series renderer (org.a.c.d): keeps the per-series
// renderers, the axis ranges, text labels, colours, sizes, margins and on/off flags the app sets;
// not the real library. Unset axis limits are NaN (the chart then takes them from the data).
package org.a.c;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class d extends b {

  /** Number of y scales asked for (only one is drawn). */
  public final int scalesCount;
  /** The series renderers, in the order added (series i uses renderer i). */
  public final List<f> seriesRenderers = new ArrayList<f>();

  public double xAxisMin = Double.NaN;
  public double xAxisMax = Double.NaN;
  public double yAxisMin = Double.NaN;
  public double yAxisMax = Double.NaN;

  public String yTitle = "";
  public Paint.Align yLabelsAlign = Paint.Align.CENTER;
  /** Custom x labels: position → text. */
  public final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
  /** Custom y labels: position → text. */
  public final TreeMap<Double, String> yTextLabels = new TreeMap<Double, String>();
  /** Number of numeric x / y labels (0 = only the custom ones). */
  public int xLabels = 5;
  public int yLabels = 5;

  public double barSpacing = 0;
  /** Bar width in pixels, or a value <= 0 to derive it from the plot width. */
  public float barWidth = -1;
  public float pointSize = 3;

  /** Margins {top, left, bottom, right} in pixels. */
  public int[] margins = new int[] {20, 30, 10, 20};
  public int axesColor = Color.LTGRAY;
  public int labelsColor = Color.LTGRAY;
  public float chartTitleTextSize = 15;
  public float labelsTextSize = 10;
  public float legendTextSize = 12;
  public float axisTitleTextSize = 12;

  public boolean showAxes = true;
  public boolean showLabels = true;
  public boolean showGrid = false;
  public boolean showCustomTextGrid = false;
  public boolean showCustomTextGridY = false;
  public boolean showLegend = true;
  public boolean fitLegend = false;
  public boolean zoomButtonsVisible = false;
  public boolean panXEnabled = false;
  public boolean panYEnabled = false;
  public boolean zoomXEnabled = false;
  public boolean zoomYEnabled = false;

  public d() {
    this(1);
  }

  public d(int scalesCount) {
    this.scalesCount = scalesCount;
  }

  /** Adds the renderer of the next series. */
  public synchronized void a(f renderer) {
    seriesRenderers.add(renderer);
  }

  /** Number of series renderers. */
  public synchronized int c() {
    return seriesRenderers.size();
  }

  /** The x axis minimum. */
  public double O() {
    return xAxisMin;
  }

  /** The x axis maximum. */
  public double P() {
    return xAxisMax;
  }

  /** Sets the y axis title. */
  public void a(String title) {
    this.yTitle = title;
  }

  /** Sets how the y labels are aligned. */
  public void a(Paint.Align align) {
    this.yLabelsAlign = align;
  }

  /** Sets the x axis minimum. */
  public void a(double min) {
    this.xAxisMin = min;
  }

  /** Sets the x axis maximum. */
  public void b(double max) {
    this.xAxisMax = max;
  }

  /** Sets the y axis minimum. */
  public void c(double min) {
    this.yAxisMin = min;
  }

  /** Sets the y axis maximum. */
  public void d(double max) {
    this.yAxisMax = max;
  }

  /** Sets the spacing between bars, as a share of the bar width. */
  public void e(double spacing) {
    this.barSpacing = spacing;
  }

  /** Adds a custom x label (same as {@link #b(double, String)}). */
  public synchronized void a(double x, String text) {
    xTextLabels.put(x, text);
  }

  /** Adds a custom x label. */
  public synchronized void b(double x, String text) {
    xTextLabels.put(x, text);
  }

  /** Adds a custom y label. */
  public synchronized void c(double y, String text) {
    yTextLabels.put(y, text);
  }

  /** Sets the margins {top, left, bottom, right}. */
  public void a(int[] margins) {
    this.margins = margins;
  }

  /** Sets the axes colour. */
  public void b(int color) {
    this.axesColor = color;
  }

  /** Sets the labels colour. */
  public void e(int color) {
    this.labelsColor = color;
  }

  /** Sets the number of numeric x labels. */
  public void q(int count) {
    this.xLabels = count;
  }

  /** Sets the number of numeric y labels. */
  public void s(int count) {
    this.yLabels = count;
  }

  /** Sets the chart title text size. */
  public void a(float size) {
    this.chartTitleTextSize = size;
  }

  /** Sets the labels text size. */
  public void b(float size) {
    this.labelsTextSize = size;
  }

  /** Sets the legend text size. */
  public void c(float size) {
    this.legendTextSize = size;
  }

  /** Sets the axis title text size. */
  public void e(float size) {
    this.axisTitleTextSize = size;
  }

  /** Sets the bar width in pixels. */
  public void f(float width) {
    this.barWidth = width;
  }

  /** Sets the point marker size. */
  public void g(float size) {
    this.pointSize = size;
  }

  /** Sets whether the axes are drawn. */
  public void a(boolean show) {
    this.showAxes = show;
  }

  /** Sets whether the labels are drawn. */
  public void b(boolean show) {
    this.showLabels = show;
  }

  /** Sets whether the grid is drawn. */
  public void e(boolean show) {
    this.showGrid = show;
  }

  /** Sets whether grid lines are drawn at the custom y labels. */
  public void g(boolean show) {
    this.showCustomTextGridY = show;
  }

  /** Sets whether grid lines are drawn at the custom labels. */
  public void h(boolean show) {
    this.showCustomTextGrid = show;
  }

  /** Sets whether the legend is drawn. */
  public void i(boolean show) {
    this.showLegend = show;
  }

  /** Sets whether the legend gets the room it needs. */
  public void j(boolean fit) {
    this.fitLegend = fit;
  }

  /** Sets whether zooming is on (both axes). */
  public void k(boolean enabled) {
    this.zoomEnabled = enabled;
    this.zoomXEnabled = enabled;
    this.zoomYEnabled = enabled;
  }

  /** Sets whether the zoom buttons show. */
  public void l(boolean visible) {
    this.zoomButtonsVisible = visible;
  }

  /** Sets whether clicking is on. */
  public void m(boolean enabled) {
    this.clickEnabled = enabled;
  }

  /** Sets whether panning is on (both axes). */
  public void n(boolean enabled) {
    this.panEnabled = enabled;
    this.panXEnabled = enabled;
    this.panYEnabled = enabled;
  }

  /** Sets whether panning is on per axis. */
  public void a(boolean x, boolean y) {
    this.panXEnabled = x;
    this.panYEnabled = y;
    this.panEnabled = x || y;
  }

  /** Sets whether zooming is on per axis. */
  public void b(boolean x, boolean y) {
    this.zoomXEnabled = x;
    this.zoomYEnabled = y;
    this.zoomEnabled = x || y;
  }

  /** Zooming is on when it is on for either axis. */
  @Override
  public boolean z() {
    return zoomXEnabled || zoomYEnabled;
  }

  /** Panning is on when it is on for either axis. */
  @Override
  public boolean D() {
    return panXEnabled || panYEnabled;
  }
}
