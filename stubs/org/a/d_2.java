// Stand-in for the chart library's touch handler interface (org.a.d_2), implemented by the touch
// handlers org.a.e_2 and org.a.f of the first commit; not the real library.
package org.a;

import android.view.MotionEvent;

public interface d_2 {

  /** Handles a touch event; true when it was used. */
  boolean a(MotionEvent event);
}
