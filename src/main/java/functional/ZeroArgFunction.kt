/*
 * Function type taking no arguments and returning R via invoke.
 */
package functional

interface ZeroArgFunction<R> : Function<R> {
    operator fun invoke() : R
}
