/*
 * A shared single instance of `i1` whose text form is "Active".
 */
package g.a;

public final class c implements i1 {
    public static final c f = new c();

    @Override
    public String toString() {
        return "Active";
    }
}
