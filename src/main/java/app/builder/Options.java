/*
 * Mutable settings holder for level, count, offset and target, written through setters and read
 * through getters; the protected constructor limits creation to this package and to subclasses.
 */
package app.builder;

public class Options {
  private int level;

  private int count;
  private int offset;
  private Object tag;
  private Object target;

  /**
   * Fields keep Java defaults, 0 or null, until a setter runs.
   */
  protected Options() {
  }


  public int getLevel() {
    return level;
  }

  public Object getTag() {
    return tag;
  }

  public Object getTarget() {
    return target;
  }

  public int getCount() {
    return count;
  }

  public int getOffset() {
    return offset;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setTarget(Object target) {
    this.target = target;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }
}
