/*
 * An `n0` whose `j0` returns the Thread given at construction.
 */
package g.a;

public final class d extends n0 {

    public final Thread l;

    public d(Thread thread) {
        this.l = thread;
    }

    @Override
    public Thread j0() {
        return this.l;
    }
}
