/*
 * Marker annotation with no members; having no @Retention, it is absent from runtime reflection.
 */
package app.annotations;

public @interface Testable {}
