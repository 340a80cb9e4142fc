/*
 * Holds a single public mutable int, count, which starts at zero and which callers change
 * directly.
 */
package app.counter;

public final class Counter {
    public int count = 0;
}
