/*
 * validateAmount receives the field itself, so it can both read and change the text.
 */
package listeners;

import android.widget.EditText;

/**
 * A calculator: checks the typed amount and handles a request's failing status code.
 */
public interface HttpStatusListener {
    void handleHttpStatus(int code);

    void validateAmount(EditText amount);
}
