/*
 * Immutable two-slot container. Both references are fixed at construction and may be null.
 */
package pair;

public final class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
