/*
 * A stateless single instance for `j0` and `k_2`: `j` does nothing, `l` always returns false, and
 * its text is "NonDisposableHandle".
 */
package g.a;

public final class h1 implements j0, k_2 {
    public static final h1 f = new h1();

    @Override
    public String toString() {
        return "NonDisposableHandle";
    }

    @Override
    public void j() {
    }

    @Override
    public boolean l(Throwable th) {
        return false;
    }
}
