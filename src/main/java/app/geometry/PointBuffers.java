/*
 * Pairs a float vertex array with an int index array, storing the given array references rather
 * than copies of them.
 */
package app.geometry;

public final class PointBuffers {
    public final float[] vertices;
    public final int[] indices;

    public PointBuffers(float[] vertices, int[] indices) {
        this.vertices = vertices;
        this.indices = indices;
    }
}
