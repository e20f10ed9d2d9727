/*
 * Supplies the edge fling and overscroll tuning values as ten float constants, each read once from
 * a debug system property that is paired with a built-in default. Because the fields are static
 * final, every caller sees the same values for as long as the class stays loaded.
 */
package config.fling;

import config.DebugProps;

public class FlingTuning {

    public static final float flingFactorEdge;

    public static final float fractionYFactorEdge;

    public static final float factorEdge;

    public static final float outEdgeFlingFactorEdge;

    public static final float reboundYFactorEdge;

    public static final float rollbackFactorEdge;

    public static final float frictionXEdge;

    public static final float frictionYEdge;

    public static final float cubicTensionEdge;

    public static final float cubicFrictionEdge;

    static {
        // Runs once, on first use of the class, so code already running does not pick up a
        // property changed afterwards.
        flingFactorEdge = DebugProps.getFloat("persist.debug.test_fling_factor_edge", 8.6f);
        fractionYFactorEdge = DebugProps.getFloat("persist.debug.test_fraction_y_factor_edge", 8.6f);
        factorEdge = DebugProps.getFloat("persist.debug.test_factor_edge", 1.8f);
        outEdgeFlingFactorEdge = DebugProps.getFloat("persist.debug.test_out_edge_fling_factor_edge", 3.3f);
        reboundYFactorEdge = DebugProps.getFloat("persist.debug.test_rebound_y_factor_edge", 15.5f);
        rollbackFactorEdge = DebugProps.getFloat("persist.debug.test_rollback_factor_edge", 10f);
        frictionXEdge = DebugProps.getFloat("persist.debug.test_friction_x_edge", 1.7f);
        frictionYEdge = DebugProps.getFloat("persist.debug.test_friction_y_edge", 2.6f);
        cubicTensionEdge = DebugProps.getFloat("persist.debug.test_cubic_tension_edge", 186f);
        cubicFrictionEdge = DebugProps.getFloat("persist.debug.test_cubic_friction_edge", 23f);
    }
}
