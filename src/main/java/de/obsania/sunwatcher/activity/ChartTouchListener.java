/*
 * Routes touches on the chart container to the activity's shared gesture detector, reporting them
 * consumed only when the detector handled them.
 */
package de.obsania.sunwatcher.activity;

import android.view.MotionEvent;
import android.view.View;

class ChartTouchListener implements View.OnTouchListener {
    final ChartActivity activity;

    ChartTouchListener(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }
}
