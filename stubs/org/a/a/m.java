// Stand-in for the chart library's round (pie-like) chart type (org.a.a.m): only its renderer
// getter, which the touch handlers reach through a cast; the app never makes one; not the real
// library.
package org.a.a;

public abstract class m extends a_2 {

  /** The renderer of the chart. */
  public abstract org.a.c.b a();
}
