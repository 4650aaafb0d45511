// Stand-in for the AmbilWarna colour picker (yuku.ambilwarna.AmbilWarnaDialog): a small AlertDialog
// built in code with a preview swatch and three SeekBars (red, green, blue, tagged "red", "green",
// "blue"), starting at the given colour; OK hands the picked colour to onOk, Cancel (or backing
// out) calls onCancel; not the real library.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks a colour with three red, green and blue SeekBars from 0 to 255 under a preview swatch,
 * unlike the real AmbilWarna dialog, which picks by a hue bar and a saturation and value square;
 * OK passes the colour last set by update to onOk, and Cancel or backing out calls onCancel.
 */
public class AmbilWarnaDialog {

  /** Receives the outcome of the dialog. */
  public interface OnAmbilWarnaListener {
    void onCancel(AmbilWarnaDialog dialog);

    void onOk(AmbilWarnaDialog dialog, int color);
  }

  private final OnAmbilWarnaListener listener;
  private final AlertDialog dialog;
  private final View swatch;
  private final SeekBar red;
  private final SeekBar green;
  private final SeekBar blue;
  private final int alpha;
  private int color;

  public AmbilWarnaDialog(Context context, int color, OnAmbilWarnaListener listener) {
    this.listener = listener;
    this.color = color;
    this.alpha = Color.alpha(color);

    float density = context.getResources().getDisplayMetrics().density;
    int pad = (int) (16 * density);

    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(pad, pad, pad, pad);

    swatch = new View(context);
    swatch.setBackgroundColor(color);
    layout.addView(swatch, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

    red = addBar(context, layout, "R", "red", Color.red(color));
    green = addBar(context, layout, "G", "green", Color.green(color));
    blue = addBar(context, layout, "B", "blue", Color.blue(color));

    dialog = new AlertDialog.Builder(context)
        .setView(layout)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            if (AmbilWarnaDialog.this.listener != null) {
              AmbilWarnaDialog.this.listener.onOk(AmbilWarnaDialog.this, AmbilWarnaDialog.this.color);
            }
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            if (AmbilWarnaDialog.this.listener != null) {
              AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
            }
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface d) {
            if (AmbilWarnaDialog.this.listener != null) {
              AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
            }
          }
        })
        .create();
  }

  private SeekBar addBar(Context context, LinearLayout layout, String label, String tag, int value) {
    LinearLayout row = new LinearLayout(context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    TextView text = new TextView(context);
    text.setText(label);
    row.addView(text, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    SeekBar bar = new SeekBar(context);
    bar.setMax(255);
    bar.setProgress(value);
    bar.setTag(tag);
    bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        update();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    row.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    layout.addView(row, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return bar;
  }

  /** Takes the colour from the three bars (keeping the starting alpha) and shows it. */
  private void update() {
    if (red == null || green == null || blue == null) {
      return; // still being built
    }
    color = Color.argb(alpha, red.getProgress(), green.getProgress(), blue.getProgress());
    swatch.setBackgroundColor(color);
  }

  /** Shows the dialog. */
  public void show() {
    dialog.show();
  }

  /** Shows the dialog (the same as {@link #show()}). */
  public void c() {
    show();
  }
}
