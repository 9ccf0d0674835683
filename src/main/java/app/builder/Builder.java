/*
 * Fills one Options object through chained with* calls, each returning this, and hands that same
 * object out from build.
 */
package app.builder;

public class Builder extends BuilderBase {
  private Options options;
 
  public Builder() {
    this.options = new Options();
  }

  public Builder withLevel(int level ) {
    options.setLevel(level);
    return this;
  }

  public Builder withTarget(Object target) {
    options.setTarget(target);
    return this;
  }

  public Builder withCount(int count) {
    options.setCount(count);
    return this;
  }

  public Builder withOffset(int offset) {
    options.setOffset(offset);
    return this;
  }

  /* build Options */
  public Options build() {
    // No copy is made, so with* calls made after build still change the Options already returned.
    return options;
  }
}
