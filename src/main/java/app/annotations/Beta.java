/*
 * Marker annotation with no members; without @Retention it is kept in class files but cannot be
 * read through reflection at runtime.
 */
package app.annotations;

public @interface Beta {}
