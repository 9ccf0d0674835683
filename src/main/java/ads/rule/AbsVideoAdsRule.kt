/*
 * Base class for video ad rules; it adds only a private class-name tag.
 */
package ads.rule

abstract class AbsVideoAdsRule : VideoAdsRule {
    private val tag = AbsVideoAdsRule::class.java.simpleName

}
