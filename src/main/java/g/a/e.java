/*
 * Abstract class that combines `f` with the `i1` interface and adds no members.
 */
package g.a;

public abstract class e extends f implements i1 {
}
