/*
 * Abstract cube base extending Cuboid with one protected size field.
 */
package oyyq.cube.cubical;

public abstract class Cube extends Cuboid {
  protected int size;
}
