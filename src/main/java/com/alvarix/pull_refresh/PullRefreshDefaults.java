/*
 * Fixed pull-to-refresh tuning values (a drag multiplier of 0.5, a threshold of 80 and an offset
 * of 56), read through a single shared instance whose private constructor prevents others.
 */
package com.alvarix.pull_refresh;

public final class PullRefreshDefaults {
    public static final float DRAG_MULTIPLIER = 0.5f;
    public static final PullRefreshDefaults INSTANCE = new PullRefreshDefaults();
    public static final int $stable = 0;
    private static final float RefreshThreshold = 80;
    private static final float RefreshingOffset = 56;

    private PullRefreshDefaults() {
    }

    public final float getRefreshThreshold_D9Ej5fM() {
        return RefreshThreshold;
    }

    public final float getRefreshingOffset_D9Ej5fM() {
        return RefreshingOffset;
    }
}
