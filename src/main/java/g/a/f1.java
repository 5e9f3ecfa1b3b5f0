package g.a;

/**
 * Abstract, with no members; it only adds a type on top of w.
 */
public abstract class f1 extends w {
}
