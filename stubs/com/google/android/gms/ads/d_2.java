// Stand-in for the ads library's ad request builder (com.google.android.gms.ads.d_2): collects test
// device ids and builds a request; not the real library.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

  private final List<String> testDevices = new ArrayList<String>();

  public d_2() {
  }

  /** Adds a test device id; returns this builder. */
  public d_2 a(String deviceId) {
    testDevices.add(deviceId);
    return this;
  }

  /** Builds the request. */
  public b_2 a() {
    return new b_2(testDevices);
  }
}
