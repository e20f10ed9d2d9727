/*
 * Static forwarders with no state of their own. f hands its arguments to s1_2.a, and every other
 * method passes them to a method of t1_2, returning that result where there is one.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;

public final class r1_2 {
    /**
     * Letters do not match between the classes: h calls t1_2.g, i calls t1_2.h, j calls t1_2.i and
     * g calls t1_2.f. Check the target before changing a call.
     */
    public static final void h(CoroutineContext $this$ensureActive) {
      t1_2.g($this$ensureActive);
    }

    public static final void c(CoroutineContext $this$cancelCoroutine, CancellationException cause) {
       t1_2.c($this$cancelCoroutine, cause);
    }

    /**
     * The int and Object go to t1_2.e unchanged.
     */
    public static void e(CoroutineContext coroutineContext, CancellationException cancellationException, int i, Object obj) {
       t1_2.e(coroutineContext, cancellationException, i, obj);
    }

    public static final void i(o1_2 $this$cancelChildren) {
      t1_2.h($this$cancelChildren);
    }

    public static final void d(CoroutineContext $this$cancelChildrenOfContext, CancellationException cause) {
       t1_2.d($this$cancelChildrenOfContext, cause);
    }

    public static final o1_2 j(CoroutineContext coroutineContext) {
       return t1_2.i(coroutineContext);
    }

    public static final x_2 a(o1_2 $this$cancellationHandle) {
       return t1_2.a($this$cancellationHandle);
    }

    public static x_2 b(o1_2 job, int i, Object obj) {
       return t1_2.b(job, i, obj);
    }

    public static final void f(n_2<?> cancellableContinuation, Future<?> future) {
       s1_2.a(cancellableContinuation, future);
    }

    public static final u0_2 g(o1_2 $this$invokeOnJobCompletion, u0_2 block) {
       return t1_2.f($this$invokeOnJobCompletion, block);
    }
}
