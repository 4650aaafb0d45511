/*
 * Turns the yield values of a PlantRecord into b_2 objects for the day, month, year and total
 * periods. createChart picks one of eight private builders by period and by whether options.level
 * is 2, the stacked variant with one series per plant part. Each builder starts from
 * createDefaultRenderer and sets the y range from settings.peakPower times a maximum read from
 * MyApp.settings. It writes the y labels through drawYAxis, then appends type names, renderer
 * entries and dataset series in matching order and hands all three to org.a.a_2.a. The pixel sizes
 * from the constructor reach every renderer made by createRenderer, while buildSparkline and
 * buildMiniBarChart set up a renderer of their own.
 */
package de.obsania.sunwatcher.util;

import android.content.Context;
import android.graphics.Paint;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.DisplayOptions;
import de.obsania.sunwatcher.model.EnergySeries;
import de.obsania.sunwatcher.model.PlantRecord;
import de.obsania.sunwatcher.model.Period;
import de.obsania.sunwatcher.model.YearSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.a.b_2;

/**
 * An instance keeps only the context and the pixel sizes. Every builder call makes a fresh types
 * list, dataset and renderer, so successive charts share no series state, and no builder assigns
 * to the fields.
 */
public final class ChartBuilder {

  /**
   * Used for string resources and passed to org.a.a_2.a. A few legend titles in the year and total
   * charts read MyApp.appContext instead, so those titles do not go through this context.
   */
  private final Context context;

  /**
   * These sizes are package-private, so other classes in this package can change them after
   * construction. createRenderer reads the paddings each time it runs, so a change only reaches
   * renderers made afterwards.
   */
  float paddingLeft;
  float paddingRight;
  float paddingTop;
  float paddingBottom;
  /**
   * lineWidth and pointSize go into the imeasurement.c calls of the bar and line series in the
   * period builders. lineWidth uses the same 11 dp as three of the paddings.
   */
  float lineWidth;
  int pointSize;
  /**
   * Four pixel values converted from 12, 40, 0 and 10 dp in that order. createRenderer passes the
   * whole array to renderer.a.
   */
  int[] insets;

  /**
   * Creates a new ChartBuilder for the given context.
   *
   * @param context Android context used to read string resources
   */
  public ChartBuilder(Context context) {
    // Every size is converted once here through MyApp.settings, so MyApp.settings must already be
    // set when a ChartBuilder is created. Later changes to what dpToPx and dpToPxInt return do not
    // reach this instance.
    this.context = context;
    this.paddingLeft = MyApp.settings.dpToPx(11.0f);
    this.paddingRight = MyApp.settings.dpToPx(11.0f);
    this.paddingTop = MyApp.settings.dpToPx(11.0f);
    this.paddingBottom = MyApp.settings.dpToPx(12.0f);
    this.lineWidth = MyApp.settings.dpToPx(11.0f);
    this.pointSize = MyApp.settings.dpToPxInt(3);
    this.insets = new int[] {
        MyApp.settings.dpToPxInt(12),
        MyApp.settings.dpToPxInt(40),
        0,
        MyApp.settings.dpToPxInt(10)
    };
  }

  /**
   * No-op.
   */
  public void reset() {}

  /**
   * Builds a {@link org.a.b_2} for the given period and option set,
   * dispatching to the appropriate period-specific builder method.
   *
   * @param settings   application settings
   * @param plant      plant data record
   * @param year       calendar year of the data
   * @param month      calendar month of the data
   * @param day        day value passed to the daily charts
   * @param daysInMnth number of days in the month (used for monthly charts)
   * @param period     time period selected by the user
   * @param options    display options specifying which elements to show
   * @param orientation the screen orientation (Configuration.orientation)
   * @return the built {@link org.a.b_2}, or null if settings, plant or period is missing
   */
  public b_2 createChart(AppSettings settings, PlantRecord plant,
                         int year, int month, int day, int daysInMnth,
                         Period period, DisplayOptions options, int orientation) {
    if ((settings == null) || (plant == null) || (period == null)) return null;

    // A level of 2 selects the stacked variant, which builds one series per plant part. Any other
    // level, and a null options, select the plain variant. Example: Period.MONTH with level 2 goes
    // to buildMonthChartCumulative, and with level 1 to buildMonthChart.
    switch (period) {
      case DAY: {
        if ((options != null) && (options.level == 2))
          return buildDayChartCumulative (settings, plant, year, month, day, period, options, orientation);
        else
          return buildDayChart (settings, plant, year, month, day, period, options, orientation);
      }
      case MONTH: {
        if ((options != null) && (options.level == 2))
          return buildMonthChartCumulative (settings, plant, year, month, daysInMnth, period, options, orientation);
        else
          return buildMonthChart (settings, plant, year, month, daysInMnth, period, options, orientation);
      }
      case YEAR: {
        if ((options != null) && (options.level == 2))
          return buildYearChartCumulative (settings, plant, year, period, options, orientation);
        else
          return buildYearChart (settings, plant, year, period, options, orientation);
      }
      case TOTAL: {
        if ((options != null) && (options.level == 2))
          return buildTotalChartCumulative (settings, plant, year, period, options, orientation);
        else
          return buildTotalChart (settings, plant, year, period, options, orientation);
      }
      // Any Period value not matched above also yields null, the same result as missing input.
      default: return null;
    }
  }

  // labels the y axis; the labels get one decimal as long as the largest value stays below 1000
  private void drawYAxis(double coordStart, double coordEnd, double coordStep, double factorATtoAT,
                         org.a.c.d renderer, DisplayOptions options, AppSettings settings) {
    // The first pass only finds the text value of the last label, because the format of every
    // label depends on it. If the loop makes no step, dpos keeps 0 and one decimal is used.
    double dpos = 0;
    // The half-step slack lets the last label survive rounding. Adding 0.1 nine times to 0.1 may
    // land just above 1.0, and 1.0 + 0.05 still admits it, while the next step at about 1.1 is cut
    // off.
    for (double doff = coordStart; doff <= coordEnd + coordStep / 2; doff += coordStep) {
      dpos = (options.showA ? doff : (doff * settings.peakPower / factorATtoAT));
    }
    // With factor 1000, peakPower 30 and a top value of 40, the last label is 1.2, so all labels get
    // one decimal. Once the last label reaches 1000, all labels are shown as integers.
    boolean flagThousand = dpos < 1000.;
    renderer.a(Paint.Align.RIGHT);
    for (double doff = coordStart; doff <= coordEnd + coordStep / 2; doff += coordStep) {
      // The label position is always doff scaled by peakPower. The shown text is doff itself when
      // showA is set, otherwise doff * peakPower / factorATtoAT. Example: doff 20, peakPower 5, factor
      // 1000 gives position 100 and text 0.1.
      dpos = (options.showA ? doff : (doff * settings.peakPower / factorATtoAT));
      // The day charts pass factor 1.0, so without showA the text equals the position. With
      // peakPower 5000 and maxHeight 1.0 the last label is 5000, and all labels, 500 to 5000, use
      // the integer format.
      String label = flagThousand ? StatsBuilder.ONE_DECIMAL_FORMAT.format(dpos) : StatsBuilder.INTEGER_FORMAT.format(dpos);
      renderer.c(doff * settings.peakPower, label);
    }
  }

  // stundenwerte kumuliert
  private b_2 buildDayChartCumulative (AppSettings settings, PlantRecord plant, int year, int month, int day,
                                       Period period, DisplayOptions options, int orientation) {
    // Shared setup, repeated in every period builder: a fresh types list, dataset and renderer,
    // with the plant, options, orientation and period stored in dataset.a to dataset.d.
    final List<String> types = new ArrayList<>();
    final org.a.b.d dataset = new org.a.b.d();
    final org.a.c.d renderer = createDefaultRenderer();
    dataset.a = plant;
    dataset.b = options;
    dataset.c = orientation;
    dataset.d = period;

    // get the localization
    if (options.showA) {
      // showA picks the y axis title resource here. In drawYAxis it also picks whether label texts
      // show the step value itself or the step times peakPower divided by the factor.
      renderer.a(context.getString(R.string.scale_day_y_spec));
    } else {
      renderer.a(context.getString(R.string.scale_day_y_absolut));
    }

    // set some renderer properties
    renderer.a(0.0);
    renderer.c(0.0);

    // The day scale maximum comes from MyApp.settings, not from the settings argument, but the top
    // of the y range uses the argument's peakPower. maxHeight 1.0 and peakPower 5000 give 5000,
    // and drawYAxis then places ten steps of 0.1 up to that top.
    double maxHeight = MyApp.settings.getDayMaxY();

    renderer.d(settings.peakPower * maxHeight);
    renderer.b(0xFF888888);
    renderer.e(0xFFCCCCCC);
    renderer.q(0);
    renderer.s(0);
    renderer.e(true);
    renderer.n(false);

    // y axis annotation
    drawYAxis(0.1, maxHeight, 0.1, 1.0, renderer, options, settings);
    renderer.g(true);

    // Set some chart properties
    int refreshInSeconds = -1;
    if (plant != null) {
      // The slot length in seconds is estimated from columnSums. If that estimate is below 1,
      // settings.refreshRate is used. If that is also below 1, the method builds only the
      // framework in the branch below.
      refreshInSeconds = SettingsHelper.estimateSecondsPerSlot(plant.columnSums);
    }
    if (refreshInSeconds < 1) {
      refreshInSeconds =  settings.refreshRate;
    }
    // Hours 5 to 21 get numeric labels and the position after 21 gets the text 22h, so the x axis
    // spans 17 hours.
    final int startHour = 5;
    final int endHour = 21;

    org.a.c.f imeasurement;

    b_2 bhv;

    // build the chart
    if (refreshInSeconds < 1) {
      //no valid measurements yet - paint the framework only
      renderer.b(17.25);
      // set the lables on the x axis
      for (int labelNr = startHour; labelNr <= endHour; labelNr++) {
        // With no usable slot length the x axis counts hours directly: labels 5 to 21 sit at 0 to
        // 16, and 22h sits at 17. Each series gets a single point at (0, 0).
        renderer.b(labelNr - startHour, "" + labelNr);
      }
      renderer.b((double)(endHour - startHour + 1), "" + (endHour + 1) + "h");

      //build the measurement series (no data yet)
      types.add("Bar");
      imeasurement = new org.a.c.f();
      imeasurement.a(settings.chartColor);
      renderer.a(imeasurement);
      final org.a.b.e measurement = new org.a.b.e(settings.getDisplayName());
      dataset.a(measurement);
      measurement.a(0.0, 0.0);

      // empty series for the reference and forecast values
      if (plant.showExpected) {
        // These series exist only when plant.showExpected or plant.showProjected is set. Each has
        // an empty title and one point at (0, 0).
        types.add("Bar");
        imeasurement = new org.a.c.f();
        imeasurement.a(MyApp.settings.sollColor);
        renderer.a(imeasurement);
        final org.a.b.e bars2 = new org.a.b.e("");
        dataset.a(bars2);
        bars2.a(0.0, 0.0);
      }
      if (plant.showProjected) {
        types.add("Bar");
        imeasurement = new org.a.c.f();
        imeasurement.a(MyApp.settings.progColor);
        renderer.a(imeasurement);
        final org.a.b.e bars3 = new org.a.b.e("");
        dataset.a(bars3);
        bars3.a(0.0, 0.0);
      }

      // The array keeps the type names in the order in which the renderer entries and series were
      // added.
      String[] engine = new String[types.size()];
      engine = types.toArray(engine);
      bhv = org.a.a_2.a(context, dataset, renderer, engine);
      return bhv;
    }

    // define the chart basis: from 05:00 h to 22:00 h
    int leftOffset    = 18000 / refreshInSeconds; // 05:00 h
    // With a slot length of 300 s, leftOffset is 18000 / 300 = 60 slots, so 79200 / 300 - 60 + 1 =
    // 205 is passed. The hour labels then sit 12 slots apart: 5 at 0, 21 at 192 and 22h at 204.
    renderer.b((double) (79200 / refreshInSeconds - leftOffset + 1));
    // 3600 / refreshInSeconds is an integer division done before widening to double, so a slot
    // length of 420 s gives 8 slots per hour, not about 8.57.
    double hourlyMarkers = 3600 / refreshInSeconds;
    // set the lables on the x axis
    for (int labelNr = startHour; labelNr <= endHour; labelNr++) {
      renderer.b((labelNr - startHour) * hourlyMarkers, "" + labelNr);
    }
    renderer.b((endHour - startHour + 1) * hourlyMarkers, "" + (endHour + 1) + "h");

    types.add("Bar");
    imeasurement = new org.a.c.f();
    imeasurement.a(settings.chartColor);
    renderer.a(imeasurement);
    final org.a.b.e measurement = new org.a.b.e(settings.getDisplayName());
    dataset.a(measurement);

    // Needs at least one part and one slot. Otherwise the first series keeps a single point at (0,
    // 0) and no part lines are added.
    if ((plant.rowCount >= 1) && (plant.columnCount >= 1)) {

      // one stacked line per plant part
      int rowCount = plant.rowCount;
      // matrix must have at least rowCount rows of columnCount values each. rowPercents,
      // rowPeakColumns and rowPeaks need at least rowCount entries.
      int columnCount = plant.columnCount;
      for (int plidx = 0; plidx < rowCount; plidx++) {
        // If a part has no positive slot, startHour1 stays at columnCount - 1 and endHour1 at 0. The
        // point loop below then adds nothing for that part.
        int startHour1 = columnCount - 1;
        for (int zhidx = 0; zhidx < columnCount; zhidx++) {
          if (plant.matrix[plidx][zhidx] > 0) {
            startHour1 = zhidx;
            break;
          }
        }
        int endHour1 = 0;
        for (int zhidx = columnCount - 1; zhidx >= 0; zhidx--) {
          if (plant.matrix[plidx][zhidx] > 0) {
            endHour1 = zhidx;
            break;
          }
        }

        // Each part gets one Line series. The value from settings.valueAt(plidx) is passed to the
        // three calls where other series pass a color.
        types.add("Line");
        imeasurement = new org.a.c.f();
        imeasurement.a(settings.valueAt(plidx));
        imeasurement.d(settings.valueAt(plidx));
        imeasurement.c(lineWidth);
        imeasurement.c(pointSize);
        imeasurement.c(false);
        imeasurement.b(true);
        imeasurement.b(settings.valueAt(plidx));
        renderer.a(imeasurement);
        // The legend text is the 1-based part number followed by rowPercents of that part in
        // brackets, for example "2(35%)".
        final org.a.b.e bars4 = new org.a.b.e("" + (plidx + 1) + "(" + plant.rowPercents[plidx] + "%)");

        // A part whose first positive slot is 40 gets an extra point (39, 0) before its data, so
        // its line starts from zero. A part starting at slot 0 gets none.
        if (startHour1 > 0) {
          bars4.a(startHour1 - 1, 0.0);
        }

        // Each point is the sum of this part and all later parts in that slot. With values 3, 2
        // and 1 for parts 0, 1 and 2 the points are 6, 3 and 1, and part 0 is added to the dataset
        // first.
        for (int zhidx = startHour1; zhidx <= endHour1; zhidx++) {
          double yhour = 0.0;
          for (int pidx = plidx; pidx < rowCount; pidx++) yhour += plant.matrix[pidx][zhidx];
          bars4.a(zhidx, yhour);
        } // for zhidx
        dataset.a(bars4);

        // mark the best interval of this part with its power
        if ((plant.rowPeakColumns[plidx] > -1) && (plant.rowPeaks[plidx] > 0.0)) {

          // The marker text is this part's own rowPeaks value in StatsBuilder.INTEGER_FORMAT with
          // a W suffix. The point itself uses the stacked sum computed below.
          int startHour2 = plant.rowPeakColumns[plidx];

          String calcValue = StatsBuilder.INTEGER_FORMAT.format(plant.rowPeaks[plidx]) + " W";
          double yhour = 0.0;
          // The labelled point sits at the stacked height of this part, so it lands on this part's
          // line and not on its raw value. rowPeakColumns must be a valid slot index here.
          for (int pidx = plidx; pidx < rowCount; pidx++) yhour += plant.matrix[pidx][startHour2];
          bars4.a(calcValue, startHour2, yhour);
        }

      } // for plidx

    } else {
      measurement.a(0.0, 0.0);
    }

    //  build the custom renderer series
    String[] engine = new String[types.size()];
    engine = types.toArray(engine);
    bhv = org.a.a_2.a(context, dataset, renderer, engine);
    return bhv;
  }


  // stundenwerte: aktuelle tageswerte, soll- und prognosewert
  private b_2 buildDayChart (AppSettings settings, PlantRecord plant, int year, int month, int day,
                             Period period, DisplayOptions options, int orientation) {
    // Up to the hour labels this method repeats buildDayChartCumulative line for line, including
    // the framework-only branch. What differs is the series added afterwards: summed slot bars, a
    // reference line, a running yield curve with a half-way marker and, with showC, one line per
    // part.
    final List<String> types = new ArrayList<>();
    final org.a.b.d dataset = new org.a.b.d();
    final org.a.c.d renderer = createDefaultRenderer();
    dataset.a = plant;
    dataset.b = options;
    dataset.c = orientation;
    dataset.d = period;

    // get the localization
    if (options.showA) {
      renderer.a(context.getString(R.string.scale_day_y_spec));
    } else {
      renderer.a(context.getString(R.string.scale_day_y_absolut));
    }

    // set some renderer properties
    renderer.a(0.0);
    renderer.c(0.0);

    double maxHeight = MyApp.settings.getDayMaxY();

    renderer.d(settings.peakPower * maxHeight);
    renderer.b(0xFF888888);
    renderer.e(0xFFCCCCCC);
    renderer.q(0);
    renderer.s(0);
    renderer.e(true);
    renderer.n(false);

    // y axis annotation
    drawYAxis(0.1, maxHeight, 0.1, 1.0, renderer, options, settings);
    renderer.g(true);

    // Set some chart properties
    int refreshInSeconds = -1;
    if (plant != null) {
      refreshInSeconds = SettingsHelper.estimateSecondsPerSlot(plant.columnSums);
    }
    if (refreshInSeconds < 1) {
      refreshInSeconds =  settings.refreshRate;
    }
    final int startHour = 5;
    final int endHour = 21;

    org.a.c.f imeasurement;

    b_2 bhv;

    // build the chart
    if (refreshInSeconds < 1) {
      //no valid measurements yet - paint the framework only
      renderer.b(17.25);
      // set the lables on the x axis
      for (int labelNr = startHour; labelNr <= endHour; labelNr++) {
        renderer.b(labelNr - startHour, "" + labelNr);
      }
      renderer.b((double)(endHour - startHour + 1), "" + (endHour + 1) + "h");

      //build the measurement series (no data yet)
      types.add("Bar");
      imeasurement = new org.a.c.f();
      imeasurement.a(settings.chartColor);
      renderer.a(imeasurement);
      final org.a.b.e measurement = new org.a.b.e(settings.getDisplayName());
      dataset.a(measurement);
      measurement.a(0.0, 0.0);

      // empty series for the reference and forecast values
      if (plant.showExpected) {
        types.add("Bar");
        imeasurement = new org.a.c.f();
        imeasurement.a(MyApp.settings.sollColor);
        renderer.a(imeasurement);
        final org.a.b.e bars2 = new org.a.b.e("");
        dataset.a(bars2);
        bars2.a(0.0, 0.0);
      }
      if (plant.showProjected) {
        types.add("Bar");
        imeasurement = new org.a.c.f();
        imeasurement.a(MyApp.settings.progColor);
        renderer.a(imeasurement);
        final org.a.b.e bars3 = new org.a.b.e("");
        dataset.a(bars3);
        bars3.a(0.0, 0.0);
      }

      String[] engine = new String[types.size()];
      engine = types.toArray(engine);
      bhv = org.a.a_2.a(context, dataset, renderer, engine);
      return bhv;
    }

    // define the chart basis: from 05:00 h to 22:00 h
    int leftOffset    = 18000 / refreshInSeconds; // 05:00 h
    renderer.b((double) (79200 / refreshInSeconds - leftOffset + 1));
    double hourlyMarkers = 3600 / refreshInSeconds;
    // set the lables on the x axis
    for (int labelNr = startHour; labelNr <= endHour; labelNr++) {
      renderer.b((labelNr - startHour) * hourlyMarkers, "" + labelNr);
    }
    renderer.b((endHour - startHour + 1) * hourlyMarkers, "" + (endHour + 1) + "h");

    // measurement series
    types.add("Bar");
    imeasurement = new org.a.c.f();
    // cidx starts as settings.chartColor. It is later reassigned to the darkened color for the
    // running yield curve, while the bar series keeps the plain color.
    int cidx = settings.chartColor;
    imeasurement.a(cidx);
    imeasurement.d(settings.chartColor);
    imeasurement.c(lineWidth);
    imeasurement.c(pointSize);
    imeasurement.b(true);
    imeasurement.b(cidx);
    renderer.a(imeasurement);

    final org.a.b.e measurement = new org.a.b.e(settings.getDisplayName());
    dataset.a(measurement);

    // A null columnSums leaves one zero point here. The yield block further down checks columnSums
    // again on its own.
    double[] zhtgValue = plant.columnSums;
    if (zhtgValue != null) {
      // Slots are plotted at their array index, one point per entry, with no filtering by hour, so
      // slot 60 lands at x 60.
      for(int j = 0; j < zhtgValue.length; j++) {
        measurement.a(j, zhtgValue[j]);
      }
      // mark the maximum power and its share of the plant power
      if ((plant.peakColumn > -1) && (plant.peakColumnSum > 0.0)) {
        int idx = plant.peakColumn;
        // pval is the marked value as a percentage of peakPower. Example: peakColumnSum 2500 and peakPower
        // 5000 give "2500 W = 50.00%". peakColumn must be a valid index into columnSums.
        double pval = plant.peakColumnSum * 100.0 / settings.peakPower;

        String calcValue = StatsBuilder.INTEGER_FORMAT.format(plant.peakColumnSum);
        calcValue += " W";
        calcValue += " = ";
        calcValue += StatsBuilder.TWO_DECIMAL_FORMAT.format(pval);
        calcValue += "%";
        measurement.a(calcValue, idx, zhtgValue[idx]);
      }
    } else {
      measurement.a(0.0, 0.0);
    }

    // show the reference yield as horizontal line
    if (plant.expectedEnergy > 0) {
      // The reference line is drawn at one tenth of expectedEnergy. Example: 45 gives 4.5. Both ends
      // use the same y value.
      double kvwh = plant.expectedEnergy / 10.0;
      types.add("Line");
      final org.a.c.f ireference = new org.a.c.f();
      ireference.a(MyApp.settings.sollColor);
      ireference.a(MyApp.settings.strokeWidth);
      ireference.a(org.a.c.a_2.c);
      ireference.a(false);
      renderer.a(ireference);
      final org.a.b.e techRef = new org.a.b.e("");
      // The line runs from the x value returned by renderer.O() to the one returned by
      // renderer.P(), so it spans whatever range those report at this point.
      techRef.a(renderer.O(), kvwh);
      techRef.a(renderer.P(), kvwh);
      dataset.a(techRef);
    }

    // cumulated yield of the day, with a marker where half of the current power is reached
    int curve2first = 0;
    // Both stay 0 when the block below is skipped. The showC lines further down then get only slot
    // 0.
    int curve2last = 0;
    // Needs plant.energy above zero and at least one slot. The marker series and the Cubic yield
    // curve made here get their renderer entries and type names in the same order as the two
    // dataset entries at the end of the block.
    if ((plant.energy > 0) && (plant.columnSums != null) && (plant.columnSums.length > 0)) {
      cidx = SettingsHelper.darkenColor(settings.chartColor);
      imeasurement = new org.a.c.f();
      imeasurement.a(cidx);
      imeasurement.a(org.a.a.j.CIRCLE);
      imeasurement.a(false);
      renderer.a(imeasurement);
      types.add("Line");
      final org.a.b.e peakMarker = new org.a.b.e("");

      imeasurement = new org.a.c.f();
      imeasurement.a(cidx);
      imeasurement.a(MyApp.settings.dpToPx(1.5f));
      imeasurement.a(false);
      renderer.a(imeasurement);
      types.add("Cubic");
      final org.a.b.e c2Yield = new org.a.b.e("");
      int count = plant.columnSums.length;
      // If no slot is positive, the loops below leave the range at 0 to count - 1.
      curve2last = count - 1;
      // find effective start of day
      for (int xpos = 0; xpos < count; xpos++) {
        if (plant.columnSums[xpos] > 0) {
          curve2first = xpos;
          break;
        }
      }
      // ok, find effective end of day
      for (int xpos = count - 1; xpos >= 0; xpos--) {
        if (plant.columnSums[xpos] > 0) {
          curve2last = xpos;
          break;
        }
      }
      // The marker goes on the first slot where the raw running sum reaches half of sum. It
      // is set at most once. If the sum never gets there, the marker series stays empty.
      double peakValue = plant.sum / 2.0;
      // stepWidth is the number of slots per hour, for example 12 for a 300 s slot.
      // refreshInSeconds is at least 1 at this point, because the framework branch has already
      // returned otherwise.
      double stepWidth = 6.0;
      if (refreshInSeconds > 0) stepWidth = 3600 / refreshInSeconds;
      double cumValuex = 0.0;
      double cumValuey = 0.0;
      boolean peakReached = false;
      for(int xpos = curve2first; xpos <= curve2last; xpos++) {
        // Each slot adds value / slots per hour / 10 to the curve. With 12 slots per hour, a slot
        // of 1200 adds 1200 / 12 / 10 = 10, so slots of 1200 and then 2400 give points 10 and 30.
        cumValuex += plant.columnSums[xpos] / stepWidth / 10.0;
        c2Yield.a(xpos, cumValuex);
        cumValuey += plant.columnSums[xpos];
        if (!peakReached && cumValuey >= peakValue) {
          peakReached = true;
          peakMarker.a(xpos, cumValuex);
        }
      }
      dataset.a(peakMarker);
      dataset.a(c2Yield);

    }

    // set the energy yields - one line per plant part
    if (options.showC && plant.matrix != null) {
      // Per-part lines only appear with showC and more than one part. Each line covers curve2first
      // to curve2last, so every matrix row must have at least curve2last + 1 entries.
      int rowCount = plant.rowCount;
      if (rowCount > 1) {
        for (int i = 0; i < rowCount; i++) {
          types.add("Cubic");
          imeasurement = new org.a.c.f();
          imeasurement.a(settings.valueAt(i));
          imeasurement.a(MyApp.settings.dpToPx(0.75f));
          imeasurement.c(false);
          imeasurement.a(true);
          renderer.a(imeasurement);
          // Titled with the 1-based part number only, without the percentage used in the stacked
          // charts.
          final org.a.b.e regVal = new org.a.b.e("" + (i + 1));

          for(int j = curve2first; j <= curve2last; j++) {
            regVal.a(j, plant.matrix[i][j]);
          }
          dataset.a(regVal);
        } // for
      }
    } // showC

    //  build the custom renderer series
    String[] engine = new String[types.size()];
    engine = types.toArray(engine);
    bhv = org.a.a_2.a(context, dataset, renderer, engine);
    return bhv;
  }

  // daily yields of the month, stacked per plant part
  private b_2 buildMonthChartCumulative (AppSettings settings, PlantRecord plant, int year, int month, int daysInMnth,
                                         Period period, DisplayOptions options, int orientation) {
    // Stacked month chart: one Bar series per plant part, where each day is the sum of that part
    // and all later parts, and days after today are left out. The stacking and best-value marking
    // follow buildDayChartCumulative, with day numbers on the x axis.
    final List<String> types = new ArrayList<>();
    final org.a.b.d dataset = new org.a.b.d();
    final org.a.c.d renderer = createDefaultRenderer();
    dataset.a = plant;
    dataset.b = options;
    dataset.c = orientation;
    dataset.d = period;

    // get the localization
    if (options.showA) {
      renderer.a(context.getString(R.string.scale_month_y_spec));
    } else {
      renderer.a(context.getString(R.string.scale_month_y_absolut));
    }

    // set some renderer properties
    renderer.a(0.1);
    renderer.b(31.5);
    renderer.c(0.0);

    // With maxHeight 6 and peakPower 5000 the top is 30000. drawYAxis steps by 1.0 with factor
    // 1000, so without showA the labels read 5 to 30 with one decimal.
    double maxHeight = MyApp.settings.getMonthMaxY();

    renderer.d(settings.peakPower * maxHeight);
    renderer.b(0xFF888888);
    renderer.e(0xFFCCCCCC);
    renderer.q(16);
    renderer.s(0);
    renderer.e(true);
    renderer.n(false);
    renderer.e(0.5);

    // y axis annotation
    drawYAxis(1.0, maxHeight, 1.0, 1000., renderer, options, settings);
    renderer.g(true);

    final int barWidth = 5;
    org.a.c.f imeasurement;

    b_2 bhv;

    // factor for the value labels
    double krel = (options.showA) ? (1.0 / settings.peakPower) : (1.0 / 1000.0);

    // what's today ?
    GregorianCalendar dgCal = new GregorianCalendar();
    // Calendar.MONTH counts from 0, so the month argument must use the same zero-based count for
    // the future-day checks to match.
    int nowsDay = dgCal.get(Calendar.DATE);
    int nowsMon = dgCal.get(Calendar.MONTH);
    int nowsYea = dgCal.get(Calendar.YEAR);
    dgCal.getActualMaximum(Calendar.DAY_OF_MONTH);

    types.add("Bar");
    imeasurement = new org.a.c.f();
    imeasurement.a(settings.chartColor);
    renderer.a(imeasurement);
    final org.a.b.e measurement5 = new org.a.b.e(settings.getDisplayName());
    dataset.a(measurement5);

    if (plant.matrix == null) {
      measurement5.a(0.0, 0.0);
    } else {
      // daysOfMon turns a column index into a day number, index 0 into day 1, so columnCount must
      // not exceed 31.
      double[] daysOfMon = new double[] {1.0,2.0,3.0,4.0,5.0,6.0,7.0,8.0,9.0,10.0,11.0,12.0,13.0,14.0,15.0,16.0,17.0,18.0,19.0,20.0,21.0,22.0,23.0,24.0,25.0,26.0,27.0,28.0,29.0,30.0,31.0};
      int rowCount = plant.rowCount;
      int columnCount = plant.columnCount;
      // cbarWidth is the pixel size of 9 dp, from barWidth 5 times 2 minus 1.
      int cbarWidth = MyApp.settings.dpToPxInt(barWidth * 2 - 1);

      for (int plidx = 0; plidx < rowCount; plidx++) {
        types.add("Bar");
        imeasurement = new org.a.c.f();
        imeasurement.a(settings.valueAt(plidx));
        imeasurement.d(settings.valueAt(plidx));
        imeasurement.c(lineWidth);
        imeasurement.c(pointSize);
        imeasurement.c(false);
        imeasurement.b((float) cbarWidth);
        renderer.a(imeasurement);
        final org.a.b.e sMax = new org.a.b.e("" + (plidx + 1) + "(" + plant.rowPercents[plidx] + "%)");

        for (int zhidx = 0; zhidx < columnCount; zhidx++) {
          // skip days in the future
          if (year <= nowsYea && (year != nowsYea || month <= nowsMon
                  && (month != nowsMon || daysOfMon[zhidx] <= nowsDay))) {
            // A day is kept when its year is past, or its month is past, or it lies in this month
            // on or before today. If today is the 15th of the shown month, day 15 is kept and day
            // 16 is left out.
            double yhour = 0.0;
            for (int pidx = plidx; pidx < rowCount; pidx++) {
              yhour += plant.matrix[pidx][zhidx];
            }
            sMax.a(daysOfMon[zhidx], yhour);
            // With flagE, each kept day gets text for this part's own value times krel, placed at
            // the stacked height. The best-day text below is then suppressed.
            if (options.flagE) {
              // krel is 1 / peakPower with showA and 1 / 1000 otherwise. A day value of 12500
              // gives 12.5 before formatting, or 2.5 with showA and peakPower 5000.
              String calcValue = (options.showA) ? StatsBuilder.ONE_DECIMAL_FORMAT.format(plant.matrix[plidx][zhidx] * krel) : StatsBuilder.INTEGER_FORMAT.format(plant.matrix[plidx][zhidx] * krel);
              sMax.a(calcValue, daysOfMon[zhidx], yhour);
            }
          }
        } // for-zhidx

        // mark the best day of this part with its value
        if (!options.flagE && (plant.rowPeakColumns[plidx] > -1) && (plant.rowPeaks[plidx] > 0.0)) {
          // The best-day text uses rowPeaks times krel with one decimal more than the per-day
          // texts: two with showA, one without.
          double bhgSum = plant.rowPeaks[plidx];
          int startHour = plant.rowPeakColumns[plidx];
          double ctgIncr = bhgSum * krel;
          String calcValue = (options.showA) ? StatsBuilder.TWO_DECIMAL_FORMAT.format(ctgIncr) : StatsBuilder.ONE_DECIMAL_FORMAT.format(ctgIncr);
          double yhour = 0.0;
          // rowPeakColumns is used as a day index, placed via daysOfMon, so it must be below 31.
          for (int pidx = plidx; pidx < rowCount; pidx++) yhour += plant.matrix[pidx][startHour];
          sMax.a(calcValue, daysOfMon[startHour], yhour);
        }
        dataset.a(sMax);
      } // for plidx
    }

    //  build the custom renderer series
    String[] engine = new String[types.size()];
    engine = types.toArray(engine);
    bhv = org.a.a_2.a(context, dataset, renderer, engine);
    return bhv;
  }

  // daily yields of the month with reference, forecast and cumulated values
  private b_2 buildMonthChart(AppSettings settings, PlantRecord plant, int year, int month, int daysInMnth,
                              Period period, DisplayOptions options, int orientation) {
    // Plain month chart: one bar per past day from columnSums, a reference line and a forecast or
    // actual line as daily averages, and a running yield curve divided by the number of days in
    // the month.
    final List<String> types = new ArrayList<>();
    final org.a.b.d dataset = new org.a.b.d();
    final org.a.c.d renderer = createDefaultRenderer();
    dataset.a = plant;
    dataset.b = options;
    dataset.c = orientation;
    dataset.d = period;

    // get the localization
    if (options.showA) {
      renderer.a(context.getString(R.string.scale_month_y_spec));
    } else {
      renderer.a(context.getString(R.string.scale_month_y_absolut));
    }

    // set some renderer properties
    renderer.a(0.1);
    renderer.b(31.5);
    renderer.c(0.0);

    double maxHeight = MyApp.settings.getMonthMaxY();

    renderer.d(settings.peakPower * maxHeight);
    renderer.b(0xFF888888);
    renderer.e(0xFFCCCCCC);
    renderer.q(16);
    renderer.s(0);
    renderer.e(true);
    renderer.n(false);
    renderer.e(0.5);

    // y axis annotation
    drawYAxis(1.0, maxHeight, 1.0, 1000.0, renderer, options, settings);
    renderer.g(true);

    org.a.c.f imeasurement;

    b_2 bhv;

    // factor for the value labels
    double krel = (options.showA) ? (1.0 / settings.peakPower) : (1.0 / 1000.0);

    // what's today ?
    GregorianCalendar dgCal = new GregorianCalendar();
    int nowsMon = dgCal.get(Calendar.MONTH);
    int nowsYea = dgCal.get(Calendar.YEAR);
    int nowsDay = dgCal.get(Calendar.DATE);
    // lastDay is always daysInMnth, so the averages in the titles below use the same divisor as
    // the line heights.
    int lastDay = daysInMnth;

    types.add("Bar");
    imeasurement = new org.a.c.f();
    int cidx = settings.chartColor;
    imeasurement.a(cidx);
    imeasurement.d(cidx);
    imeasurement.c(lineWidth);
    imeasurement.c(pointSize);
    renderer.a(imeasurement);
    final org.a.b.e measurement5 = new org.a.b.e(settings.getDisplayName());
    dataset.a(measurement5);

    double[] zwValue = plant.columnSums;
    // aet, the plant's sum, only feeds the half-way marker of the past-month curve.
    double aet = plant.sum;
    if (zwValue != null) {
      double[] daysOfMon = new double[] {1.0,2.0,3.0,4.0,5.0,6.0,7.0,8.0,9.0,10.0,11.0,12.0,13.0,14.0,15.0,16.0,17.0,18.0,19.0,20.0,21.0,22.0,23.0,24.0,25.0,26.0,27.0,28.0,29.0,30.0,31.0};
      // The loop runs over all entries of columnSums, so there can be at most 31. Days after
      // today in the current month and all days of later months are skipped.
      for (int zhidx = 0; zhidx < zwValue.length; zhidx++) {
        // skip days in the future
        if (year <= nowsYea && (year != nowsYea || month <= nowsMon)
            && (year != nowsYea || month != nowsMon || daysOfMon[zhidx] <= nowsDay)) {
          measurement5.a(daysOfMon[zhidx], zwValue[zhidx]);
          if (options.flagE) {
            String calcValue = (options.showA) ? StatsBuilder.ONE_DECIMAL_FORMAT.format(zwValue[zhidx] * krel) : StatsBuilder.INTEGER_FORMAT.format(zwValue[zhidx] * krel);
            measurement5.a(calcValue, daysOfMon[zhidx], zwValue[zhidx]);
          }
        }
      }
      // peakColumn must be a valid index into both daysOfMon and columnSums.
      if (!options.flagE && plant.peakColumn > -1 && plant.peakColumnSum > 0.0) {
        int i = plant.peakColumn;
        double ctgIncr = plant.peakColumnSum;
        String calcValue = (options.showA) ? StatsBuilder.TWO_DECIMAL_FORMAT.format(ctgIncr * krel) : StatsBuilder.ONE_DECIMAL_FORMAT.format(ctgIncr * krel);
        measurement5.a(calcValue, daysOfMon[i], zwValue[i]);
      }
    } else {
      measurement5.a(0.0, 0.0);
    }

    // show the reference value as daily average
    double refLine = plant.expectedEnergy / daysInMnth;
    // The reference line height is expectedEnergy spread over the month. 300000 over 30 days gives
    // 10000, and the title shows 10000 times krel, which is 10.0 without showA.
    if (refLine > 0) {
      final org.a.c.f rvalue = new org.a.c.f();
      rvalue.a(MyApp.settings.sollColor);
      rvalue.a(MyApp.settings.strokeWidth);
      rvalue.a(true);
      renderer.a(rvalue);
      types.add("Line");
      final org.a.b.e techRef = new org.a.b.e(context.getString(R.string.label_ref_value) + "-\u00d8=" + StatsBuilder.ONE_DECIMAL_FORMAT.format((plant.expectedEnergy / lastDay) * krel));
      techRef.a(renderer.O(), refLine);
      techRef.a(renderer.P(), refLine);
      dataset.a(techRef);
    }

    // show the forecast (current month) or the actual value (other months) as daily average
    if (year == nowsYea && month == nowsMon) {
      // For the month that is running now the line shows projectedEnergy per day. Any other month
      // shows the actual plant.energy per day in the fixed color 0xFFCCCCCC.
      double refProg = plant.projectedEnergy / daysInMnth;
      if (refProg > 0) {
        final org.a.c.f rvalue = new org.a.c.f();
        rvalue.a(MyApp.settings.progColor);
        rvalue.a(MyApp.settings.strokeWidth);
        renderer.a(rvalue);
        types.add("Line");
        final org.a.b.e progVal = new org.a.b.e(context.getString(R.string.label_fcst_value) + "-\u00d8=" + StatsBuilder.ONE_DECIMAL_FORMAT.format((plant.projectedEnergy / lastDay) * krel));
        progVal.a(renderer.O(), refProg);
        progVal.a(renderer.P(), refProg);
        dataset.a(progVal);
      }
    } else {
      double refAct  = plant.energy / daysInMnth;
      if (refAct > 0) {
        final org.a.c.f rvalue = new org.a.c.f();
        rvalue.a(0xFFCCCCCC);
        rvalue.a(MyApp.settings.strokeWidth);
        renderer.a(rvalue);
        types.add("Line");
        final org.a.b.e progVal = new org.a.b.e(context.getString(R.string.label_act_value) + "-\u00d8=" + StatsBuilder.ONE_DECIMAL_FORMAT.format((plant.energy / lastDay) * krel));
        progVal.a(renderer.O(), refAct);
        progVal.a(renderer.P(), refAct);
        dataset.a(progVal);
      }
    }

    // cumulated yield of the month as daily average
    if (zwValue != null) {
      double[] daysOfMon = new double[] {1.0,2.0,3.0,4.0,5.0,6.0,7.0,8.0,9.0,10.0,11.0,12.0,13.0,14.0,15.0,16.0,17.0,18.0,19.0,20.0,21.0,22.0,23.0,24.0,25.0,26.0,27.0,28.0,29.0,30.0,31.0};
      // maxValue is the smaller of the columnSums length and daysInMnth, so a 31-entry array in a
      // 30-day month stops at day 30.
      int maxValue = (zwValue.length > daysInMnth)  ? daysInMnth   : zwValue.length;
      cidx = SettingsHelper.darkenColor(settings.chartColor);
      // The extrapolating branch runs only for the current month and only while days remain after
      // today. Because maxValue is greater than nowsDay, entries 0 to nowsDay - 1 exist in
      // columnSums.
      if (year == nowsYea && month == nowsMon && maxValue > nowsDay) {
        // current month: values up to today, then extrapolated by the reference value
        double cursDay = 0.0;
        final org.a.c.f rvalue3 = new org.a.c.f();
        rvalue3.a(cidx);
        rvalue3.a(MyApp.settings.strokeWidth);
        rvalue3.a(false);
        renderer.a(rvalue3);
        types.add("Cubic");
        final org.a.b.e cumZeit = new org.a.b.e("");
        // The curve gets a point at (0, 0) before day 1, so it rises from zero.
        cumZeit.a(0.0, 0.0);
        for (int zhidx = 0; zhidx < nowsDay; zhidx++) {
          cursDay += zwValue[zhidx];
          cumZeit.a(daysOfMon[zhidx], cursDay / daysInMnth);
        }
        dataset.a(cumZeit);
        // The continuation needs a positive refLine. Without one the curve ends at today.
        if (refLine > 0) {
          final org.a.c.f rvalue2b = new org.a.c.f();
          rvalue2b.a(cidx);
          rvalue2b.a(MyApp.settings.strokeWidth);
          rvalue2b.a(new org.a.c.a_2(Paint.Cap.ROUND, Paint.Join.BEVEL, 5f, new float[] {2, 6}, 1));
          rvalue2b.a(false);
          renderer.a(rvalue2b);
          types.add("Cubic");
          final org.a.b.e cumZeit2 = new org.a.b.e("");
          // The continuation starts at today's point and adds refLine for each remaining day.
          // Today 10, daysInMnth 30, 8000 so far and refLine 1000 give points from (10, 266.7) up
          // to (30, 933.3).
          cumZeit2.a(daysOfMon[nowsDay - 1], cursDay / daysInMnth);
          for (int i = nowsDay; i < maxValue; i++) {
            cursDay += refLine;
            cumZeit2.a(daysOfMon[i], cursDay / daysInMnth);
          } //for i
          dataset.a(cumZeit2);
        }

      } else {
        // the past: cumulated values with a marker where half of the current power is reached
        imeasurement = new org.a.c.f();
        // Also taken for the current month when maxValue is not above today, as on the last day of
        // the month, and for later months, where every available day is summed.
        imeasurement.a(cidx);
        imeasurement.a(org.a.a.j.CIRCLE);
        imeasurement.a(false);
        renderer.a(imeasurement);
        types.add("Line");
        final org.a.b.e cumMarker = new org.a.b.e("");
        dataset.a(cumMarker);
        imeasurement = new org.a.c.f();
        imeasurement.a(cidx);
        imeasurement.a(MyApp.settings.strokeWidth);
        imeasurement.a(false);
        renderer.a(imeasurement);
        types.add("Cubic");
        final org.a.b.e cumZeit3 = new org.a.b.e("");
        dataset.a(cumZeit3);
        double cursDay = 0.0;
        // aet is sum, so the marker falls on the first day whose running raw sum reaches half
        // of it. Like the curve, it is scaled by daysInMnth.
        double halfValue = aet / 2.0;
        cumZeit3.a(0.0, 0.0);
        boolean markerFlag = false;
        for (int zhidx = 0; zhidx < maxValue; zhidx++) {
          cursDay += zwValue[zhidx];
          cumZeit3.a(daysOfMon[zhidx], cursDay / daysInMnth);
          if (!markerFlag && cursDay >= halfValue) {
            markerFlag = true;
            cumMarker.a(daysOfMon[zhidx], cursDay / daysInMnth);
          }
        }

      } // checking date-dependency of situation

    }

    //  build the custom renderer series
    String[] engine = new String[types.size()];
    engine = types.toArray(engine);
    bhv = org.a.a_2.a(context, dataset, renderer, engine);
    return bhv;
  }

  // monthly yields of the year, stacked per plant part
  private b_2 buildYearChartCumulative(AppSettings settings, PlantRecord plant, int year, Period period,
                                       DisplayOptions options, int orientation) {
    // The cast requires plant to be an EnergySeries at run time; any other PlantRecord throws a
    // ClassCastException here.
    EnergySeries zwset = (EnergySeries) plant;
    final List<String> types = new ArrayList<>();
    final org.a.b.d dataset = new org.a.b.d();
    final org.a.c.d renderer = createDefaultRenderer();
    dataset.a = plant;
    dataset.b = options;
    dataset.c = orientation;
    dataset.d = period;

    // get the localization
    if (options.showA) {
      renderer.a(context.getString(R.string.scale_year_y_spec));
    } else {
      renderer.a(context.getString(R.string.scale_year_y_absolut));
    }

    // set some renderer properties
    renderer.a(0.25);
    renderer.b(12.5);
    renderer.c(0.0);

    // maxHeight comes from getYearMaxY, and labels follow every 20 units with factor 1000. With
    // peakPower 5000 and maxHeight 200 the top is 1000000 and, without showA, the last label text
    // is 1000, so all labels use the integer format.
    double maxHeight = MyApp.settings.getYearMaxY();

    renderer.d(settings.peakPower * maxHeight);
    renderer.b(0xFF888888);
    renderer.e(0xFFCCCCCC);
    renderer.q(13);
    renderer.s(0);
    renderer.e(true);
    renderer.n(false);
    renderer.a(false, false);
    renderer.b(false, false);
    renderer.e(0.5);

    // y axis annotation
    drawYAxis(20.0, maxHeight, 20.0, 1000.0, renderer, options, settings);
    renderer.g(true);
    final int barWidth = 5;
    org.a.c.f imeasurement;

    b_2 chv;

    // factor for the value labels
    double krel = (options.showA) ? (1.0 / settings.peakPower) : (1.0 / 1000.0);

    // what's today ?
    GregorianCalendar dgCal = new GregorianCalendar();
    dgCal.get(Calendar.DATE);
    // Only month and year are used. Month indices are compared with Calendar.MONTH, which counts
    // from 0.
    int nowsMon = dgCal.get(Calendar.MONTH);
    int nowsYea = dgCal.get(Calendar.YEAR);
    dgCal.getActualMaximum(Calendar.DAY_OF_MONTH);

    types.add("Bar");
    imeasurement = new org.a.c.f();
    imeasurement.a(settings.chartColor);
    renderer.a(imeasurement);
    final org.a.b.e measurement5 = new org.a.b.e(settings.getDisplayName());
    dataset.a(measurement5);

    if (plant.matrix == null) {
      measurement5.a(0.0, 0.0);
    } else {
      // Twelve month positions, 1 to 12, so columnCount must not exceed 12. The part count likewise
      // bounds rowPeakColumns and rowPercents.
      double[] daysOfMon = new double[] {1.0,2.0,3.0,4.0,5.0,6.0,7.0,8.0,9.0,10.0,11.0,12.0};
      int rowCount = plant.rowCount;
      int columnCount = plant.columnCount;
      int cbarWidth = MyApp.settings.dpToPxInt(barWidth * 2 - 1);
      // The loop variables swap roles compared with the month variant: zhidx walks the parts and
      // plidx walks the months.
      for (int zhidx = 0; zhidx < rowCount; zhidx++) {
        types.add("Bar");
        imeasurement = new org.a.c.f();
        imeasurement.a(settings.valueAt(zhidx));
        imeasurement.d(settings.valueAt(zhidx));
        imeasurement.c(lineWidth);
        imeasurement.c(pointSize);
        imeasurement.c(false);
        imeasurement.b((float) cbarWidth);
        renderer.a(imeasurement);
        final org.a.b.e sMax = new org.a.b.e("" + (zhidx + 1) + "(" + plant.rowPercents[zhidx] + "%)");

        for (int plidx = 0; plidx < columnCount; plidx++) {
          // skip months in the future
          if (year <= nowsYea && (year != nowsYea || plidx <= nowsMon)) {
            // A month index is kept for any past year and, in the current year, up to and
            // including the running month. In April, nowsMon 3, indices 0 to 3 are drawn.
            double yhour = 0.0;
            for (int pidx = zhidx; pidx < rowCount; pidx++) {
              yhour += plant.matrix[pidx][plidx];
            }
            sMax.a(daysOfMon[plidx], yhour);
            if (options.flagE) {
              String calcValue = (options.showA) ? StatsBuilder.ONE_DECIMAL_FORMAT.format(plant.matrix[zhidx][plidx] * krel) : StatsBuilder.INTEGER_FORMAT.format(plant.matrix[zhidx][plidx] * krel);
              sMax.a(calcValue, daysOfMon[plidx], yhour);
            }

          }
        } // for-zhidx-monat

        // mark the best month of this part with its value
        if (!options.flagE && (plant.rowPeakColumns[zhidx] > -1) && (plant.rowPeaks[zhidx] > 0.0)) {
          // This is the same best-value text as in the month variant, placed at month number
          // rowPeakColumns + 1, so rowPeakColumns must be below 12.
          double bhgSum = plant.rowPeaks[zhidx];
          int startHour = plant.rowPeakColumns[zhidx];
          double ctgIncr = bhgSum * krel;
          String calcValue = (options.showA) ? StatsBuilder.TWO_DECIMAL_FORMAT.format(ctgIncr) : StatsBuilder.ONE_DECIMAL_FORMAT.format(ctgIncr);
          double yhour = 0.0;
          for (int pidx = zhidx; pidx < rowCount; pidx++) yhour += plant.matrix[pidx][startHour];
          sMax.a(calcValue, daysOfMon[startHour], yhour);
        }
        dataset.a(sMax);
      } // for zhidx
    }

    // The types array is sized to the list, so it holds exactly one name per series added.
    chv = org.a.a_2.a(context, dataset, renderer, types.toArray(new String[types.size()]));
    return chv;
  }

  // monthly yields of the year with reference, forecast and cumulated values
  private b_2 buildYearChart (AppSettings settings, PlantRecord plant, int year, Period period,
                              DisplayOptions options, int orientation) {
    EnergySeries zwset = (EnergySeries) plant;
    // Plain year chart: bars per past month, and a reference average. It also draws running sums
    // of the reference and actual values divided by 12, a forecast segment for the running month,
    // and two titled series with a single zero point at the end.
    final List<String> types = new ArrayList<>();
    final org.a.b.d dataset = new org.a.b.d();
    final org.a.c.d renderer = createDefaultRenderer();
    dataset.a = plant;
    dataset.b = options;
    dataset.c = orientation;
    dataset.d = period;

    // get the localization
    if (options.showA) {
      renderer.a(context.getString(R.string.scale_year_y_spec));
    } else {
      renderer.a(context.getString(R.string.scale_year_y_absolut));
    }

    // set some renderer properties
    renderer.a(0.25);
    renderer.b(12.5);
    renderer.c(0.0);

    double maxHeight = MyApp.settings.getYearMaxY();

    renderer.d(settings.peakPower * maxHeight);
    renderer.b(0xFF888888);
    renderer.e(0xFFCCCCCC);
    renderer.q(13);
    renderer.s(0);
    renderer.e(true);
    renderer.n(false);
    renderer.a(false, false);
    renderer.b(false, false);
    renderer.e(0.5);

    // y axis annotation
    drawYAxis(20.0, maxHeight, 20.0, 1000.0, renderer, options, settings);

    renderer.g(true);
    org.a.c.f imeasurement;

    b_2 chv;

    // factor for the value labels
    double krel = (options.showA) ? (1.0 / settings.peakPower) : (1.0 / 1000.0);

    types.add("Bar");
    imeasurement = new org.a.c.f();
    int cidx = settings.chartColor;
    imeasurement.a(cidx);
    imeasurement.d(cidx);
    imeasurement.c(lineWidth);
    imeasurement.c(pointSize);
    renderer.a(imeasurement);
    final org.a.b.e measurement5 = new org.a.b.e(settings.getDisplayName());
    dataset.a(measurement5);

    double[] zwValue = plant.columnSums;
    if (zwValue != null) {
      // The calendar is read only when columnSums exists. This block and the cumulative block
      // below each take their own reading.
      GregorianCalendar dgCal = new GregorianCalendar();
      int nowsMon = dgCal.get(Calendar.MONTH);
      int nowsYea = dgCal.get(Calendar.YEAR);
      double[] daysOfMon = new double[] {1.0,2.0,3.0,4.0,5.0,6.0,7.0,8.0,9.0,10.0,11.0,12.0};
      // Always twelve months. For a past year all twelve entries of columnSums are read.
      int maxValue = daysOfMon.length;
      for (int zhidx = 0; zhidx < maxValue; zhidx++) {
        // skip months in the future
        if (year <= nowsYea && (year != nowsYea || zhidx <= nowsMon)) {
          // For the current year only indices up to nowsMon are read. For a later year no bar is
          // added at all.
          measurement5.a(daysOfMon[zhidx], zwValue[zhidx]);
          if (options.flagE) {
            String calcValue = (options.showA) ? StatsBuilder.ONE_DECIMAL_FORMAT.format(zwValue[zhidx] * krel) : StatsBuilder.INTEGER_FORMAT.format(zwValue[zhidx] * krel);
            measurement5.a(calcValue, daysOfMon[zhidx], zwValue[zhidx]);
          }
        }
      }
      // peakColumn must be below 12 to index daysOfMon.
      if (!options.flagE && plant.peakColumn > -1 && plant.peakColumnSum > 0) {
        int i = plant.peakColumn;
        double ctgIncr = plant.peakColumnSum;
        String calcValue = (options.showA) ? StatsBuilder.TWO_DECIMAL_FORMAT.format(ctgIncr * krel) : StatsBuilder.ONE_DECIMAL_FORMAT.format(ctgIncr * krel);
        measurement5.a(calcValue, daysOfMon[i], zwValue[i]);
      }
    } else {
      measurement5.a(0.0, 0.0);
    }

    // show an average reference value: middle value
    double refLine = plant.expectedEnergy / 12.0;
    // refLine is one twelfth of expectedEnergy, so 12000 gives 1000 per month.
    if (refLine > 0) {
      final org.a.c.f rvalue = new org.a.c.f();
      rvalue.a(MyApp.settings.sollColor);
      rvalue.a(MyApp.settings.strokeWidth);
      rvalue.a(org.a.c.a_2.c);
      rvalue.a(false);
      rvalue.a(false);
      renderer.a(rvalue);
      types.add("Line");
      final org.a.b.e techRef = new org.a.b.e("");
      techRef.a(renderer.O(), refLine);
      techRef.a(renderer.P(), refLine);
      dataset.a(techRef);
    }

    // cumulated reference values, with a short line per month
    if (zwset.values != null && zwset.values.length > 0) {
      final org.a.c.f rvalue = new org.a.c.f();
      rvalue.a(MyApp.settings.sollColor);
      rvalue.a(MyApp.settings.strokeWidth);
      rvalue.a(false);
      renderer.a(rvalue);
      types.add("Line");
      final org.a.b.e line = new org.a.b.e("");
      dataset.a(line);
      // zwset.values holds one reference value per month index. Entries below 1.0 are skipped
      // entirely, adding neither to the running sum nor a point.
      int maxValue = (zwset.values.length);
      line.a(0.0, 0.0);
      double sumdaysNM = 0.0;
      for (int zhidx = 0; zhidx < maxValue; zhidx++) {
        double lpValue = zwset.values[zhidx];
        if (lpValue < 1.0) continue;
        sumdaysNM += lpValue;
        // The running reference sum over 12 is placed half a month right of the bar. Values 0.5,
        // 300 and 400 give no point for index 0, then (2.5, 25) and (3.5, 58.3).
        line.a(zhidx + 1.5, sumdaysNM / 12.0);
        final org.a.c.f rv1 = new org.a.c.f();
        rv1.a(MyApp.settings.sollColor);
        rv1.a(MyApp.settings.strokeWidth);
        rv1.a(false);
        final org.a.b.e sCal2 = new org.a.b.e("");
        types.add("Line");
        renderer.a(rv1);
        dataset.a(sCal2);
        // Each counted month also gets its own short series from zhidx + 0.6 to zhidx + 1.4 at the
        // raw value, centred on that month's bar at zhidx + 1.
        sCal2.a(zhidx + 0.6, lpValue);
        sCal2.a(zhidx + 1.4, lpValue);
      }
    }

    // cumulated yields of the year
    if (zwValue != null) {
      GregorianCalendar dgCal = new GregorianCalendar();
      int nowsMon = dgCal.get(Calendar.MONTH);
      int nowsYea = dgCal.get(Calendar.YEAR);
      int maxValue = (zwValue.length);
      cidx = SettingsHelper.darkenColor(settings.chartColor);
      // Only the current year gets the extrapolated curve. Past and later years both take the
      // plain cumulation in the else branch.
      if (year == nowsYea) {
        // running year: values up to the last month, then extrapolated by the reference values
        double sumdaysAz = 0.0;
        final org.a.c.f rvalue2 = new org.a.c.f();
        rvalue2.a(cidx);
        rvalue2.a(MyApp.settings.strokeWidth);
        rvalue2.a(false);
        renderer.a(rvalue2);
        types.add("Cubic");
        final org.a.b.e line2 = new org.a.b.e("");
        dataset.a(line2);
        line2.a(0.0, 0.0);
        // Actual values are summed only for months before the running one. In April, nowsMon 3,
        // points go to 1.5, 2.5 and 3.5 for January to March.
        for (int zhidx = 0; zhidx < nowsMon; zhidx++) {
          sumdaysAz += zwValue[zhidx];
          line2.a(zhidx + 1.5, sumdaysAz / 12.0);
        }
        final org.a.c.f rvalue2b = new org.a.c.f();
        rvalue2b.a(cidx);
        rvalue2b.a(MyApp.settings.strokeWidth);
        rvalue2b.a(new org.a.c.a_2(Paint.Cap.ROUND, Paint.Join.BEVEL, 5f, new float[] {2, 6}, 1));
        rvalue2b.a(false);
        renderer.a(rvalue2b);
        types.add("Cubic");
        final org.a.b.e line3b = new org.a.b.e("");
        dataset.a(line3b);
        // The continuation starts at nowsMon + 0.5, the last actual point, which is 0.5 in
        // January, where the actual curve holds only (0, 0). It then adds zwset.values from the
        // running month on, each at its index + 1.5.
        line3b.a(nowsMon - 1 + 1.5, sumdaysAz / 12.0);
        for (int zhidx = nowsMon; zhidx < 12; zhidx++) {
          if (zwset.values != null && zwset.values.length > zhidx) {
            sumdaysAz += zwset.values[zhidx];
            line3b.a(zhidx + 1.5, sumdaysAz / 12.0);
          }
        }
        // forecast of the current month
        if (zwset.total > plant.columnSums[nowsMon]) {
          // columnSums must have an entry for the running month. The segment and its text mark
          // zwset.total over that month's bar only when total exceeds the month's actual value.
          final org.a.c.f rv1 = new org.a.c.f();
          rv1.a(MyApp.settings.progColor);
          rv1.a(MyApp.settings.strokeWidth);
          rv1.a(false);
          rv1.d(MyApp.settings.progColor);
          rv1.c(lineWidth);
          rv1.c(pointSize);
          renderer.a(rv1);
          types.add("Line");
          final org.a.b.e sCal2p = new org.a.b.e("");
          dataset.a(sCal2p);
          sCal2p.a(nowsMon + 0.6, zwset.total);
          sCal2p.a(nowsMon + 1.4, zwset.total);
          String calcValue = (options.showA) ? StatsBuilder.ONE_DECIMAL_FORMAT.format(zwset.total * krel) : StatsBuilder.INTEGER_FORMAT.format(zwset.total * krel);
          sCal2p.a(calcValue, nowsMon + 1, zwset.total);
        }
      } else {
        // Sums all columnSums entries, so every index in the array is read here.
        final org.a.c.f rvalueprev = new org.a.c.f();
        rvalueprev.a(cidx);
        rvalueprev.a(MyApp.settings.strokeWidth);
        rvalueprev.a(false);
        renderer.a(rvalueprev);
        types.add("Cubic");
        final org.a.b.e line2prev = new org.a.b.e("");
        dataset.a(line2prev);
        double sumdaysAzPrev = 0.0;
        line2prev.a(0.0, 0.0);
        for (int zhidx = 0; zhidx < maxValue; zhidx++) {
          sumdaysAzPrev += zwValue[zhidx];
          line2prev.a(zhidx + 1.5, sumdaysAzPrev / 12.0);
        }
      }
    }

    // legend entries for reference and forecast values
    if (plant.showExpected) {
      // Each of these series has a title and a single (0, 0) point, using the reference or
      // forecast color.
      types.add("Line");
      final org.a.c.f rvalue = new org.a.c.f();
      rvalue.a(MyApp.settings.sollColor);
      renderer.a(rvalue);
      final org.a.b.e techRef = new org.a.b.e(MyApp.appContext.getString(R.string.label_ref_value));
      dataset.a(techRef);
      techRef.a(0.0, 0.0);
    }
    if (plant.showProjected) {
      types.add("Line");
      final org.a.c.f rvalue = new org.a.c.f();
      rvalue.a(MyApp.settings.progColor);
      renderer.a(rvalue);
      final org.a.b.e progVal = new org.a.b.e(MyApp.appContext.getString(R.string.label_fcst_value));
      dataset.a(progVal);
      progVal.a(0.0, 0.0);
    }

    // The one-element array is filled only when types has exactly one entry; for more entries
    // toArray allocates a new array. types always holds at least the first Bar.
    chv = org.a.a_2.a(context, dataset, renderer, types.toArray(new String[] {"Bar"}));
    return chv;
  }

  // total chart: one bar per year
  private b_2 buildTotalChart (AppSettings settings, PlantRecord plant, int year, Period period,
                               DisplayOptions options, int orientation) {
    // The cast requires a YearSeries, and its years array must be non-null, since its length sets
    // the x range.
    YearSeries zwset2 = (YearSeries) plant;
    final List<String> types = new ArrayList<>();
    final org.a.b.d dataset = new org.a.b.d();
    final org.a.c.d renderer = createDefaultRenderer();
    dataset.a = plant;
    dataset.b = options;
    dataset.c = orientation;
    dataset.d = period;

    // get the localization
    if (options.showA) {
      renderer.a(context.getString(R.string.scale_year_y_spec));
    } else {
      renderer.a(context.getString(R.string.scale_year_y_absolut));
    }

    // set some renderer properties
    renderer.a(0.25);
    renderer.c(0.0);

    // maxHeight comes from getTotalMaxY, and labels follow every 200 units with factor 1000. With
    // peakPower 5000, the first step already has text 1000, so all labels use the integer format.
    double maxHeight = MyApp.settings.getTotalMaxY();

    renderer.d(settings.peakPower * maxHeight);
    renderer.b(0xFF888888);
    renderer.e(0xFFCCCCCC);
    renderer.q(0);
    renderer.s(0);
    renderer.e(true);
    renderer.n(false);
    renderer.a(false, false);
    renderer.b(false, false);
    renderer.e(0.5);

    // y axis annotation
    drawYAxis(200.0, maxHeight, 200.0, 1000.0, renderer, options, settings);
    renderer.g(true);
    org.a.c.f imeasurement;

    b_2 chv;

    // factor for the value labels
    double krel = (options.showA) ? (1.0 / settings.peakPower) : (1.0 / 1000.0);

    // x axis labels: two-digit years
    final DecimalFormat df = new DecimalFormat("00");
    // The value yearWidth + 0.5 is passed, and each label goes to idx + 1, the same x as the bar
    // for that index.
    int yearWidth = zwset2.years.length;
    renderer.b(yearWidth + 0.5);
    for (int idx = 0; idx < yearWidth; idx++) {
      // Labels show the year minus 2000 in two digits with an apostrophe, so 2019 gives 19' and
      // 2005 gives 05'.
      renderer.b(idx + 1, (df.format(zwset2.years[idx] - 2000) + "\'"));
    }

    // build the custom renderer series
    types.add("Bar");
    imeasurement = new org.a.c.f();
    int cidx = settings.chartColor;
    imeasurement.a(cidx);
    imeasurement.d(cidx);
    imeasurement.c(lineWidth);
    imeasurement.c(pointSize);
    renderer.a(imeasurement);
    final org.a.b.e measurement5 = new org.a.b.e(settings.getDisplayName());
    dataset.a(measurement5);

    double[] zwValue = plant.columnSums;
    // Set when any forecast segment is added, so the forecast series with its title is added below
    // only in that case.
    boolean isRunningYearInvolved = false;
    if (zwValue != null) {
      double[] daysOfMon = new double[] {1.0,2.0,3.0,4.0,5.0,6.0,7.0,8.0,9.0,10.0,11.0,12.0,13.0,14.0,15.0,16.0,17.0,18.0,19.0,20.0,21.0,22.0,23.0,24.0,25.0,26.0,27.0,28.0,29.0,30.0,31.0,32.0,33.0,34.0,35.0,36.0,37.0,38.0,39.0,40.0};
      // columnSums may hold at most 40 values, one per year, matched to years by index.
      int maxValue = zwValue.length;
      for (int zhidx = 0; zhidx < maxValue; zhidx++) {
        measurement5.a(daysOfMon[zhidx], zwValue[zhidx]);
        if (options.flagE) {
          String calcValue = (options.showA) ? StatsBuilder.ONE_DECIMAL_FORMAT.format(zwValue[zhidx] * krel) : StatsBuilder.INTEGER_FORMAT.format(zwValue[zhidx] * krel);
          measurement5.a(calcValue, daysOfMon[zhidx], zwValue[zhidx]);
        }
        // forecast marker for the selected year
        if ((zwset2.summary != null) && (zwset2.summary.projectedEnergy > 0) && (yearWidth > zhidx) && (zwset2.years[zhidx].intValue() == zwset2.currentYear)) {
          // Added inside the loop for the index whose year equals currentYear, and only with a
          // summary that has a positive projectedEnergy. The segment spans x - 0.4 to x + 0.4
          // around that bar, with the value text at its centre.
          final org.a.c.f chartTrend = new org.a.c.f();
          chartTrend.a(MyApp.settings.progColor);
          chartTrend.a(MyApp.settings.strokeWidth);
          chartTrend.a(false);
          chartTrend.d(MyApp.settings.progColor);
          chartTrend.c(lineWidth);
          chartTrend.c(pointSize);
          renderer.a(chartTrend);
          types.add("Line");
          final org.a.b.e sCal2p = new org.a.b.e("");
          dataset.a(sCal2p);
          sCal2p.a(daysOfMon[zhidx] - 0.4, zwset2.summary.projectedEnergy);
          sCal2p.a(daysOfMon[zhidx] + 0.4, zwset2.summary.projectedEnergy);
          String calcValue = (options.showA) ? StatsBuilder.ONE_DECIMAL_FORMAT.format(zwset2.summary.projectedEnergy * krel) : StatsBuilder.INTEGER_FORMAT.format(zwset2.summary.projectedEnergy * krel);
          sCal2p.a(calcValue, daysOfMon[zhidx], zwset2.summary.projectedEnergy);
          isRunningYearInvolved = true;
        }
      }
      // peakColumn must be below 40 and within columnSums.
      if (!options.flagE && plant.peakColumn > -1 && plant.peakColumnSum > 0) {
        int i = plant.peakColumn;
        double ctgIncr = plant.peakColumnSum;
        String calcValue = (options.showA) ? StatsBuilder.TWO_DECIMAL_FORMAT.format(ctgIncr * krel) : StatsBuilder.ONE_DECIMAL_FORMAT.format(ctgIncr * krel);
        measurement5.a(calcValue, daysOfMon[i], zwValue[i]);
      }
    } else {
      measurement5.a(0.0, 0.0);
    }

    // show the reference value
    if (zwset2.summary != null && zwset2.summary.expectedEnergy > 0.0) {
      // Unlike the month and year charts, the reference line uses the summary's expectedEnergy
      // undivided.
      double refTech = zwset2.summary.expectedEnergy;
      imeasurement = new org.a.c.f();
      imeasurement.a(MyApp.settings.sollColor);
      imeasurement.a(MyApp.settings.strokeWidth);
      imeasurement.a(true);
      renderer.a(imeasurement);
      types.add("Line");
      final org.a.b.e techRef = new org.a.b.e(context.getString(R.string.label_ref_value));
      techRef.a(renderer.O(), refTech);
      techRef.a(renderer.P(), refTech);
      dataset.a(techRef);
    }
    // legend entry for the forecast value
    if (isRunningYearInvolved) {
      types.add("Line");
      final org.a.c.f fcstValue = new org.a.c.f();
      fcstValue.a(MyApp.settings.progColor);
      renderer.a(fcstValue);
      final org.a.b.e fv1 = new org.a.b.e(MyApp.appContext.getString(R.string.label_fcst_value));
      dataset.a(fv1);
      fv1.a(0.0, 0.0);
    }

    chv = org.a.a_2.a(context, dataset, renderer, types.toArray(new String[] {"Bar"}));
    return chv;
  }

  // total chart: yearly yields stacked per plant part
  private b_2 buildTotalChartCumulative(AppSettings settings, PlantRecord plant, int year, Period period,
                                        DisplayOptions options, int orientation) {
    // Uses the same cast, scale and year labels as buildTotalChart. The bars are stacked per part
    // as in the other cumulative builders, with zhidx walking the parts and plidx the years.
    YearSeries zwset2 = (YearSeries) plant;
    final List<String> types = new ArrayList<>();
    final org.a.b.d dataset = new org.a.b.d();
    final org.a.c.d renderer = createDefaultRenderer();
    dataset.a = plant;
    dataset.b = options;
    dataset.c = orientation;
    dataset.d = period;

    // get the localization
    if (options.showA) {
      renderer.a(context.getString(R.string.scale_year_y_spec));
    } else {
      renderer.a(context.getString(R.string.scale_year_y_absolut));
    }

    // set some renderer properties
    renderer.a(0.25);
    renderer.c(0.0);

    double maxHeight = MyApp.settings.getTotalMaxY();

    renderer.d(settings.peakPower * maxHeight);
    renderer.b(0xFF888888);
    renderer.e(0xFFCCCCCC);
    renderer.q(0);
    renderer.s(0);
    renderer.e(true);
    renderer.n(false);
    renderer.a(false, false);
    renderer.b(false, false);
    renderer.e(0.5);

    // y axis annotation
    drawYAxis(200.0, maxHeight, 200.0, 1000.0, renderer, options, settings);
    renderer.g(true);
    final int barWidth = 5;
    org.a.c.f imeasurement;

    b_2 chv;

    // factor for the value labels
    double krel = (options.showA) ? (1.0 / settings.peakPower) : (1.0 / 1000.0);

    // x axis labels: two-digit years
    final DecimalFormat df = new DecimalFormat("00");
    int yearWidth = zwset2.years.length;
    renderer.b(yearWidth + 0.5);
    for (int idx = 0; idx < yearWidth; idx++) {
      renderer.b((idx + 1), (df.format(zwset2.years[idx] - 2000) + "\'"));
    }

    //  build the custom renderer series
    types.add("Bar");
    imeasurement = new org.a.c.f();
    imeasurement.a(settings.chartColor);
    renderer.a(imeasurement);
    final org.a.b.e measurement5 = new org.a.b.e(settings.getDisplayName());
    dataset.a(measurement5);

    if (plant.matrix == null) {
      measurement5.a(0.0, 0.0);
    } else {
      double[] daysOfMon = new double[] {1.0,2.0,3.0,4.0,5.0,6.0,7.0,8.0,9.0,10.0,11.0,12.0,13.0,14.0,15.0,16.0,17.0,18.0,19.0,20.0,21.0,22.0,23.0,24.0,25.0,26.0,27.0,28.0,29.0,30.0,31.0,32.0,33.0,34.0,35.0,36.0,37.0,38.0,39.0,40.0};
      int rowCount = plant.rowCount;
      int columnCount = plant.columnCount;
      int cbarWidth = MyApp.settings.dpToPxInt(barWidth * 2 - 1);

      for (int zhidx = 0; zhidx < rowCount; zhidx++) {
        types.add("Bar");
        imeasurement = new org.a.c.f();
        imeasurement.a(settings.valueAt(zhidx));
        imeasurement.d(settings.valueAt(zhidx));
        imeasurement.c(lineWidth);
        imeasurement.c(pointSize);
        imeasurement.c(false);
        imeasurement.b((float) cbarWidth);
        renderer.a(imeasurement);
        final org.a.b.e sMax = new org.a.b.e("" + (zhidx + 1) + "(" + plant.rowPercents[zhidx] + "%)");

        // Unlike the month and year variants, no entries are skipped here. columnCount must not
        // exceed 40.
        for (int plidx = 0; plidx < columnCount; plidx++) {
          double yhour = 0.0;
          for (int pidx = zhidx; pidx < rowCount; pidx++) {
            yhour += plant.matrix[pidx][plidx];
          }
          sMax.a(daysOfMon[plidx], yhour);
          if (options.flagE) {
            String calcValue = (options.showA) ? StatsBuilder.ONE_DECIMAL_FORMAT.format(plant.matrix[zhidx][plidx] * krel) : StatsBuilder.INTEGER_FORMAT.format(plant.matrix[zhidx][plidx] * krel);
            sMax.a(calcValue, daysOfMon[plidx], yhour);
          }
        } //for-plidx

        // mark the best year of this part with its value
        if (!options.flagE && (plant.rowPeakColumns[zhidx] > -1) && (plant.rowPeaks[zhidx] > 0.0)) {
          // rowPeakColumns indexes the year columns, so it must stay below columnCount and below
          // 40.
          double bhgSum = plant.rowPeaks[zhidx];
          int startHour = plant.rowPeakColumns[zhidx];
          double ctgIncr = bhgSum * krel;
          String calcValue = (options.showA) ? StatsBuilder.TWO_DECIMAL_FORMAT.format(ctgIncr) : StatsBuilder.ONE_DECIMAL_FORMAT.format(ctgIncr);
          double yhour = 0.0;
          for (int pidx = zhidx; pidx < rowCount; pidx++) yhour += plant.matrix[pidx][startHour];
          sMax.a(calcValue, daysOfMon[startHour], yhour);
        }
        dataset.a(sMax);
      } //for-zhidx
    }

    chv = org.a.a_2.a(context, dataset, renderer, types.toArray(new String[] {"Bar"}));
    return chv;
  }

  /**
   * Builds a reduced day view from columnSums with a renderer configured here, not through
   * createRenderer. Returns null when plant is null, or when neither the estimate from columnSums
   * nor settings.refreshRate gives a slot length of at least 1 second.
   */
  public b_2 buildSparkline(AppSettings settings, PlantRecord plant, int colors) {
    int wpSchritt = -1;
    if (plant != null) {
      wpSchritt = SettingsHelper.estimateSecondsPerSlot(plant.columnSums);
    }
    if (wpSchritt < 1) {
      wpSchritt =  settings.refreshRate;
    }
    if ((wpSchritt < 1) || (plant == null)) {
      return null;
    }

    double[] zw0 = plant.columnSums;
    // columnSums must be non-null here, since its length is read.
    int mw = zw0.length;
    final org.a.b.a_2 gewonnen = new org.a.b.a_2("");
    final org.a.b.d dataset = new org.a.b.d();
    // Every columnSums entry is passed in order to gewonnen.a, and the result of gewonnen.a() goes
    // into the dataset. No slot is filtered or scaled.
    for (int ss = 0; ss < mw; ss++) gewonnen.a(zw0[ss]);
    dataset.a(gewonnen.a());
    // x range from 05:00 h to 22:00 h
    int am05 = 18000 / wpSchritt;
    // With a slot length of 300 s, am05 is 60 and xRange is 264 - 60 = 204, so 205 is passed
    // below.
    int xRange = 79200 / wpSchritt - am05;

    final org.a.c.d colorRender = new org.a.c.d();
    colorRender.g(5.0f);
    colorRender.j(false);
    colorRender.a(new int[] {0, 0, 0, 0});
    colorRender.k(false);
    colorRender.b(false, false);
    colorRender.l(false);
    colorRender.m(false);
    colorRender.a(false, false);
    final org.a.c.f imeasurement = new org.a.c.f();
    colorRender.a(imeasurement);
    imeasurement.a(colors);
    imeasurement.c(false);
    colorRender.a("");
    colorRender.a(0.0);
    colorRender.b((double)(xRange + 1));
    colorRender.c(0.0);
    // The top uses the same product as the day charts: getDayMaxY times peakPower.
    colorRender.d(MyApp.settings.getDayMaxY() * settings.peakPower);
    colorRender.b(0xFF888888);
    colorRender.q(0);
    colorRender.s(0);
    colorRender.e(false);
    colorRender.b(true);
    colorRender.i(false);
    colorRender.h(false);
    colorRender.a(true);
    colorRender.f(2.0f);
    colorRender.b((float) MyApp.settings.dpToPxInt(8));
    double dval = 3600 / wpSchritt;
    // Labels go every two hours from 7 to 19 at (hour - 5) times the slots per hour. With 300 s
    // slots, 7 sits at 24 and 19 at 168.
    for (int ss = 7; ss <= 19; ss += 2) colorRender.a(dval * (double)(ss - 5), "" + ss);
    final List<String> types = new ArrayList<>();
    types.add("Bar");
    return org.a.a_2.a(context, dataset, colorRender, types.toArray(new String[types.size()]));
  }

  /**
   * Repeats buildSparkline step for step with the same checks, sizes and labels. A change made to
   * one is not applied to the other.
   */
  public b_2 buildMiniBarChart(AppSettings settings, PlantRecord plant, int colors) {
    int wpSchritt = -1;
    if (plant != null) {
      wpSchritt = SettingsHelper.estimateSecondsPerSlot(plant.columnSums);
    }
    if (wpSchritt < 1) {
      wpSchritt =  settings.refreshRate;
    }
    if ((wpSchritt < 1) || (plant == null)) {
      return null;
    }

    double[] zw0 = plant.columnSums;
    int mw = zw0.length;
    final org.a.b.a_2 gewonnen = new org.a.b.a_2("");
    final org.a.b.d dataset = new org.a.b.d();
    for (int ss = 0; ss < mw; ss++) gewonnen.a(zw0[ss]);
    dataset.a(gewonnen.a());
    // x range from 05:00 h to 22:00 h
    int am05 = 18000 / wpSchritt;
    int xRange = 79200 / wpSchritt - am05;

    final org.a.c.d colorRender = new org.a.c.d();
    colorRender.g(5.0f);
    colorRender.j(false);
    colorRender.a(new int[] {0, 0, 0, 0});
    colorRender.k(false);
    colorRender.b(false, false);
    colorRender.l(false);
    colorRender.m(false);
    colorRender.a(false, false);
    final org.a.c.f imeasurement = new org.a.c.f();
    colorRender.a(imeasurement);
    imeasurement.a(colors);
    imeasurement.c(false);
    colorRender.a("");
    colorRender.a(0.0);
    colorRender.b((double)(xRange + 1));
    colorRender.c(0.0);
    colorRender.d(MyApp.settings.getDayMaxY() * settings.peakPower);
    colorRender.b(0xFF888888);
    colorRender.q(0);
    colorRender.s(0);
    colorRender.e(false);
    colorRender.b(true);
    colorRender.i(false);
    colorRender.h(false);
    colorRender.a(true);
    colorRender.f(2.0f);
    colorRender.b((float) MyApp.settings.dpToPxInt(8));
    double dval = 3600 / wpSchritt;
    for (int ss = 7; ss <= 19; ss += 2) colorRender.a(dval * (double)(ss - 5), "" + ss);
    final List<String> types = new ArrayList<>();
    types.add("Bar");
    return org.a.a_2.a(context, dataset, colorRender, types.toArray(new String[types.size()]));
  }

  /**
   * All eight period builders start from this renderer, created with a count of 1.
   */
  public org.a.c.d createDefaultRenderer() {
    return createRenderer(1);
  }

  /**
   * Applies the paddings and insets from the constructor. colorQuantity only goes to the org.a.c.d
   * constructor.
   */
  public org.a.c.d createRenderer(int colorQuantity) {
    final org.a.c.d renderer = new org.a.c.d(colorQuantity);
    renderer.g(5.0f);
    renderer.f(paddingLeft);
    renderer.b(paddingRight);
    renderer.c(paddingTop);
    renderer.a(0.0f);
    renderer.e(paddingBottom);
    renderer.a(insets);
    renderer.j(true);
    renderer.k(false);
    renderer.b(false, false);
    renderer.l(false);
    renderer.m(false);
    renderer.a(false, false);
    return renderer;
  }

}
