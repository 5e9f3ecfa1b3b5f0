/*
 * Abstract function from Throwable to `l.g_2`; subclasses implement `a`.
 */
package g.a;

public abstract class f implements l.k.a.b<Throwable, l.g_2> {
    public abstract void a(Throwable th);
}
