package oyyq.cube.cubical;

/**
 * 长方体类魔方的共同父类.
 */
public abstract class Cuboid {
  /**
   * 转动某一层.
   *
   * @param axis   轴(面)编号
   * @param layer  层号
   * @param offset 转动量(顺时针四分之一圈的次数)
   */
  public abstract void move(int axis, int layer, int offset);
}
