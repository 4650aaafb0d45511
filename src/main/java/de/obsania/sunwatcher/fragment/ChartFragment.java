/*
 * Shows a plant title above a chart container and rebuilds the chart on each updateChart call.
 * onCreateView must run first, because updateChart writes to the title and container views it
 * stores. When options are given, each update records whether the layout holds a value view for
 * the chosen period. It then asks the app's chart builder for a new chart, passing the screen
 * orientation.
 */
package de.obsania.sunwatcher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.DisplayOptions;
import de.obsania.sunwatcher.model.Period;
import de.obsania.sunwatcher.model.PlantRecord;

import org.a.b_2;

public class ChartFragment extends BaseChartFragment {
	/**
	 * Optional per-period value views; only whether each is present is read.
	 */
	View monthView, yearView, totalView;
	TextView titleText;
	FrameLayout chartContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chart_fragment, container, false);
        // These may be null when the inflated layout lacks them. updateChart sets iOpt.flagE from
        // their presence.
        monthView = view.findViewById(R.id.show_values_view_month);
        yearView = view.findViewById(R.id.show_values_view_year);
        totalView = view.findViewById(R.id.show_values_view_total);
        titleText = (TextView) view.findViewById(R.id.titel);
        chartContainer = (FrameLayout) view.findViewById(R.id.chart_container);

        return view;
    }
 
    @Override
	public void updateChart(
    	AppSettings settings, PlantRecord plantRec,
        int year, int month, int day, int daysInMonth, Period iPeriod, DisplayOptions iOpt
        ) {
    	// A null plant shows a warning text instead of a title, but a chart is still requested for
    	// it.
    	if (plantRec != null) {
    		titleText.setText(plantRec.title);
    	} else {
    		titleText.setText(R.string.warning_no_facility);
    	}
    	
    	if (iOpt != null) {
            // iPeriod must not be null here. Periods other than MONTH, YEAR and TOTAL leave
            // iOpt.flagE unchanged.
            switch (iPeriod) {
    			case MONTH: 
    				iOpt.flagE = monthView != null;
    				break;

    			case YEAR:
    				iOpt.flagE = yearView != null;
    				break;
     			case TOTAL:
    				iOpt.flagE = totalView != null;
    				break;
    	        default:
    	        	break;
    		}    	
    	}
        
		// The orientation goes to the chart builder, so portrait and landscape can produce
		// different charts.
		final int lOrientation = getResources().getConfiguration().orientation;
		System.out.println("lOrientation = " + lOrientation);
		
		// Remove other secondary layouts before adding the new one
		chartContainer.removeAllViews();
        		
		b_2 chart = MyApp.chartBuilder.createChart(
				settings, plantRec, 
				year, month, day, daysInMonth, iPeriod, iOpt, lOrientation);
    	// A null chart leaves the container empty, because the old views were already removed.
    	if (chart != null) chartContainer.addView(chart);
    }
}
