package app.cast;

import Ma.a_2;

// Always fails with a ClassCastException.
public final class CastingConverter extends a_2 {
    /**
     * value is ignored, including null; every call ends in the throw.
     */
    public final Object r(Object value) {
        throw new ClassCastException();
    }

}
