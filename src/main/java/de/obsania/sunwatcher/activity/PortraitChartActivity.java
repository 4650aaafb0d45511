/*
 * Subclass of ChartActivity that declares no members, so it runs entirely on inherited behavior.
 */
package de.obsania.sunwatcher.activity;

public class PortraitChartActivity extends ChartActivity {
}
