/*
 * Resumes `dVar` with `obj`, and for an `e0` it picks one of three routes. It may hand the `e0` to
 * its `l_3` for dispatch, queue it on the current `n1` event loop, or run it in place and then
 * drain that loop.
 */
package g.a;

import g.a.a.a;

public final class f0 {
    public static final g.a.a.o_2 b = new g.a.a.o_2("REUSABLE_CLAIMED");
    public static final g.a.a.o_2 a_4 = new g.a.a.o_2("UNDEFINED");

    public static final <T> void a(l.i.d<? super T> dVar, Object obj) {
        // Any other `dVar` is resumed in place through `e` with `obj` unchanged; no state
        // conversion is done.
        if (dVar instanceof e0) {
            e0 e0Var = (e0) dVar;
            boolean z = false;
            Object state = app.torch.core.util.CoroutineHelpers.toState(obj);
            // When `l_3.c0` accepts the context, the converted state goes into `i_4` and `h` is
            // set to 1 before `b0` receives `e0Var`, so the result is in place before the
            // dispatch.
            if (e0Var.l_3.c0(e0Var.d())) {
                e0Var.i_4 = state;
                e0Var.h = 1;
                e0Var.l_3.b0(e0Var.d(), e0Var);
                return;
            }
            n1 n1Var = n1.b;
            m0 eventLoop = n1.a();
            // If `h0` is true, `e0Var` is queued with `f0` instead of running now, with the same
            // `i_4` and `h` set up.
            if (eventLoop.h0()) {
                e0Var.i_4 = state;
                e0Var.h = 1;
                eventLoop.f0(e0Var);
                return;
            }
            // `g0(true)` is paired with `d0(true)` on each exit below, both the normal one and the
            // one where `g` throws.
            eventLoop.g0(true);
            try {
                w0 w0Var = e0Var.d().get(w0.e);
                // A `w0` in the context whose `a()` is false turns the resume into a failure built
                // from its `o()`, and `obj` is not delivered.
                if (w0Var != null && !w0Var.a()) {
                    z = true;
                    e0Var.e(app.torch.core.util.CoroutineHelpers.createFailure(w0Var.o()));
                }
                if (!z) {
                    l.i.f context = e0Var.d();
                    // The value returned by `a.c` is passed back to `a.a` in `finally`, so the
                    // context is restored even when `m.e` throws.
                    Object oldValue = a.c(context, e0Var.k);
                    try {
                        e0Var.m.e(obj);
                    } finally {
                        a.a(context, oldValue);
                    }
                }
                // Calls `i0` until it returns false, so work queued during the resume runs before
                // this method returns.
                do {
                } while (eventLoop.i0());
            } catch (Throwable th) {
                try {
                    // A throwable from the resume or the drain goes to `g`. If `g` itself throws,
                    // `d0(true)` still runs before it propagates.
                    e0Var.g(th, null);
                } catch (Throwable th2) {
                    eventLoop.d0(true);
                    throw th2;
                }
            }
            eventLoop.d0(true);
        } else {
            dVar.e(obj);
        }
    }
}
