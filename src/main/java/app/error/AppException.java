/*
 * Being an IOException, it is caught by any handler of input or output errors.
 */
package app.error;

import java.io.IOException;

/**
 * An input or output failure of the app's own, such as a database copy that broke off.
 */
public final class AppException extends IOException {
    public AppException(String message) {
        super(message);
    }
}
