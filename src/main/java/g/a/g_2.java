/*
 * Extends `l.i.d` with `f`, which takes a Throwable and returns a boolean.
 */
package g.a;

public interface g_2<T> extends l.i.d<T> {

    boolean f(Throwable th);
}
