/*
 * One class serves two roles: it holds the arguments for RequestTask, and, when built with an
 * Activity and a station, it handles clicks in the report dialog. Each request method fills the
 * public fields and then calls send, which picks the Context for the URL and starts a task of the
 * given kind with this object. The fields must be set before send, because the task reads them
 * from here. Each option row in the dialog carries a state status and option pair as its tag, and
 * onClick turns the tapped pair into a LoginState report.
 */
package requests;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import app.access.DispatchClickListener;
import app.api.tasks.RequestConfig;
import app.api.tasks.RequestTask;
import app.model.FuelStation;
import app.model.StateOption;
import app.model.StationState;
import listeners.CodeAccessListener;
import listeners.RifListener;
import login.LoginState;
import ve.jmtsolutiontechnologyca.vepdv.R;

/**
 * A request's arguments, read by RequestTask: context is the Context (for the stations request the
 * fragment, with the Context in slot), tag the listener or location, slot and value the fields
 * sent. Made for a station, it is also the state report dialog, whose options send the report.
 */
public final class RequestParams implements View.OnClickListener {
    public Object context;
    public Object slot;
    public Object tag;
    public Object value;
    public Object dialog;
    public FuelStation station;

    public RequestParams() {
    }

    public RequestParams(int kind) {
    }

    public RequestParams(Activity activity, FuelStation station) {
        this.context = activity;
        this.station = station;
    }

    private void send(int type, String path) {
        // Kind 3 comes from the stations screen, where context holds the fragment, so the Context
        // is taken from slot instead. Every other kind uses context.
        Context ctx = (Context) (type == 3 ? slot : context);
        new RequestTask(type, this).execute((Object[]) new String[]{RequestConfig.url(ctx, path)});
    }

    /**
     * Checks the SMS code for the identification; the activity hears the outcome.
     */
    public void validateCode(Activity activity, String identification, String code) {
        this.context = activity;
        // context must be set before the retry call, since send reads it to build the URL for kind
        // 1.
        retryCodeAccess((CodeAccessListener) activity, identification, code);
    }

    public void retryCodeAccess(CodeAccessListener listener, String identification, String code) {
        this.tag = listener;
        this.slot = identification;
        this.value = code;
        send(1, "/code");
    }

    /**
     * Checks the password of the identification.
     */
    public void checkPassword(Activity activity, String identification, String password) {
        this.context = activity;
        retryRifCheck((RifListener) activity, identification, password);
    }

    public void retryRifCheck(RifListener listener, String identification, String password) {
        this.tag = listener;
        this.slot = identification;
        this.value = password;
        send(5, "/password");
    }

    /**
     * The stations near the location that match the selections; context must be the fragment and
     * slot its Context.
     */
    public void requestFuelStations(Location location, List selections) {
        this.tag = location;
        this.value = selections;
        send(3, "/stations");
    }

    /**
     * Rates one service of a station, from "1" to "5".
     */
    public void rate(Context context, String trade, String service, String rating) {
        this.context = context;
        this.slot = trade;
        this.tag = service;
        this.value = rating;
        send(7, "/rating");
    }

    /**
     * Opens the report dialog: one row per option of each of the station's states.
     */
    public void open() {
        Activity activity = (Activity) context;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_report, null);
        LinearLayout rows = view.findViewById(R.id.report_options);
        // Rows are added in state order, then option order. Each row's tag keeps its state's
        // status and its option number, which onClick reads back.
        for (Object s : station.states) {
            StationState state = (StationState) s;
            for (Object o : state.options) {
                StateOption option = (StateOption) o;
                TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_report_option, rows, false);
                row.setText(option.name);
                row.setTag(new int[]{state.status, option.option});
                row.setOnClickListener(this);
                rows.addView(row);
            }
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(new DispatchClickListener(5, this));
        // The shown dialog is kept in dialog so that onClick can dismiss it.
        dialog = new AlertDialog.Builder(activity).setView(view).show();
    }

    /**
     * A tapped option reports it for its state and closes the dialog.
     */
    @Override
    public void onClick(View view) {
        int[] pair = (int[]) view.getTag();
        // The station id is sent as a decimal string in the trade slot, and the report goes out
        // through a fresh LoginState. The dialog then closes without waiting for the answer.
        new LoginState(8).report((Context) context, String.valueOf(station.id), pair[0], pair[1]);
        ((AlertDialog) dialog).dismiss();
    }
}
