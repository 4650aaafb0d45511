// Stand-in for the charset detector's first detector (a.a.a.a.d): guesses the charset of the
// start of a stream with juniversalchardet (org.mozilla.universalchardet.UniversalDetector) and
// leaves the stream where it was (mark/reset); not the real library.
package a.a.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.mozilla.universalchardet.UniversalDetector;

public final class d {

  private static final d INSTANCE = new d();

  private d() {
  }

  /** The one instance. */
  public static d a() {
    return INSTANCE;
  }

  /**
   * Guesses the charset of the next {@code length} bytes of the stream; the stream's position is
   * kept. Gives {@link e#a()} when nothing can be told: no bytes, a stream without mark/reset
   * (it is then left unread), or no answer from juniversalchardet. Pure ASCII (juniversalchardet's
   * "US-ASCII") gives UTF-8: it reads the sample the same way and does not spoil non-ASCII text
   * later in the stream, and it is Android's default charset.
   */
  public Charset detect(InputStream in, int length) throws IOException {
    if (in == null || length <= 0 || !in.markSupported()) {
      return e.a();
    }
    byte[] buffer = new byte[length];
    int total = 0;
    in.mark(length);
    try {
      while (total < length) {
        int read = in.read(buffer, total, length - total);
        if (read < 0) {
          break;
        }
        total += read;
      }
    } finally {
      in.reset();
    }
    if (total == 0) {
      return e.a();
    }
    UniversalDetector detector = new UniversalDetector();
    detector.handleData(buffer, 0, total);
    detector.dataEnd();
    String name = detector.getDetectedCharset();
    if (name == null) {
      return e.a();
    }
    if ("US-ASCII".equalsIgnoreCase(name)) {
      return Charset.forName("UTF-8");
    }
    try {
      if (Charset.isSupported(name)) {
        return Charset.forName(name);
      }
    } catch (IllegalArgumentException ex) {
      // an illegal charset name: fall through to "unknown"
    }
    return e.a();
  }
}
