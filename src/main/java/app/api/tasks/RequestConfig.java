/*
 * Builds backend URLs from the server_url string resource and starts OAuth token requests on a
 * RequestTask of type TOKEN_TASK; initialize stores the client secret in the shared AuthSession's
 * first field before its first token request.
 */
package app.api.tasks;

import android.content.Context;

import auth.AuthSession;
import session.SessionHolder;
import ve.jmtsolutiontechnologyca.vepdv.vePDV;

import ve.jmtsolutiontechnologyca.vepdv.R;

/**
 * The backend's addresses and the OAuth client. initialize() runs at start: it reads the client
 * secret setting and asks for a token; execute() asks for a new one, after a 401.
 */
public final class RequestConfig {
    public static final int TOKEN_TASK = 9;

    /**
     * The endpoint path appended to the server URL resource, e.g. "/prices".
     */
    public static String url(Context context, String path) {
        // Plain concatenation: the path must start with a slash, and no slash is trimmed from the
        // resource, so "/prices" gives the server URL followed by "/prices".
        return context.getString(R.string.server_url) + path;
    }

    public void initialize() {
        Context context = vePDV.appContext;
        AuthSession.getInstance().first = context.getString(ve.jmtsolutiontechnologyca.vepdv.R.string.client_secret);
        execute();
    }

    /**
     * A stored refresh token is used when there is one; otherwise the signed-in user's credentials,
     * or the client's own when nobody is signed in.
     */
    public void execute() {
        Context context = vePDV.appContext;
        // clientCredentials is true exactly when SessionHolder holds no user profile.
        TokenRequest request = new TokenRequest(context, SessionHolder.getInstance().userProfile == null);
        new RequestTask(TOKEN_TASK, request).execute((Object[]) new String[]{url(context, "/oauth/token")});
    }
}
