/*
 * An Error subclass that carries a message and an underlying cause.
 */
package g.a;

public final class a0 extends Error {
    public a0(String str, Throwable th) {
        super(str, th);
    }
}
