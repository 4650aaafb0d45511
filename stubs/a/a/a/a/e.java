// Stand-in for the charset detector's "unknown charset" marker (a.a.a.a.e): a Charset named "void"
// that stands for "no charset could be detected"; it cannot encode or decode; not the real
// library.
package a.a.a.a;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public final class e extends Charset {

  private static final e INSTANCE = new e();

  private e() {
    super("void", null);
  }

  /** The one instance. */
  public static e a() {
    return INSTANCE;
  }

  @Override
  public boolean contains(Charset cs) {
    return false;
  }

  @Override
  public CharsetDecoder newDecoder() {
    throw new UnsupportedOperationException("The unknown charset cannot decode");
  }

  @Override
  public CharsetEncoder newEncoder() {
    throw new UnsupportedOperationException("The unknown charset cannot encode");
  }

  @Override
  public boolean canEncode() {
    return false;
  }
}
