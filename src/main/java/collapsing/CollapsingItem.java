package collapsing;

/**
 * One element that follows a collapsing header (a title, a logo, the tab indicator). The tab
 * layout keeps one for its indicator; it sets nothing on it yet.
 */
public class CollapsingItem {
}
