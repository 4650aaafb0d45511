// Stand-in for the chart library's combined XY chart (org.a.a.f): keeps the dataset, the renderer
// and one chart type per series ("Bar", "Line", "Cubic") and draws every series plainly on one
// shared x/y range taken from the renderer (later series over earlier ones), with the renderer's
// labels, grid, axes, y title, annotations and legend; not the real library.
package org.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class f extends q {

  /** The chart type of each series, in dataset order. */
  public final String[] types;

  public f(org.a.b.d dataset, org.a.c.d renderer, String[] types) {
    super(dataset, renderer);
    this.types = types;
  }

  @Override
  public void draw(Canvas canvas, int left, int top, int width, int height) {
    final org.a.c.d r = renderer;
    final List<org.a.b.e> seriesList = new ArrayList<org.a.b.e>(dataset.series);
    final List<org.a.c.f> rendererList = new ArrayList<org.a.c.f>(r.seriesRenderers);
    final int n = Math.min(seriesList.size(), rendererList.size());

    int[] margins = r.margins;
    if (margins == null || margins.length < 4) {
      margins = new int[] {20, 30, 10, 20};
    }

    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Legend entries: series that show in the legend and have a title.
    final List<Integer> legendItems = new ArrayList<Integer>();
    if (r.showLegend) {
      for (int i = 0; i < n; i++) {
        org.a.b.e s = seriesList.get(i);
        if (rendererList.get(i).showLegendItem && s.title != null && s.title.length() > 0) {
          legendItems.add(i);
        }
      }
    }
    final float legendRowHeight = r.legendTextSize * 1.5f;
    final float boxSize = r.legendTextSize * 0.8f;
    textPaint.setTextSize(r.legendTextSize);
    int legendRows = 0;
    if (!legendItems.isEmpty()) {
      legendRows = 1;
      float lx = 0;
      for (int i : legendItems) {
        float w = boxSize + 4 + textPaint.measureText(seriesList.get(i).title) + 12;
        if (lx > 0 && lx + w > width - margins[1] - margins[3]) {
          legendRows++;
          lx = 0;
        }
        lx += w;
      }
    }
    final float legendHeight = legendRows * legendRowHeight;
    final float xLabelsHeight = r.showLabels ? r.labelsTextSize + 6 : 0;

    final RectF plot = new RectF(left + margins[1], top + margins[0],
        left + width - margins[3], top + height - margins[2] - xLabelsHeight - legendHeight);
    if (plot.width() <= 0 || plot.height() <= 0) {
      return;
    }

    // The range: the renderer's limits, unset ones taken from the data.
    double minX = r.xAxisMin;
    double maxX = r.xAxisMax;
    double minY = r.yAxisMin;
    double maxY = r.yAxisMax;
    double dataMinX = Double.NaN, dataMaxX = Double.NaN, dataMinY = Double.NaN, dataMaxY = Double.NaN;
    for (int i = 0; i < n; i++) {
      org.a.b.e s = seriesList.get(i);
      synchronized (s) {
        for (int k = 0; k < s.xValues.size(); k++) {
          double xv = s.xValues.get(k);
          double yv = s.yValues.get(k);
          if (!usable(xv) || !usable(yv)) {
            continue;
          }
          dataMinX = Double.isNaN(dataMinX) ? xv : Math.min(dataMinX, xv);
          dataMaxX = Double.isNaN(dataMaxX) ? xv : Math.max(dataMaxX, xv);
          dataMinY = Double.isNaN(dataMinY) ? yv : Math.min(dataMinY, yv);
          dataMaxY = Double.isNaN(dataMaxY) ? yv : Math.max(dataMaxY, yv);
        }
      }
    }
    if (!usable(minX)) minX = usable(dataMinX) ? dataMinX : 0;
    if (!usable(maxX)) maxX = usable(dataMaxX) ? dataMaxX : minX + 1;
    if (!usable(minY)) minY = usable(dataMinY) ? Math.min(0, dataMinY) : 0;
    if (!usable(maxY)) maxY = usable(dataMaxY) ? dataMaxY : minY + 1;
    if (maxX <= minX) maxX = minX + 1;
    if (maxY <= minY) maxY = minY + 1;

    final Scale sc = new Scale(plot, minX, maxX, minY, maxY);

    // Numeric label positions.
    final List<Double> numericX = new ArrayList<Double>();
    if (r.xLabels > 0) {
      numericX.addAll(ticks(minX, maxX, r.xLabels));
    }
    final List<Double> numericY = new ArrayList<Double>();
    if (r.yLabels > 0) {
      numericY.addAll(ticks(minY, maxY, r.yLabels));
    }

    // Grid.
    final Paint gridPaint = new Paint();
    gridPaint.setStyle(Paint.Style.STROKE);
    gridPaint.setStrokeWidth(1);
    gridPaint.setColor(Color.argb(0x66, Color.red(r.axesColor), Color.green(r.axesColor),
        Color.blue(r.axesColor)));
    if (r.showGrid) {
      for (double xv : numericX) {
        float px = sc.px(xv);
        canvas.drawLine(px, plot.top, px, plot.bottom, gridPaint);
      }
      for (double yv : numericY) {
        float py = sc.py(yv);
        canvas.drawLine(plot.left, py, plot.right, py, gridPaint);
      }
    }
    if (r.showCustomTextGrid) {
      for (double xv : r.xTextLabels.keySet()) {
        if (xv >= minX && xv <= maxX) {
          float px = sc.px(xv);
          canvas.drawLine(px, plot.top, px, plot.bottom, gridPaint);
        }
      }
    }
    if (r.showCustomTextGrid || r.showCustomTextGridY) {
      for (double yv : r.yTextLabels.keySet()) {
        if (yv >= minY && yv <= maxY) {
          float py = sc.py(yv);
          canvas.drawLine(plot.left, py, plot.right, py, gridPaint);
        }
      }
    }

    // Series, in dataset order, clipped to the plot area.
    canvas.save();
    canvas.clipRect(plot);
    for (int i = 0; i < n; i++) {
      String type = (types != null && i < types.length) ? types[i] : "Line";
      org.a.b.e s = seriesList.get(i);
      org.a.c.f sr = rendererList.get(i);
      synchronized (s) {
        if ("Bar".equals(type)) {
          drawBars(canvas, s, sr, sc);
        } else {
          drawLine(canvas, s, sr, sc, "Cubic".equals(type));
        }
      }
    }
    canvas.restore();

    // Chart values and annotations.
    for (int i = 0; i < n; i++) {
      org.a.b.e s = seriesList.get(i);
      org.a.c.f sr = rendererList.get(i);
      synchronized (s) {
        if (sr.displayChartValues) {
          textPaint.setColor(sr.color);
          textPaint.setTextSize(sr.chartValuesTextSize);
          textPaint.setTextAlign(Paint.Align.CENTER);
          float lastX = Float.NEGATIVE_INFINITY;
          for (int k = 0; k < s.xValues.size(); k++) {
            double xv = s.xValues.get(k);
            double yv = s.yValues.get(k);
            if (!usable(xv) || !usable(yv) || xv < minX || xv > maxX) continue;
            float px = sc.px(xv);
            if (px - lastX < sr.chartValuesDistance) continue;
            lastX = px;
            canvas.drawText(format(yv), px, sc.py(yv) - 3, textPaint);
          }
        }
        if (!s.annotations.isEmpty()) {
          textPaint.setColor(sr.annotationsColor);
          textPaint.setTextSize(sr.annotationsTextSize);
          textPaint.setTextAlign(Paint.Align.CENTER);
          for (int k = 0; k < s.annotations.size(); k++) {
            String text = s.annotations.get(k);
            double xv = s.annotationX.get(k);
            double yv = s.annotationY.get(k);
            if (text == null || !usable(xv) || !usable(yv)) continue;
            canvas.drawText(text, sc.px(xv), sc.py(yv) - 2, textPaint);
          }
        }
      }
    }

    // Axes.
    if (r.showAxes) {
      Paint axisPaint = new Paint();
      axisPaint.setColor(r.axesColor);
      axisPaint.setStrokeWidth(1);
      canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, axisPaint);
      canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, axisPaint);
    }

    // Labels.
    if (r.showLabels) {
      textPaint.setColor(r.labelsColor);
      textPaint.setTextSize(r.labelsTextSize);
      textPaint.setTextAlign(Paint.Align.CENTER);
      float xBase = plot.bottom + r.labelsTextSize + 2;
      for (double xv : numericX) {
        canvas.drawText(format(xv), sc.px(xv), xBase, textPaint);
      }
      for (Map.Entry<Double, String> lab : r.xTextLabels.entrySet()) {
        double xv = lab.getKey();
        if (xv >= minX && xv <= maxX && lab.getValue() != null) {
          canvas.drawText(lab.getValue(), sc.px(xv), xBase, textPaint);
        }
      }
      float yLabelX;
      Paint.Align align = r.yLabelsAlign == null ? Paint.Align.CENTER : r.yLabelsAlign;
      textPaint.setTextAlign(align);
      if (align == Paint.Align.RIGHT) {
        yLabelX = plot.left - 4;
      } else if (align == Paint.Align.LEFT) {
        yLabelX = plot.left + 4;
      } else {
        yLabelX = plot.left - margins[1] / 2f;
      }
      float yShift = r.labelsTextSize / 3;
      for (double yv : numericY) {
        canvas.drawText(format(yv), yLabelX, sc.py(yv) + yShift, textPaint);
      }
      for (Map.Entry<Double, String> lab : r.yTextLabels.entrySet()) {
        double yv = lab.getKey();
        if (yv >= minY && yv <= maxY && lab.getValue() != null) {
          canvas.drawText(lab.getValue(), yLabelX, sc.py(yv) + yShift, textPaint);
        }
      }
    }

    // Y axis title, turned by 90 degrees at the left edge.
    if (r.yTitle != null && r.yTitle.length() > 0) {
      textPaint.setColor(r.labelsColor);
      textPaint.setTextSize(r.axisTitleTextSize);
      textPaint.setTextAlign(Paint.Align.CENTER);
      float tx = left + r.axisTitleTextSize;
      float ty = (plot.top + plot.bottom) / 2;
      canvas.save();
      canvas.rotate(-90, tx, ty);
      canvas.drawText(r.yTitle, tx, ty, textPaint);
      canvas.restore();
    }

    // Legend below the x labels.
    if (!legendItems.isEmpty()) {
      textPaint.setTextSize(r.legendTextSize);
      textPaint.setTextAlign(Paint.Align.LEFT);
      Paint boxPaint = new Paint();
      boxPaint.setStyle(Paint.Style.FILL);
      float rowTop = plot.bottom + xLabelsHeight;
      float lx = plot.left;
      for (int i : legendItems) {
        String title = seriesList.get(i).title;
        float w = boxSize + 4 + textPaint.measureText(title) + 12;
        if (lx > plot.left && lx + w > left + width - margins[3]) {
          rowTop += legendRowHeight;
          lx = plot.left;
        }
        float centerY = rowTop + legendRowHeight / 2;
        boxPaint.setColor(rendererList.get(i).color);
        canvas.drawRect(lx, centerY - boxSize / 2, lx + boxSize, centerY + boxSize / 2, boxPaint);
        textPaint.setColor(r.labelsColor);
        canvas.drawText(title, lx + boxSize + 4, centerY + r.legendTextSize / 3, textPaint);
        lx += w;
      }
    }
  }

  private void drawBars(Canvas canvas, org.a.b.e s, org.a.c.f sr, Scale sc) {
    final org.a.c.d r = renderer;
    float halfWidth;
    if (r.barWidth > 0) {
      halfWidth = r.barWidth / 2;
    } else {
      double unit = sc.plot.width() / (sc.maxX - sc.minX);
      halfWidth = (float) Math.max(0.5, unit / (2 * (1 + Math.max(0, r.barSpacing))));
    }
    double base = Math.max(sc.minY, Math.min(0, sc.maxY));
    float baseY = sc.py(base);
    Paint p = new Paint();
    p.setStyle(Paint.Style.FILL);
    p.setColor(sr.color);
    for (int k = 0; k < s.xValues.size(); k++) {
      double xv = s.xValues.get(k);
      double yv = s.yValues.get(k);
      if (!usable(xv) || !usable(yv)) continue;
      float px = sc.px(xv);
      float py = sc.py(yv);
      canvas.drawRect(px - halfWidth, Math.min(py, baseY), px + halfWidth, Math.max(py, baseY), p);
    }
  }

  private void drawLine(Canvas canvas, org.a.b.e s, org.a.c.f sr, Scale sc, boolean cubic) {
    final org.a.c.d r = renderer;
    // Runs of usable points; an unusable value breaks the line.
    List<List<float[]>> runs = new ArrayList<List<float[]>>();
    List<float[]> run = new ArrayList<float[]>();
    for (int k = 0; k < s.xValues.size(); k++) {
      double xv = s.xValues.get(k);
      double yv = s.yValues.get(k);
      if (!usable(xv) || !usable(yv)) {
        if (!run.isEmpty()) {
          runs.add(run);
          run = new ArrayList<float[]>();
        }
        continue;
      }
      run.add(new float[] {sc.px(xv), sc.py(yv)});
    }
    if (!run.isEmpty()) runs.add(run);

    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setColor(sr.color);
    linePaint.setStrokeWidth(sr.lineWidth);
    if (sr.stroke != null) {
      if (sr.stroke.cap != null) linePaint.setStrokeCap(sr.stroke.cap);
      if (sr.stroke.join != null) linePaint.setStrokeJoin(sr.stroke.join);
      linePaint.setStrokeMiter(sr.stroke.miter);
      if (sr.stroke.intervals != null && sr.stroke.intervals.length >= 2) {
        linePaint.setPathEffect(new DashPathEffect(sr.stroke.intervals, sr.stroke.phase));
      }
    }
    float baseY = sc.py(Math.max(sc.minY, Math.min(0, sc.maxY)));

    for (List<float[]> pts : runs) {
      Path path = linePath(pts, cubic);
      if (sr.fillBelowLine && pts.size() > 1) {
        Path fill = new Path(path);
        fill.lineTo(pts.get(pts.size() - 1)[0], baseY);
        fill.lineTo(pts.get(0)[0], baseY);
        fill.close();
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(sr.fillBelowLineColor);
        canvas.drawPath(fill, fillPaint);
      }
      if (pts.size() > 1) {
        canvas.drawPath(path, linePaint);
      }
      if (sr.pointStyle == j.CIRCLE) {
        Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(sr.color);
        for (float[] pt : pts) {
          canvas.drawCircle(pt[0], pt[1], r.pointSize, pointPaint);
        }
      }
    }
  }

  private static Path linePath(List<float[]> pts, boolean cubic) {
    Path path = new Path();
    path.moveTo(pts.get(0)[0], pts.get(0)[1]);
    for (int k = 1; k < pts.size(); k++) {
      float[] p1 = pts.get(k - 1);
      float[] p2 = pts.get(k);
      if (!cubic) {
        path.lineTo(p2[0], p2[1]);
      } else {
        // A smooth curve through the points: control points from the neighbouring points.
        float[] p0 = pts.get(Math.max(0, k - 2));
        float[] p3 = pts.get(Math.min(pts.size() - 1, k + 1));
        float c1x = p1[0] + (p2[0] - p0[0]) / 6;
        float c1y = p1[1] + (p2[1] - p0[1]) / 6;
        float c2x = p2[0] - (p3[0] - p1[0]) / 6;
        float c2y = p2[1] - (p3[1] - p1[1]) / 6;
        path.cubicTo(c1x, c1y, c2x, c2y, p2[0], p2[1]);
      }
    }
    return path;
  }

  /** Evenly spaced "round" values from min to max, about count of them. */
  private static List<Double> ticks(double min, double max, int count) {
    List<Double> out = new ArrayList<Double>();
    double raw = (max - min) / count;
    if (!(raw > 0)) return out;
    double mag = Math.pow(10, Math.floor(Math.log10(raw)));
    double norm = raw / mag;
    double step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * mag;
    for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-9; v += step) {
      out.add(Math.abs(v) < step * 1e-9 ? 0.0 : v);
    }
    return out;
  }

  private static String format(double v) {
    if (v == Math.rint(v) && Math.abs(v) < 1e15) {
      return Long.toString((long) v);
    }
    return String.valueOf(Math.round(v * 100) / 100.0);
  }

  /** Values the library treats as "no value": NaN, infinities and +/- Double.MAX_VALUE. */
  private static boolean usable(double v) {
    return !Double.isNaN(v) && !Double.isInfinite(v) && Math.abs(v) != Double.MAX_VALUE;
  }

  /** Maps data values to pixels inside the plot rectangle. */
  private static final class Scale {
    final RectF plot;
    final double minX, maxX, minY, maxY;

    Scale(RectF plot, double minX, double maxX, double minY, double maxY) {
      this.plot = plot;
      this.minX = minX;
      this.maxX = maxX;
      this.minY = minY;
      this.maxY = maxY;
    }

    float px(double x) {
      return (float) (plot.left + (x - minX) / (maxX - minX) * plot.width());
    }

    float py(double y) {
      return (float) (plot.bottom - (y - minY) / (maxY - minY) * plot.height());
    }
  }
}
