// Stand-in for the chart library's point marker styles (org.a.a.j): only the circle marker the app
// uses; not the real library.
package org.a.a;

public enum j {
  CIRCLE
}
