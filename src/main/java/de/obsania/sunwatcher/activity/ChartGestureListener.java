package de.obsania.sunwatcher.activity;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

class ChartGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
    final ChartActivity activity;

    ChartGestureListener(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean retval = false;
        // Thresholds come from ViewConfiguration, so they scale with display density.
        final ViewConfiguration vc = ViewConfiguration.get(activity);
        final int swipe_Min_Distance = vc.getScaledPagingTouchSlop();
        final int swipe_Threshold_Velocity = vc.getScaledMinimumFlingVelocity();
        final int swipe_Max_Off_Path = vc.getScaledTouchSlop();
        // Any exception from the event data is logged, and the fling is then reported as not
        // handled.
        try {
            float dX = e2.getX() - e1.getX();
            float dY = e2.getY() - e1.getY();
            float vX1 = Math.abs(dX);
            float vY1 = Math.abs(dY);
            float vX2 = Math.abs(velocityX);
            float vY2 = Math.abs(velocityY);
            // The dominant axis decides the action. Movement must exceed the paging slop and speed
            // must exceed the minimum fling velocity. Swiping right (dX > 0) goes back.
            if ((vX1 > vY1) && (vX1 > swipe_Min_Distance) && (vX2 > swipe_Threshold_Velocity)) {
                // horizontal swipe changes the period
                if (dX > 0) {
                    activity.previousPeriod();
                    retval = true;
                } else {
                    activity.nextPeriod();
                    retval = true;
                }
            } else {
                if ((vY1 > vX1) && (vY1 > swipe_Min_Distance) && (vY2 > swipe_Threshold_Velocity)) {
                    // vertical swipe changes the navigation item
                    if (dY > 0) {
                        activity.previousNavigationItem();
                        retval = true;

                    } else {
                        activity.nextNavigationItem();
                        retval = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return retval;
    }
}
