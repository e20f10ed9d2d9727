/*
 * Declares the hooks that a grid-indenting view or delegate may override, each with a default
 * body. The setters ignore their argument and the getters return false, 0 or null. A container
 * that overrides a setter must also override the matching getter, or that getter keeps reporting
 * the default. The four break-point methods return false, meaning no rule was applied.
 */
package responsive.grid;

import android.content.res.Configuration;

import dalromex.DalroMex;

/**
 * A view or delegate that indents its content to the column grid. The defaults describe a
 * container that does no indenting.
 */
public interface GridContainer {
    /** Recomputes the grid of the view; nothing to do by default. */
    default void updateGrid() {
    }

    default boolean isIndentSupported() {
        return false;
    }

    default void setGridIndent(boolean gridIndent) {
    }

    default boolean isGridIndent() {
        return false;
    }

    /** px */
    default int getGridIndent() {
        // The default is 0, so an implementation that keeps it adds no side indent.
        return 0;
    }

    default void resetGridIndent() {
    }

    default void resetIndent() {
    }

    default void setGridIndentListener(GridIndentListener gridIndentListener) {
    }

    default void setSplitScreen(boolean splitScreen) {
    }

    default boolean isSplitScreen() {
        return false;
    }

    default void setLeftSplitScreen(boolean leftSplitScreen) {
    }

    default boolean isLeftSplitScreen() {
        return false;
    }

    default void setCardStyle(boolean cardStyle) {
    }

    default boolean isCardStyle() {
        return false;
    }

    default void setFullColumn(boolean useFullColumn) {
    }

    default boolean isFullColumn() {
        return false;
    }

    default void setIndentType(int indentType) {
    }

    default int getIndentType() {
        return 0;
    }

    default void setIndentStyle(int indentStyle) {
    }

    default void setOffset(int offset) {
    }

    default int getOffset() {
        return 0;
    }

    default void setCustomDefaultIndent(int customDefaultIndent) {
    }

    default int getCustomDefaultIndent() {
        return 0;
    }

    default void setFoldPageMargin(int foldPageMargin) {
    }

    default int getFoldPageMargin() {
        return 0;
    }

    default void setUseDisplayCutout(boolean useDisplayCutout) {
    }

    /**
     * Returns null by default; together with getBaseStateManager below, a plain container hands
     * its callers no state and no manager.
     */
    default GridEvent getResponsiveState() {
        return null;
    }

    default void setCustomResponsiveState(GridEvent responsiveState) {
    }

    default BaseStateManager getBaseStateManager() {
        return null;
    }

    /**
     * setDalroMex stores nothing by default, so getDalroMex keeps returning null after it is
     * called.
     */
    default void setDalroMex(DalroMex dalroMex) {
    }

    default DalroMex getDalroMex() {
        return null;
    }

    /** Applies the break-point rule for a width; true when a rule was applied. */
    default boolean filterByWidth(int width, Configuration configuration, GridEvent state, Object stateProvider) {
        // By default, false tells the caller that no break-point rule was applied, for a width, a
        // sizes array or a data index alike.
        return false;
    }

    default boolean filterBreakPoints(int[] sizes, Configuration configuration, GridEvent state, Object stateProvider) {
        return false;
    }

    default boolean updateDalroMexWithArray(int[] sizes, Configuration configuration, GridEvent state, Object dataModel) {
        return false;
    }

    default boolean updateDalroMexAt(int dataIndex, Configuration configuration, GridEvent state, Object dataModel) {
        return false;
    }

    default boolean isSystemIndentSupport() {
        return false;
    }

    /**
     * A bar height of 0 and no display cutout are reported unless overridden, whatever
     * setUseDisplayCutout was given.
     */
    default int getCalculateBarHeight() {
        return 0;
    }

    default boolean getIsDisplayCutout() {
        return false;
    }

    /**
     * Receives a responsive state to bind; the default ignores it.
     */
    default void onBindResponsive(GridEvent state) {
    }
}
