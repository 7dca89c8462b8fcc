package app.dispatch;

import java.util.ArrayList;

import app.auth.AuthSession;
import app.collection.SimpleMap;
import app.function.Consumer;

/**
 * kind 0 hands the result to an AuthSession. Any other kind delivers it to the listeners
 * registered under the String key in payload.
 */
public final class PendingResultConsumer implements Consumer {
    public final int kind;
    public final Object payload;

    public PendingResultConsumer(int kind, Object session) {
        this.kind = kind;
        this.payload = session;
    }

    @Override
    public final void accept(Object result) {
        if(this.kind != 0) {
            RequestResult value = (RequestResult) result;
            ArrayList listeners;
            // The entry is removed under the lock and the listeners are called after it is
            // released. Each list fires once, and a later result for the same key returns early.
            synchronized(RequestRegistry.lock) {
                SimpleMap callbacks = RequestRegistry.pending;
                listeners = (ArrayList) callbacks.get((String) this.payload);
                if(listeners == null) {
                    return;
                }
                callbacks.remove((String) this.payload);
            }
            for(int g = 0; g < listeners.size(); g++) {
                ((Consumer) listeners.get(g)).accept(value);
            }
        } else {
            RequestResult resultStatus = (RequestResult) result;
            if(resultStatus == null) {
                // A null result becomes RequestResult(-3), so onRequestResult never receives null.
                resultStatus = new RequestResult(-3);
            }
            ((AuthSession) this.payload).onRequestResult(resultStatus);
        }
    }
}
