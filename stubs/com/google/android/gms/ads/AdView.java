// Stand-in for the ads library's ad view (com.google.android.gms.ads.AdView): an empty View that
// takes no height, as an ad view that has loaded nothing; loading, pausing, resuming and
// destroying do nothing and no ad is ever shown; not the real library.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

  public AdView(Context context) {
    super(context);
  }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
  }

  /** Loads an ad: does nothing. */
  public void a(b_2 request) {
  }

  /** Destroys the view's ad: does nothing. */
  public void a() {
  }

  /** Pauses the view: does nothing. */
  public void b() {
  }

  /** Resumes the view: does nothing. */
  public void c() {
  }
}
