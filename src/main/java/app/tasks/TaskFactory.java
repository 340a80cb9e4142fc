/*
 * Builds a com.google.android.gms Task from an untyped resource, possibly throwing
 * FileNotFoundException.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.io.FileNotFoundException;

public interface TaskFactory {

    Task createTask(Object resource) throws FileNotFoundException;
}
