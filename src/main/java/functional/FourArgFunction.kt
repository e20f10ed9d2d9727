/*
 * Function type taking four arguments and returning R via invoke.
 */
package functional

interface FourArgFunction<P1, P2, P3, P4, R> : Function<R> {
    operator fun invoke(arg1 : P1, arg2 : P2, arg3 : P3, arg4 : P4) : R
}
