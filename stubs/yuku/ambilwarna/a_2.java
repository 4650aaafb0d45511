// Stand-in for the AmbilWarna colour picker under its obfuscated name (yuku.ambilwarna.a_2): the
// same dialog as AmbilWarnaDialog, reporting to the obfuscated listener yuku.ambilwarna.h; not the
// real library.
package yuku.ambilwarna;

import android.content.Context;

public class a_2 extends AmbilWarnaDialog {

  public a_2(Context context, int color, h listener) {
    super(context, color, new Forward(listener));
  }

  /** Passes the outcome on to the obfuscated listener. */
  private static final class Forward implements OnAmbilWarnaListener {
    private final h target;

    Forward(h target) {
      this.target = target;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
      if (target != null) {
        target.a((a_2) dialog, color);
      }
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
      if (target != null) {
        target.a((a_2) dialog);
      }
    }
  }
}
