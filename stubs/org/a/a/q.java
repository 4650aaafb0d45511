// Stand-in for the chart library's XY chart (org.a.a.q): keeps the dataset and the renderer it
// draws and hands out the renderer; not the real library.
package org.a.a;

public abstract class q extends a_2 {

  /** The series drawn by this chart. */
  public final org.a.b.d dataset;
  /** The renderer (axis ranges, labels, colours, per-series settings). */
  public final org.a.c.d renderer;

  protected q(org.a.b.d dataset, org.a.c.d renderer) {
    this.dataset = dataset;
    this.renderer = renderer;
  }

  /** The renderer of the chart. */
  public org.a.c.d e() {
    return renderer;
  }
}
