/*
 * Unchecked exception carrying a message, with an optional cause; callers need not declare it.
 */
package app.qualifier;

public final class ConfigurationException extends RuntimeException {
    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
