/*
 * Decides between suspending and resuming through `_decision`, and whichever of `W` or `R` moves
 * it off 0 first wins. If `W` wins (0 to 1), it returns `COROUTINE_SUSPENDED` and a later `R`
 * resumes `i_4`. If `R` wins (0 to 2), it does nothing, and `W` then reads the finished state from
 * `v` through `c1.a`.
 */
package g.a;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class g0<T> extends g.a.a.n_2<T> {
    /**
     * The field name string must match `_decision` exactly, or `newUpdater` throws when the class
     * loads.
     */
    public static final AtomicIntegerFieldUpdater j = AtomicIntegerFieldUpdater.newUpdater(g0.class, "_decision");
    // 0 = undecided, 1 = suspended first, 2 = resumed first
    private volatile int _decision = 0;

    public g0(l.i.f fVar, l.i.d<? super T> dVar) {
        super(fVar, dVar);
    }

    public final Object W() {
        boolean z = false;
        // The CAS is retried on failure, since `R` may change the field from another thread. A
        // value of 1 means `W` already ran, which throws.
        while (true) {
            int i = this._decision;
            if (i != 0) {
                if (i != 2) {
                    throw new IllegalStateException("Already suspended".toString());
                }
                break;
            } else if (j.compareAndSet(this, 0, 1)) {
                z = true;
                break;
            }
        }
        if (z) {
            return l.i.i.a.COROUTINE_SUSPENDED;
        }
        // Reached only in state 2. A `p_2` state holds a throwable in its `a` field, which is
        // rethrown; any other state is returned as the result.
        Object state = c1.a(v());
        if (!(state instanceof p_2)) {
            return state;
        }
        throw sneakyThrow(((p_2) state).a);
    }

    @Override
    public void R(Object obj) {
        boolean z = false;
        // 0 to 2 means the result came before `W`; this method returns and leaves `W` to read it.
        // Seeing 2 means `R` already ran, which throws.
        while (true) {
            int i = this._decision;
            if (i == 0) {
                if (j.compareAndSet(this, 0, 2)) {
                    z = true;
                    break;
                }
            } else if (i != 1) {
                throw new IllegalStateException("Already resumed".toString());
            } else {
                break;
            }
        }
        if (z) {
            return;
        }
        // State 1: `W` already returned the suspension marker, so `i_4` is resumed with `obj` as
        // adjusted by `recoverResult`, through `f0.a`'s routes.
        f0.a(app.torch.core.util.CoroutineHelpers.intercepted(this.i_4), app.torch.core.util.CoroutineHelpers.recoverResult(obj, this.i_4));
    }

    @Override
    public void h(Object obj) {
        // Shares `R`'s once-only check, so a resume through `h` also counts toward "Already
        // resumed".
        R(obj);
    }

    // Rethrows any throwable without declaring it.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to `E` is erased, so any throwable escapes without a throws clause. The return
        // type only lets callers write "throw".
        throw (E) thrown;
    }
}
