/*
 * Static entry points that each forward their arguments unchanged to one method of i_2 or j_2 and
 * return that result. The class keeps no state, so the methods can be called in any order.
 */
package kotlinx.coroutines;

import functional.TwoArgFunction;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class h_2 {
    public static final <T> T c(CoroutineContext coroutineContext, TwoArgFunction<? super j0_2,? super Continuation<? super T>,? extends Object> block) {
       return i_2.a(coroutineContext, block);
    }

    /**
     * Same target class as c, but the extra int and Object are passed on to i_2.b as given.
     */
    public static Object d(CoroutineContext coroutineContext, TwoArgFunction block, int mask, Object obj) {
       return i_2.b(coroutineContext, block, mask, obj);
    }

    public static final o1_2 a(j0_2 $this$launch, CoroutineContext context, CoroutineStart start, TwoArgFunction<? super j0_2,? super Continuation<? super kotlin.u_2>,? extends Object> block) {
       return j_2.a($this$launch, context, start, block);
    }

    /**
     * Like a, with the extra int and Object handed to j_2.b untouched.
     */
    public static o1_2 b(j0_2 coroutineScope, CoroutineContext coroutineContext, CoroutineStart coroutineStart, TwoArgFunction twoArgFunction, int i, Object obj) {
       return j_2.b(coroutineScope, coroutineContext, coroutineStart, twoArgFunction, i, obj);
    }

    public static final <T> Object e(CoroutineContext coroutineContext, TwoArgFunction<? super j0_2,? super Continuation<? super T>,? extends Object> block, Continuation<? super T> $completion) {
       return j_2.c(coroutineContext, block, $completion);
    }
}
