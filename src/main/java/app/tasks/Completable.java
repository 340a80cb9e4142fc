/*
 * Single-method callback whose complete() takes no arguments and returns nothing.
 */
package app.tasks;

public interface Completable {

    void complete();
}
