/*
 * Marker annotation with no members; lacking @Retention, it stays in class files and is not
 * visible to runtime reflection.
 */
package app.annotations;

public @interface Internal {}
