/*
 * Plain mutable holder with public fields, handed whole to LoginListener callbacks.
 */
package network;

/**
 * The outcome of one backend request: status code, body (read only for 200) and the error text.
 */
public final class ApiResponse {
    public String body;
    public int statusCode;
    public String errorMessage;
}
