/*
 * Mutable holder for a pair of float offsets along x and y.
 */
package app.ui;

public class FloatOffset {
  public float offsetX;
  public float offsetY;
}
