/*
 * Marker annotation with no members; with default retention it cannot be read reflectively at
 * runtime.
 */
package app.annotations;

public @interface Sensitive {}
