/*
 * Unchecked exception that wraps another throwable as its cause.
 */
package app.tasks;

public final class TaskFailure extends RuntimeException {
    public TaskFailure(Throwable cause) {
        super(cause);
    }
}
