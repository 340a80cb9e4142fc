package app.geometry;

import app.targets.Target;

public final class SlotEntry {
    public final int position;
    public final Target first;
    public final Target second;
    public final boolean enabled;

    /**
     * No argument is checked, so first and second may be null or the same Target.
     */
    public SlotEntry(int position, Target first, Target second, boolean enabled) {
        this.position = position;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
    }
}
