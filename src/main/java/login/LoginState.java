/*
 * Holds one request's arguments in public untyped fields and starts a RequestTask with itself, so
 * the task reads context, receiver and listener back from this object after the call. login and
 * report fill the fields first and then execute with kind 4 or 8 and the built URL; report also
 * passes status and option as decimal strings.
 */
package login;

import android.content.Context;

import app.api.tasks.RequestConfig;
import app.api.tasks.RequestTask;
import listeners.LoginListener;

/**
 * A request's arguments, read by RequestTask: context is the Context, receiver the identification
 * (or the station's trade code) and listener the sign-in screen.
 */
public final class LoginState {
    public Object context;
    public Object receiver;
    public Object listener;
    public final int kind;

    public LoginState(int kind) {
        this.kind = kind;
    }

    /**
     * Asks for the security image of the identification; the activity hears the answer.
     */
    public void login(Context activity, String identification) {
        this.context = activity;
        // The activity must be stored in context before retryLogin runs, because retryLogin builds
        // the URL from that field.
        retryLogin((LoginListener) activity, identification);
    }

    public void retryLogin(LoginListener listener, String identification) {
        this.listener = listener;
        this.receiver = identification;
        new RequestTask(4, this).execute((Object[]) new String[]{RequestConfig.url((Context) context, "/identification")});
    }

    /**
     * Reports the option of a state of the station with this trade code.
     */
    public void report(Context context, String trade, int status, int option) {
        this.context = context;
        this.receiver = trade;
        // The status and option travel as extra URL-array entries after the URL, for example "3"
        // and "2" for status 3, option 2.
        new RequestTask(8, this).execute((Object[]) new String[]{RequestConfig.url(context, "/state"), String.valueOf(status), String.valueOf(option)});
    }
}
