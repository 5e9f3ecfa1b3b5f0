/*
 * A `g.a.a.f` that also implements `s0`; `a()` always returns true and `b()` returns itself.
 */
package g.a;

public final class g1 extends g.a.a.f implements s0 {
    @Override
    public boolean a() {
        return true;
    }

    @Override
    public g1 b() {
        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
