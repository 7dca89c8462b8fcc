package app.dispatch;

/**
 * A pending request result's kind and its payload: the session (kind 0) or the String key its
 * listeners are registered under.
 */
public final class PendingResultConsumer {
    public final int kind;
    public final Object payload;

    public PendingResultConsumer(int kind, Object session) {
        this.kind = kind;
        this.payload = session;
    }
}
