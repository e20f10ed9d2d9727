/*
 * Marker for eight-parameter functions returning R; declares no invoke operator.
 */
package functional

interface EightArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, R> : Function<R>
