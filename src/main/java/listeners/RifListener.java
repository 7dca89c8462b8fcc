/*
 * Success passes a result code with its data string; failure passes only the code.
 */
package listeners;

/**
 * Receives the outcome of a sign-in step: the result with its data, or the failing status code.
 */
public interface RifListener {
    void onSessionResult(int resultCode, String data);

    void onFailure(int resultCode);
}
