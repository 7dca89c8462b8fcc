package app.dispatch;

import java.util.ArrayList;
import java.util.List;

import androidx.emoji2.text.EmojiCompat;

import app.glide.AppUtils;

/**
 * The payload's type depends on kind and is cast without checks, so each kind must be built with a
 * matching payload.
 */
public final class CallbackTask implements Runnable {
    //Task kinds:
    //1: dispatch the init callbacks
    public final Object payload;
    public final int kind;
    public final int arg;

    public CallbackTask(int arg, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.arg = arg;
    }

    /**
     * Copies the list so later changes to the caller's list don't affect the run. kind is fixed at
     * 1, and only LOAD_STATE_SUCCEEDED triggers onInitialized. throwable is not stored.
     */
    public CallbackTask(List initCallbacks, int loadState, Throwable throwable) {
        this.kind = 1;
        AppUtils.checkNotNull(initCallbacks, "initCallbacks cannot be null");
        this.payload = new ArrayList(initCallbacks);
        this.arg = loadState;
    }

    @Override
    public void run() {
        int kind = this.kind;
        if (kind == 1) {
                ArrayList inits = (ArrayList) this.payload;
                int loadState = this.arg;
                int initCallbacksCount = inits.size();
                if (loadState != EmojiCompat.LOAD_STATE_SUCCEEDED) {
                    //on failure only the callbacks' null check remains
                    for (int idx = 0; idx < initCallbacksCount; idx++) {
                        ((EmojiCompat.InitCallback) inits.get(idx)).getClass();
                    }
                    return;
                } else {
                    // Calls onInitialized on every callback, in list order.
                    for (int idx = 0; idx < initCallbacksCount; idx++) {
                        ((EmojiCompat.InitCallback) inits.get(idx)).onInitialized();
                    }
                    return;
                }
        }
    }
}
