/*
 * A `d0` that, at construction, builds `i_4` from block `cVar` with
 * `CoroutineHelpers.createCoroutine`. `T` resumes the intercepted `i_4` with `l.g_2.a` through
 * `f0.a`. Any throwable from that start is passed to `e`, wrapped by `createFailure`.
 */
package g.a;

public final class d1<T> extends d0<T> {
    public final l.i.d<l.g_2> i_4;

    public d1(l.i.f fVar, l.k.a.c<? super y, ? super l.i.d<? super T>, ? extends Object> cVar) {
        super(fVar, false);
        this.i_4 = app.torch.core.util.CoroutineHelpers.createCoroutine(cVar, this, this);
    }

    @Override
    public void T() {
        try {
            f0.a(app.torch.core.util.CoroutineHelpers.intercepted(this.i_4), l.g_2.a);
        } catch (Throwable th) {
            e(app.torch.core.util.CoroutineHelpers.createFailure(th));
        }
    }
}
