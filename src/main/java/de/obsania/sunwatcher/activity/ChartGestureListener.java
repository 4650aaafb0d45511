/*
 * Turns flings into chart navigation. A mostly horizontal swipe steps the period, right to the
 * previous and left to the next. A mostly vertical one steps the navigation item, down to the
 * previous and up to the next.
 */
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
        final ViewConfiguration vc = ViewConfiguration.get(activity);
        final int swipe_Min_Distance = vc.getScaledPagingTouchSlop();
        final int swipe_Threshold_Velocity = vc.getScaledMinimumFlingVelocity();
        final int swipe_Max_Off_Path = vc.getScaledTouchSlop();
        try {
            float dX = e2.getX() - e1.getX();
            float dY = e2.getY() - e1.getY();
            float absDx = Math.abs(dX);
            float absDy = Math.abs(dY);
            float absVelocityX = Math.abs(velocityX);
            float absVelocityY = Math.abs(velocityY);
            // A swipe counts only along its dominant axis, farther than the paging touch slop and
            // faster than the minimum fling velocity; e.g. dX -200 px with dY 30 px at enough
            // speed calls nextPeriod.
            if ((absDx > absDy) && (absDx > swipe_Min_Distance) && (absVelocityX > swipe_Threshold_Velocity)) {
                // horizontal swipe changes the period
                if (dX > 0) {
                    activity.previousPeriod();
                    retval = true;
                } else {
                    activity.nextPeriod();
                    retval = true;
                }
            } else {
                if ((absDy > absDx) && (absDy > swipe_Min_Distance) && (absVelocityY > swipe_Threshold_Velocity)) {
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
            // Any exception is printed and the fling is reported as unhandled.
            ex.printStackTrace();
        }
        return retval;
    }
}
