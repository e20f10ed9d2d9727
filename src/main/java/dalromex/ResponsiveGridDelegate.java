/*
 * Lets an implementer act as a DalroMexOwner by forwarding rule setup, rule lookup, and width and
 * breakpoint filtering to the GridContainer it returns. Every default method first checks
 * getGridContainer. When that is null, which is the default, each method does nothing, returns
 * null or returns false, so an implementer must override getGridContainer for any of them to take
 * effect. setDefaultDalroMex feeds setDalroMex, which hands the implementer's
 * BreakPointChangeListener to the rule before passing the rule to the container.
 */
package dalromex;

import android.content.res.Configuration;

import dalromex.item.BreakPointChangeListener;
import responsive.grid.GridContainer;
import responsive.grid.GridEvent;

public interface ResponsiveGridDelegate extends DalroMexOwner {

    /**
     * Returns early without a container, so no default rule is built.
     */
    default void setDefaultDalroMex(DalroMex dalroMex){
        if(getGridContainer() == null){
            return;
        }
        // A null rule is replaced by a builder default, so setDalroMex always receives a rule from
        // here.
        if(null == dalroMex) {
            dalroMex = new DalroMex.DalroMexBuilder().build();
        }
        setDalroMex(dalroMex);
    }

    @Override
    default void setDalroMex(DalroMex dalroMex) {
        if(getGridContainer() != null && dalroMex != null){
            // The listener goes onto the rule before the container receives it; if
            // getBreakPointChangeListener is not overridden, this passes null to addRuleItem.
            dalroMex.addRuleItem(getBreakPointChangeListener());

            getGridContainer().setDalroMex(dalroMex);
        }
    }

    default GridContainer getGridContainer(){
        return null;
    }
    default BreakPointChangeListener getBreakPointChangeListener() {
        return null;
    }

    @Override
    default DalroMex getDalroMex() {
        if(getGridContainer() == null){
            return null;
        }
        return getGridContainer().getDalroMex();
    }

    /**
     * Both filter methods report false, meaning nothing passed, when there is no container to ask.
     */
    @Override
    default boolean filterByWidth(int viewWidth, Configuration cfg, GridEvent ev, Object delegator){
        if(getGridContainer() == null){
            return false;
        }
        return getGridContainer().filterByWidth(viewWidth, cfg, ev, delegator);
    }

    @Override
    default boolean filterBreakPoints(int[] values, Configuration cfg, GridEvent ev, Object delegator){
        if(getGridContainer() == null){
            return false;
        }
        return getGridContainer().filterBreakPoints(values, cfg, ev, delegator);
    }

}
