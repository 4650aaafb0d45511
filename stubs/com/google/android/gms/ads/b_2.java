// Stand-in for the ads library's ad request (com.google.android.gms.ads.b_2): keeps the test
// device ids it was built with; not the real library.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class b_2 {

  /** The device id that stands for the emulator. */
  public static final String a = "B3EEABB8EE11C2BE770B684D95219ECB";

  /** The test device ids of this request. */
  public final List<String> testDevices;

  b_2(List<String> testDevices) {
    this.testDevices = Collections.unmodifiableList(new ArrayList<String>(testDevices));
  }
}
