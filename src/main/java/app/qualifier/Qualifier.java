package app.qualifier;

/**
 * Default qualifier, used for types that carry no other qualifier.
 */
public @interface Qualifier {}
