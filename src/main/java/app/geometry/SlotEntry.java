package app.geometry;

/**
 * Immutable record of an int position, two untyped Object values and an enabled flag; each is set
 * once by the constructor and exposed as a public final field.
 */
public final class SlotEntry {
    public final int position;
    public final Object first;
    public final Object second;
    public final boolean enabled;

    public SlotEntry(int position, Object first, Object second, boolean enabled) {
        this.position = position;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
    }
}
