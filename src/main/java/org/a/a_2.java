package org.a;

import android.content.Context;

import org.a.b.d;

/**
 * A factory for creating the charts.
 */
public class a_2 {

  /**
   * Returns a chart view showing the series with the given types.
   * 
   * @param context the context
   * @param dataset the multiple series dataset
   * @param renderer the multiple series renderer
   * @param types the type of the series
   * @return the chart view
   */
  public static final b_2 a(Context context, d dataset, org.a.c.d renderer, String[] types) {
    if (dataset == null || renderer == null || types == null || dataset.a() != types.length) {
      throw new IllegalArgumentException(
          "Dataset, renderer and types should be not null and the datasets series count "
              + "should be equal to the types length");
    }
    a(dataset, renderer);
    org.a.a.f chart = new org.a.a.f(dataset, renderer, types);
    return new b_2(context, chart);
  }

  /**
   * Validates the dataset and renderer and their combination.
   * 
   * @param dataset the multiple series dataset
   * @param renderer the multiple series renderer
   */
  private static void a(d dataset, org.a.c.d renderer) {
    if (dataset == null || renderer == null || dataset.a() != renderer.c()) {
      throw new IllegalArgumentException("Dataset and renderer should be not null and should "
          + "have the same number of series");
    }
  }
}
