/*
 * Carries the Context and the grant choice for one token request; RequestConfig.execute builds it
 * from whether a user profile exists.
 */
package app.api.tasks;

import android.content.Context;

/**
 * An OAuth token request: with clientCredentials the app asks for itself, otherwise for the
 * signed-in user.
 */
public final class TokenRequest {
    public final Context context;
    public final boolean clientCredentials;

    public TokenRequest(Context context, boolean clientCredentials) {
        this.context = context;
        this.clientCredentials = clientCredentials;
    }
}
