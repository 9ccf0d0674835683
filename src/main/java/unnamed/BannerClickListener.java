/*
 * Its single method takes no arguments, so the tapped banner is not passed along.
 */
package unnamed;

/** Told when the shown banner is tapped; AutoViewPager.getCurrentRealItem() says which one. */
public interface BannerClickListener {
    void waitForLayout();
}
