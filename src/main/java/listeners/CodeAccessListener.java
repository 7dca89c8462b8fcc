/*
 * Implemented by the code screen to react to a failed code check's HTTP status.
 */
package listeners;

/**
 * The code screen: told the status of a failed code check.
 */
public interface CodeAccessListener {
    void handleStatusCode(int status);
}
