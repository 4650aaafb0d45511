// Stand-in for the AmbilWarna colour picker's listener under its obfuscated name
// (yuku.ambilwarna.h), used with yuku.ambilwarna.a_2: a(dialog, color) is "OK", a(dialog) is
// "cancel"; not the real library.
package yuku.ambilwarna;

public interface h {

  /** The colour was picked (OK). */
  void a(a_2 dialog, int color);

  /** The dialog was cancelled. */
  void a(a_2 dialog);
}
