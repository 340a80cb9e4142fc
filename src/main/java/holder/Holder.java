/*
 * Mutable box whose one public field any code can read or replace.
 */
package holder;

public final class Holder {
    public Object target;
}
