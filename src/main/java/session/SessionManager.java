/*
 * Lazily created singleton whose only state is a raw, untyped list that callers add to and clear
 * directly.
 */
package session;

import java.util.ArrayList;

/**
 * Entries kept for the signed-in session; a failed token request clears them.
 */
public final class SessionManager {
    public static SessionManager instance;

    public final ArrayList entries = new ArrayList();

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }
}
