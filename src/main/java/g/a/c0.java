/*
 * Extends `w0` with one method, `E`, which takes an `l.i.d` over `T`.
 */
package g.a;

public interface c0<T> extends w0 {

    Object E(l.i.d<? super T> dVar);
}
