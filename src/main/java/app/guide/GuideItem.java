/*
 * Pairs a title string resource id with the animation asset GuideAdapter plays.
 */
package app.guide;

public class GuideItem {
    int titleResId;
    String animationAsset;

    public GuideItem(int titleResId, String animationAsset) {
        this.titleResId = titleResId;
        this.animationAsset = animationAsset;
    }
}
