// Stand-in for the Play services availability check (com.google.android.gms.common.g): always
// answers that the service is missing; not the real library.
package com.google.android.gms.common;

import android.content.Context;

public class g {

  /** The answer "service missing". */
  private static final int SERVICE_MISSING = 1;

  private g() {
  }

  /** Whether Play services can be used: always SERVICE_MISSING (1) here. */
  public static int a(Context context) {
    return SERVICE_MISSING;
  }
}
