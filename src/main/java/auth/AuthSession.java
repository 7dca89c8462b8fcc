/*
 * Serves both as the app's shared session and as a small request object: the singleton holds the
 * client secret, the token pair and the filter selections, while instances built with a kind carry
 * a Context and a listener and send one backend call through RequestTask. send picks the endpoint
 * and the RequestTask type from kind; start and sendFor fill in the context and listener first,
 * and the retry methods resend without changing the kind.
 */
package auth;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.api.tasks.RequestConfig;
import app.api.tasks.RequestTask;
import app.model.FuelTypeSelection;
import app.model.ReceiveOption;
import listeners.ProfileListener;
import session.SessionHolder;

/**
 * getInstance() is the session's shared state: first is the OAuth client secret, second the token
 * pair (first the access token, second the refresh token), selections the station filters with one
 * entry per option, and selectedOptions the options checked in the open filter dialog.
 * <p>
 * An instance made with a kind is a request instead, with first the Context and second the
 * listener: 18 the signed-in user's balance (type 0), 19 the profile refresh (type 2), and the
 * two-argument form today's prices (type 6).
 */
public final class AuthSession {
    public static AuthSession instance;

    /**
     * Its meaning depends on the instance: a String on the singleton, a Context or Activity on
     * requests, cast by whoever reads it.
     */
    public Object first;
    public Object second;
    public final ArrayList selections = new ArrayList();
    public final ArrayList selectedOptions = new ArrayList();
    /**
     * Selects the endpoint in send: 18 and 19 are fixed, and every other value goes to the prices
     * call.
     */
    public final int kind;

    public AuthSession(int kind) {
        this.kind = kind;
    }

    public AuthSession(Context context, Object listener) {
        this(6);
        this.first = context;
        this.second = listener;
    }

    public AuthSession(Context context, Object listener, int kind, boolean flag) {
        this(kind);
        this.first = context;
        this.second = listener;
    }

    /**
     * Not synchronized. The token pair is itself an AuthSession whose first and second start as
     * empty strings, and selections gets one unchecked entry per ReceiveOption in declaration
     * order.
     */
    public static AuthSession getInstance() {
        if (instance == null) {
            AuthSession session = new AuthSession(0);
            AuthSession tokens = new AuthSession(0);
            tokens.first = "";
            tokens.second = "";
            session.first = "";
            session.second = tokens;
            for (ReceiveOption option : ReceiveOption.values()) {
                session.selections.add(new FuelTypeSelection(option, false));
            }
            instance = session;
        }
        return instance;
    }

    /**
     * Refreshes the signed-in user's profile for the activity, which listens.
     */
    public void start(Activity activity) {
        this.first = activity;
        this.second = activity;
        send();
    }

    /**
     * Refreshes the profile for a fragment that listens. With nobody signed in there is no profile
     * to refresh, and the fragment hears at once that it may go on.
     */
    public void sendFor(Fragment fragment) {
        this.first = fragment.getActivity();
        this.second = fragment;
        // Checked before sending, so a signed-out caller makes no request here.
        if (SessionHolder.getInstance().userProfile == null) {
            ((ProfileListener) fragment).onDataChanged();
            return;
        }
        send();
    }

    public void send() {
        // Throws ClassCastException if first still holds the singleton's String secret, so send
        // belongs on request instances only.
        Context context = (Context) first;
        switch (kind) {
            case 18:
                new RequestTask(0, this).execute((Object[]) new String[]{RequestConfig.url(context, "/balance")});
                break;
            case 19:
                new RequestTask(2, this).execute((Object[]) new String[]{RequestConfig.url(context, "/profile")});
                break;
            default:
                new RequestTask(6, this).execute((Object[]) new String[]{RequestConfig.url(context, "/prices")});
                break;
        }
    }

    /**
     * After a 401: the failed request already queued a new token, so the request is sent again
     * behind it.
     */
    public void refreshAndRetry() {
        send();
    }

    /**
     * The listener is replaced before resending, so the retry's answer goes to the new listener.
     */
    public void refreshAndRetryProfile(ProfileListener listener) {
        this.second = listener;
        send();
    }
}
