/*
 * Marker for nine-parameter functions returning R; declares no invoke operator.
 */
package functional

interface NineArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> : Function<R>
