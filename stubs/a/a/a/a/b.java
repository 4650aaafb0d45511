// Stand-in for the charset detector proxy (a.a.a.a.b): a singleton holding a list of detectors;
// detection asks them in the order added and gives the first answer other than the unknown
// charset (e.a()); the stream's position is kept; not the real library.
package a.a.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class b {

  private static final b INSTANCE = new b();

  private final List<d> detectors = new CopyOnWriteArrayList<d>();

  private b() {
  }

  /** The one instance. */
  public static b a() {
    return INSTANCE;
  }

  /** Adds a detector (once); true if it was added. */
  public boolean a(d detector) {
    if (detector == null || detectors.contains(detector)) {
      return false;
    }
    return detectors.add(detector);
  }

  /**
   * The charset of the next {@code length} bytes of the stream, or {@link e#a()} if no detector
   * can tell; the stream's position is kept.
   */
  public Charset detect(InputStream in, int length) throws IOException {
    for (d detector : detectors) {
      Charset found = detector.detect(in, length);
      if (found != null && !e.a().equals(found)) {
        return found;
      }
    }
    return e.a();
  }

  /** The same as {@link #detect(InputStream, int)}. */
  public Charset detectCharset(InputStream in, int length) throws IOException {
    return detect(in, length);
  }
}
