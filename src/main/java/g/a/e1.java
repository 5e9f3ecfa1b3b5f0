/*
 * An `l1` counterpart of `d1`, for blocks whose result is `l.g_2`. `i_4` is created once from
 * `cVar`. `T` resumes it intercepted through `f0.a`, and a throwable during that start reaches `e`
 * as a failure.
 */
package g.a;

public final class e1 extends l1 {
    public final l.i.d<l.g_2> i_4;

    public e1(l.i.f fVar, l.k.a.c<? super y, ? super l.i.d<? super l.g_2>, ? extends Object> cVar) {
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
