/*
 * equals and hashCode both use type and qualifier, so one type under two qualifiers gives two
 * distinct keys. toString prints just the type name for the default Qualifier, and otherwise
 * prefixes @ and the qualifier name.
 */
package app.qualifier;

/**
 * Composite (type, qualifier) key.
 *
 * Static factory `of(type)` uses the default @Qualifier.
 */
public final class QualifiedType {
    public final Class type;
    public final Class qualifier;

    /**
     * Arguments come qualifier first, then type; neither may be null, since equals and hashCode
     * call methods on both.
     */
    public QualifiedType(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    public static QualifiedType of(Class type) {
        return new QualifiedType(Qualifier.class, type);
    }

    @Override public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        QualifiedType that = (QualifiedType) other;
        // Comparing type first returns early on the commoner mismatch before the qualifier is
        // checked.
        if (!type.equals(that.type)) return false;
        return qualifier.equals(that.qualifier);
    }

    @Override public final int hashCode() {
        int h = type.hashCode();
        // Combines as 31 × type hash + qualifier hash, so swapping the two classes usually changes
        // the hash.
        h = h * 31 + qualifier.hashCode();
        return h;
    }

    @Override public final String toString() {
        if (qualifier == Qualifier.class) return type.getName();
        return "@" + qualifier.getName() + " " + type.getName();
    }
}
