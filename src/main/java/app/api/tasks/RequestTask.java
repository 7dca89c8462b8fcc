/*
 * Sends one authenticated form POST and routes the reply back to the screen or listener that asked
 * for it, with the kind of request picked by taskType. doInBackground builds the parameters and
 * headers for that kind and returns the ImageUtils.postRequest result. onPostExecute casts that
 * result to ApiResponse and casts the context object to the type the same taskType expects. It
 * then retries through the context on 401, reports a status, or parses the JSON body into models,
 * preferences or the station database. Every branch except the default token branch sends a Bearer
 * header read from the AuthSession held as the second field of AuthSession.getInstance(), and the
 * default branch overwrites that AuthSession's fields with the tokens it receives.
 */
package app.api.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import auth.AuthSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.db.FuelStationDatabase;

import app.api.callbacks.FuelStationFragment;
import app.api.callbacks.CalculatorFragment;

import app.http.ImageUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listeners.CodeAccessListener;
import app.api.listeners.FragmentListener;
import listeners.LoginListener;
import listeners.ProfileListener;
import listeners.RifListener;

import login.LoginState;

import app.model.BalanceDetail;
import app.model.BalanceSummary;
import app.model.FuelStation;
import app.model.FuelTypeSelection;
import app.model.ReceiveOption;
import app.model.UserProfile;

import network.ApiResponse;
import network.BaseAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.RequestParams;

import session.SessionHolder;

import state.AppState;

import app.glide.AppUtils;

import ve.jmtsolutiontechnologyca.vepdv.activities.CodeAccessActivity;
import ve.jmtsolutiontechnologyca.vepdv.activities.LoginActivity;

import ve.jmtsolutiontechnologyca.vepdv.R;

// Runs one API request, chosen by taskType, and hands the result to the object it was created for
public final class RequestTask extends BaseAsyncTask {
    /**
     * Selects the branch in both doInBackground and onPostExecute. Values 0 through 8 have their
     * own branches, and every other value, negative ones included, takes the token-request default
     * branch.
     */
    public final int taskType;
    /**
     * Its runtime type must match taskType, because each branch casts it without checking. Types
     * 1, 3, 5 and 7 expect RequestParams, 2 and 6 expect AuthSession, and 4 and 8 expect
     * LoginState. Type 0 expects AuthSession only in onPostExecute, and any other value expects
     * TokenRequest. A wrong type throws ClassCastException, and in most branches that cast sits
     * outside any try.
     */
    public final Object context;

    /**
     * Keeps both values as given; nothing is read or checked until the task runs.
     */
    public RequestTask(int taskType, Object context) {
        this.taskType = taskType;
        this.context = context;
    }

    /**
     * Used only by taskType 8 on completion. A response counts as failed only when it is null, in
     * which case a generic error toast is shown through the Context held in the LoginState's
     * context field. A non-null response shows nothing, whatever its status. A failed cast or a
     * missing Context is swallowed, so the toast is simply skipped.
     */
    private final void showErrorIfNoResponse(Object result) {
        final ApiResponse response = (ApiResponse) result;
        // hideLoading runs before the null check, so the loading state is cleared whether or not
        // an error toast follows.
        this.hideLoading();
        if (response == null) {
            try {
                final Context ctx = (Context) ((LoginState) this.context).context;
                Toast.makeText(ctx, ctx.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs the request for taskType and returns the raw ImageUtils.postRequest result, which
     * onPostExecute later casts to ApiResponse. The urls argument must really be a String[] with
     * the target URL at index 0, because every branch casts the array itself; an Object[] that
     * merely holds strings would throw ClassCastException. Branch 8 also reads indexes 1 and 2.
     */
    @Override
    public final Object doInBackground(Object[] urls) {
        switch (this.taskType) {
            case 0: {
                // Only the customer hash from the session profile is sent. The context is not read
                // here, even though onPostExecute needs it to be an AuthSession for this type.
                final String url = ((String[]) urls)[0];
                final HashMap params = new HashMap();
                params.put("hashBankCustomer", SessionHolder.getInstance().userProfile.hashBankCustomer);
                final HashMap headers = new HashMap();
                // The Bearer value is the first field of the AuthSession stored as the second
                // field of AuthSession.getInstance(). The default branch of onPostExecute sets
                // that field from access_token, and every other branch repeats this same header.
                headers.put("Authorization", "Bearer " + ((AuthSession) AuthSession.getInstance().second).first);
                return ImageUtils.postRequest(url, params, headers);
            }
            case 1: {
                final RequestParams request = (RequestParams) this.context;
                final String url = ((String[]) urls)[0];
                // In this branch the RequestParams carries the Context, an optional rif in slot
                // and the typed code in value. Its tag holds the CodeAccessListener used on
                // completion.
                final Context ctx = (Context) request.context;
                final HashMap params = new HashMap();
                final String rif = (String) request.slot;
                // A null rif leaves the key out of the form entirely rather than sending an empty
                // value.
                if (rif != null) {
                    params.put("rif", rif);
                }
                // Spaces are stripped, so a code typed as "12 34" is sent as "1234". A null value
                // throws NullPointerException here, before any request is made.
                params.put("code", ((String) request.value).replace(" ", ""));
                // The token request uses the same device id helper and builds its username and
                // password from it.
                params.put("device", AppUtils.getOrCreateId(ctx));
                try {
                    // The device name comes from the secure settings key bluetooth_name. When that
                    // value is absent or empty, or the read throws, deviceName is left out and the
                    // request goes on.
                    final String deviceName = Settings.Secure.getString(ctx.getContentResolver(), "bluetooth_name");
                    if (deviceName != null && !deviceName.isEmpty()) {
                        params.put("deviceName", deviceName);
                    }
                } catch (Exception ignored) {
                }
                // String.valueOf turns a null build field into the text "null" instead of failing.
                params.put("manufacture", String.valueOf(Build.MANUFACTURER));
                params.put("model", String.valueOf(Build.MODEL));
                final HashMap headers = new HashMap();
                headers.put("Authorization", "Bearer " + ((AuthSession) AuthSession.getInstance().second).first);
                return ImageUtils.postRequest(url, params, headers);
            }
            case 2: {
                // Here the AuthSession's first field must be a Context. Its second field is the
                // ProfileListener used on completion.
                final AuthSession session = (AuthSession) this.context;
                final String url = ((String[]) urls)[0];
                final HashMap params = new HashMap();
                params.put("hashBankCustomer", SessionHolder.getInstance().userProfile.hashBankCustomer);
                final Context ctx = (Context) session.first;
                params.put("device", AppUtils.getOrCreateId(ctx));
                PackageInfo packageInfo;
                try {
                    // Only this app's own package is looked up. If the lookup fails, the stack
                    // trace is printed and versionCode is sent as "0".
                    packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    packageInfo = null;
                }
                // For example, a package with versionCode 42 sends the string "42".
                params.put("versionCode", String.valueOf((packageInfo != null) ? packageInfo.versionCode : 0));
                params.put("versionName", AppUtils.getAppVersion(ctx));
                final HashMap headers = new HashMap();
                headers.put("Authorization", "Bearer " + ((AuthSession) AuthSession.getInstance().second).first);
                return ImageUtils.postRequest(url, params, headers);
            }
            case 3: {
                final RequestParams request = (RequestParams) this.context;
                final String url = ((String[]) urls)[0];
                final HashMap params = new HashMap();
                // The request's tag must be a Location. Its latitude and longitude are sent as
                // decimal strings, so 10.5 becomes "10.5".
                params.put("latitude", String.valueOf(((Location) request.tag).getLatitude()));
                params.put("longitude", String.valueOf(((Location) request.tag).getLongitude()));
                String types = "";
                boolean acceptLtg = false;
                boolean acceptPtr = false;
                int lessTime = -1;
                // Each selection is sorted into one of four roles. ACCEPT_LT and ACCEPT_PTR set
                // flags to their selected state, so if one appears twice the last one wins.
                // LAST_10_MIN only matters when selected, and every other selected option is
                // appended to a comma-separated list. For example, A selected, LAST_10_MIN
                // selected and B selected give type "A,B" and lessTime "600000".
                for (final FuelTypeSelection fuelTypeSelection : (List<FuelTypeSelection>) request.value) {
                    if (fuelTypeSelection.option == ReceiveOption.ACCEPT_LT) {
                        acceptLtg = fuelTypeSelection.selected;
                    } else if (fuelTypeSelection.option == ReceiveOption.ACCEPT_PTR) {
                        acceptPtr = fuelTypeSelection.selected;
                    } else if (fuelTypeSelection.option == ReceiveOption.LAST_10_MIN && fuelTypeSelection.selected) {
                        // ten minutes in milliseconds
                        lessTime = 600000;
                    } else if (fuelTypeSelection.selected) {
                        // The comma goes in before each option except the first, so no leading or
                        // trailing separator is produced.
                        if (!types.isEmpty()) {
                            types = types.concat(",");
                        }
                        // The server receives each option as the text String.valueOf gives for it.
                        types = types.concat(String.valueOf(fuelTypeSelection.option));
                    }
                }
                // When no plain option is selected the type key is left out rather than sent
                // empty. The two accept flags and lessTime are likewise sent only when set, so a
                // false flag is never sent as "false".
                if (!types.isEmpty()) {
                    params.put("type", types);
                }
                if (acceptLtg) {
                    params.put("acceptLtg", String.valueOf(true));
                }
                if (acceptPtr) {
                    params.put("acceptPtr", String.valueOf(true));
                }
                if (lessTime != -1) {
                    params.put("lessTime", String.valueOf(lessTime));
                }
                final HashMap headers = new HashMap();
                headers.put("Authorization", "Bearer " + ((AuthSession) AuthSession.getInstance().second).first);
                return ImageUtils.postRequest(url, params, headers);
            }
            case 4: {
                // The LoginState's receiver holds the identification string; branch 8 uses the
                // same field as the trade value.
                final LoginState login = (LoginState) this.context;
                final String url = ((String[]) urls)[0];
                final HashMap params = new HashMap();
                params.put("identification", (String) login.receiver);
                final HashMap headers = new HashMap();
                headers.put("Authorization", "Bearer " + ((AuthSession) AuthSession.getInstance().second).first);
                return ImageUtils.postRequest(url, params, headers);
            }
            case 5: {
                final RequestParams request = (RequestParams) this.context;
                final String url = ((String[]) urls)[0];
                final HashMap params = new HashMap();
                // slot carries the identification and value carries the password, both sent as
                // form fields. tag holds the RifListener used on completion.
                params.put("identification", (String) request.slot);
                params.put("password", (String) request.value);
                final HashMap headers = new HashMap();
                headers.put("Authorization", "Bearer " + ((AuthSession) AuthSession.getInstance().second).first);
                return ImageUtils.postRequest(url, params, headers);
            }
            case 6: {
                // An empty form is posted with only the Bearer header.
                final String url = ((String[]) urls)[0];
                final HashMap params = new HashMap();
                final HashMap headers = new HashMap();
                headers.put("Authorization", "Bearer " + ((AuthSession) AuthSession.getInstance().second).first);
                return ImageUtils.postRequest(url, params, headers);
            }
            case 7: {
                final RequestParams request = (RequestParams) this.context;
                final String url = ((String[]) urls)[0];
                final HashMap params = new HashMap();
                // slot, tag and value are all cast to String here, so for this request the tag
                // carries the service text rather than a listener.
                params.put("hashBankCustomer", SessionHolder.getInstance().userProfile.hashBankCustomer);
                params.put("trade", (String) request.slot);
                params.put("service", (String) request.tag);
                params.put("rating", (String) request.value);
                final HashMap headers = new HashMap();
                headers.put("Authorization", "Bearer " + ((AuthSession) AuthSession.getInstance().second).first);
                return ImageUtils.postRequest(url, params, headers);
            }
            case 8: {
                final LoginState login = (LoginState) this.context;
                final String url = ((String[]) urls)[0];
                // The caller passes three strings: the URL, then status, then option, and the last
                // two are sent as form fields of the same name.
                final String status = ((String[]) urls)[1];
                final String option = ((String[]) urls)[2];
                final HashMap params = new HashMap();
                params.put("hashBankCustomer", SessionHolder.getInstance().userProfile.hashBankCustomer);
                params.put("trade", (String) login.receiver);
                params.put("status", status);
                params.put("option", option);
                final HashMap headers = new HashMap();
                headers.put("Authorization", "Bearer " + ((AuthSession) AuthSession.getInstance().second).first);
                return ImageUtils.postRequest(url, params, headers);
            }
            default: {
                // OAuth token request: refresh token, client credentials or password grant
                final TokenRequest request = (TokenRequest) this.context;
                final String url = ((String[]) urls)[0];
                final Context ctx = request.context;
                final HashMap params = new HashMap();
                // The grant is chosen in a fixed order. A stored non-empty refresh token always
                // wins, then the clientCredentials flag picks client_credentials, and otherwise
                // the password grant is used.
                if (!((String) ((AuthSession) AuthSession.getInstance().second).second).isEmpty()) {
                    params.put("refresh_token", (String) ((AuthSession) AuthSession.getInstance().second).second);
                    params.put("grant_type", "refresh_token");
                } else if (request.clientCredentials) {
                    params.put("grant_type", "client_credentials");
                } else {
                    params.put("grant_type", "password");
                }
                params.put("scope", "");
                params.put("client_id", "YOUR_CLIENT_ID");
                if (!request.clientCredentials) {
                    // Username and password are the customer hash and the device id joined in
                    // opposite orders: for hash "H" and id "D", the username is "HD" and the
                    // password "DH". They are added for every request without the
                    // clientCredentials flag, so a refresh grant with the flag off carries them
                    // too.
                    params.put("username", SessionHolder.getInstance().userProfile.hashBankCustomer + AppUtils.getOrCreateId(ctx));
                    params.put("password", AppUtils.getOrCreateId(ctx) + SessionHolder.getInstance().userProfile.hashBankCustomer);
                }
                // If encoding throws, the header map stays empty and the request is still sent
                // without an Authorization header.
                final HashMap headers = new HashMap();
                try {
                    // Basic credentials take the standard alphabet on one line (NO_WRAP). The value
                    // after the colon comes from the first field of AuthSession.getInstance().
                    final String credentials = Base64.encodeToString(("YOUR_CLIENT_ID:" + AuthSession.getInstance().first).getBytes("UTF-8"), Base64.NO_WRAP);
                    headers.put("Authorization", "Basic " + credentials.replace("\n", ""));
                } catch (Exception ignored) {
                }
                return ImageUtils.postRequest(url, params, headers);
            }
        }
    }

    /**
     * Handles the reply on completion. Most branches follow one pattern. An empty body means the
     * status alone decides: 401 hands a retry to the context object, 426 and 503 go straight to
     * the callback with no toast, and other codes get a timeout, no-network or generic toast. A
     * non-empty body with status 200 is parsed. Because the body test comes first, a 200 with an
     * empty body goes through the status checks too.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (this.taskType) {
            case 0: {
                final ApiResponse response = (ApiResponse) result;
                // Here context must be an AuthSession whose first field is a Context and second a
                // CalculatorFragment.
                final AuthSession session = (AuthSession) this.context;
                final Context ctx = (Context) session.first;
                final CalculatorFragment fragment = (CalculatorFragment) session.second;
                this.hideLoading();
                try {
                    // A non-null response is expected to have a non-null body, since isEmpty is
                    // called on it directly. A null body throws and ends in the catch with the
                    // status code.
                    if (response != null && response.body.isEmpty()) {
                        final int statusCode = response.statusCode;
                        if (statusCode == 401) {
                            // Only refreshAndRetry is called on 401; the fragment gets no call and
                            // no toast from this task.
                            session.refreshAndRetry();
                        } else if (statusCode != 426 && statusCode != 503) {
                            if (statusCode == 408) {
                                Toast.makeText(ctx, ctx.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                                fragment.handleHttpStatus(response.statusCode);
                            } else if (!AppUtils.isNetworkAvailable(ctx)) {
                                Toast.makeText(ctx, ctx.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                fragment.handleHttpStatus(response.statusCode);
                            } else {
                                Toast.makeText(ctx, ctx.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                                fragment.handleHttpStatus(response.statusCode);
                            }
                        } else {
                            fragment.handleHttpStatus(statusCode);
                        }
                    } else if (response != null && response.statusCode == 200) {
                        // Every amount starts at zero and the date at 0, so a key missing from the
                        // JSON leaves that value at zero instead of failing.
                        final BalanceSummary summary = new BalanceSummary();
                        summary.date = 0L;
                        summary.subsidizedVes = 0.0;
                        summary.internationalVes = 0.0;
                        summary.balanceVes = 0.0;
                        summary.balanceLtg = 0.0;
                        summary.balanceLtd = 0.0;
                        final JSONObject jsonObject = new JSONObject(response.body);
                        if (jsonObject.has("date")) {
                            summary.date = jsonObject.getLong("date");
                        }
                        if (jsonObject.has("internationalVes")) {
                            summary.internationalVes = jsonObject.getDouble("internationalVes");
                        }
                        if (jsonObject.has("subsidizedVes")) {
                            summary.subsidizedVes = jsonObject.getDouble("subsidizedVes");
                        }
                        // The PTR values are read but not kept in the summary. The read still
                        // matters: a value that is not a number makes getDouble throw, and the
                        // whole reply then goes to handleHttpStatus.
                        if (jsonObject.has("internationalPtr")) {
                            jsonObject.getDouble("internationalPtr");
                        }
                        if (jsonObject.has("subsidizedPtr")) {
                            jsonObject.getDouble("subsidizedPtr");
                        }
                        if (jsonObject.has("balanceVes")) {
                            summary.balanceVes = jsonObject.getDouble("balanceVes");
                        }
                        if (jsonObject.has("balancePtr")) {
                            jsonObject.getDouble("balancePtr");
                        }
                        if (jsonObject.has("balanceLtg")) {
                            summary.balanceLtg = jsonObject.getDouble("balanceLtg");
                        }
                        if (jsonObject.has("balanceLtd")) {
                            summary.balanceLtd = jsonObject.getDouble("balanceLtd");
                        }
                        fragment.showCalculatorData(summary);
                    } else {
                        // Reached for a non-empty body with a status other than 200, or for a null
                        // response, which reports -1.
                        fragment.handleHttpStatus(response != null ? response.statusCode : -1);
                    }
                } catch (Exception e) {
                    // JSON that fails to parse, or a key with the wrong type, also reports the
                    // response status, so a malformed 200 reply reaches the fragment as 200.
                    fragment.handleHttpStatus(response != null ? response.statusCode : -1);
                }
                return;
            }
            case 1: {
                final ApiResponse response = (ApiResponse) result;
                final RequestParams request = (RequestParams) this.context;
                this.hideLoading();
                // A null response, or a non-empty body with a status other than 200, matches
                // neither branch, so nothing is shown or called. Any exception outside the inner
                // try, such as a failed listener cast, is swallowed.
                try {
                    if (response != null && response.body.isEmpty()) {
                        final int statusCode = response.statusCode;
                        if (statusCode == 401) {
                            // On 401 the same listener, rif and code are handed back for another
                            // attempt.
                            request.retryCodeAccess((CodeAccessListener) request.tag, (String) request.slot, (String) request.value);
                        } else if (statusCode != 426 && statusCode != 503) {
                            // A 408 only shows the timeout toast; the activity is not told.
                            if (statusCode == 408) {
                                final Context ctx = (Context) request.context;
                                Toast.makeText(ctx, ctx.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                            } else if (statusCode != 403 && statusCode != 404) {
                                final Context ctx = (Context) request.context;
                                if (!AppUtils.isNetworkAvailable(ctx)) {
                                    Toast.makeText(ctx, ctx.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ctx, ctx.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                final Context ctx = (Context) request.context;
                                Toast.makeText(ctx, ctx.getString(R.string.wrong_code), Toast.LENGTH_SHORT).show();
                                final CodeAccessListener listener = (CodeAccessListener) request.tag;
                                if (listener != null) {
                                    ((CodeAccessActivity) listener).handleStatusCode(response.statusCode);
                                }
                            }
                        } else {
                            final CodeAccessListener listener = (CodeAccessListener) request.tag;
                            if (listener != null) {
                                ((CodeAccessActivity) listener).handleStatusCode(statusCode);
                            }
                        }
                    } else if (response != null && response.statusCode == 200) {
                        try {
                            // Gson fills the profile straight from the body, and both
                            // hashBankCustomer and rif must be non-empty for the code to count as
                            // accepted. If either is null, isEmpty throws into the catch below,
                            // which shows the generic toast.
                            final UserProfile userProfile = new Gson().fromJson(response.body, UserProfile.class);
                            if (!userProfile.hashBankCustomer.isEmpty() && !userProfile.rif.isEmpty()) {
                                SessionHolder.getInstance().userProfile = userProfile;
                                // The raw body is saved under the preference key "rif". The
                                // profile request of taskType 2 reads it back later and rebuilds
                                // the profile from it.
                                AppUtils.saveString((Context) request.context, "rif", response.body);
                                final CodeAccessListener listener = (CodeAccessListener) request.tag;
                                if (listener != null) {
                                    final Activity activity = (CodeAccessActivity) listener;
                                    // The global flag is set before the activity finishes with
                                    // RESULT_OK, so whatever handles that result sees it already
                                    // set.
                                    AppState.getInstance().codeValidated = true;
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                }
                            } else {
                                final CodeAccessListener listener = (CodeAccessListener) request.tag;
                                if (listener != null) {
                                    ((CodeAccessActivity) listener).handleStatusCode(response.statusCode);
                                }
                            }
                        } catch (Exception ex) {
                            final Context ctx = (Context) request.context;
                            Toast.makeText(ctx, ctx.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                            final CodeAccessListener listener = (CodeAccessListener) request.tag;
                            if (listener != null) {
                                ((CodeAccessActivity) listener).handleStatusCode(response.statusCode);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            case 2: {
                final ApiResponse response = (ApiResponse) result;
                final AuthSession session = (AuthSession) this.context;
                // Here the AuthSession's first field is the Context and its second the
                // ProfileListener, which may be null.
                final Context ctx = (Context) session.first;
                this.hideLoading();
                try {
                    if (response != null && response.body.isEmpty()) {
                        final int statusCode = response.statusCode;
                        // Every status except 401 ends in onRefresh. Only 408 and lost
                        // network add a toast.
                        if (statusCode == 401) {
                            session.refreshAndRetryProfile((ProfileListener) session.second);
                        } else if (statusCode != 426 && statusCode != 503) {
                            if (statusCode == 403) {
                                final ProfileListener listener = (ProfileListener) session.second;
                                if (listener != null) {
                                    listener.onRefresh();
                                }
                            } else if (statusCode == 408) {
                                Toast.makeText(ctx, ctx.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                                final ProfileListener listener = (ProfileListener) session.second;
                                if (listener != null) {
                                    listener.onRefresh();
                                }
                            } else if (!AppUtils.isNetworkAvailable(ctx)) {
                                Toast.makeText(ctx, ctx.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                final ProfileListener listener = (ProfileListener) session.second;
                                if (listener != null) {
                                    listener.onRefresh();
                                }
                            } else {
                                final ProfileListener listener = (ProfileListener) session.second;
                                if (listener != null) {
                                    listener.onRefresh();
                                }
                            }
                        } else {
                            final ProfileListener listener = (ProfileListener) session.second;
                            if (listener != null) {
                                listener.onRefresh();
                            }
                        }
                    } else if (response != null && response.statusCode == 200) {
                        final JSONObject jsonObject = new JSONObject(response.body);
                        // The profile is rebuilt from the JSON that the code access request saved
                        // under "rif". vehicle and cdlp from this reply then overwrite it, and the
                        // result is saved back, so the stored and session copies match afterwards.
                        // If the stored text yields a null profile, a write of vehicle or cdlp
                        // throws, and the catch shows the generic toast and calls onRefresh.
                        SessionHolder.getInstance().userProfile = new Gson().fromJson(AppUtils.getStringPref(ctx, "rif"), UserProfile.class);
                        if (jsonObject.has("vehicle")) {
                            SessionHolder.getInstance().userProfile.vehicle = jsonObject.getInt("vehicle");
                        }
                        if (jsonObject.has("cdlp")) {
                            SessionHolder.getInstance().userProfile.cdlp = jsonObject.getString("cdlp");
                        }
                        AppUtils.saveString(ctx, "rif", new Gson().toJson(SessionHolder.getInstance().userProfile));
                        // The reload flag is only ever set to true here; a false or missing value
                        // leaves any earlier stored value unchanged.
                        if (jsonObject.has("reloadFirebase") && jsonObject.getBoolean("reloadFirebase")) {
                            AppUtils.saveBoolean(ctx, "reloadFirebase", true);
                        }
                        final ProfileListener listener = (ProfileListener) session.second;
                        if (listener != null) {
                            listener.onDataChanged();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(ctx, ctx.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                    final ProfileListener listener = (ProfileListener) session.second;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                return;
            }
            case 3: {
                final ApiResponse response = (ApiResponse) result;
                final RequestParams request = (RequestParams) this.context;
                // The RequestParams is read differently from doInBackground's use of it. Here slot
                // must be the Context and context the FuelStationFragment, while tag and value
                // still hold the Location and selections used for a 401 retry.
                final Context ctx = (Context) request.slot;
                final FuelStationFragment fragment = (FuelStationFragment) request.context;
                this.hideLoading();
                try {
                    if (response != null && response.body.isEmpty()) {
                        final int statusCode = response.statusCode;
                        if (statusCode == 401) {
                            // On 401 the same location and selections are passed back to
                            // requestFuelStations for another attempt.
                            request.requestFuelStations((Location) request.tag, (List) request.value);
                        } else if (statusCode != 426 && statusCode != 503) {
                            if (statusCode == 408) {
                                Toast.makeText(ctx, ctx.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                                fragment.handleError(response.statusCode);
                            } else if (!AppUtils.isNetworkAvailable(ctx)) {
                                Toast.makeText(ctx, ctx.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                fragment.handleError(response.statusCode);
                            } else {
                                Toast.makeText(ctx, ctx.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                                fragment.handleError(response.statusCode);
                            }
                        } else {
                            fragment.handleError(statusCode);
                        }
                    } else if (response != null && response.statusCode == 200) {
                        // The body must be a JSON array; an object or other text throws, and the
                        // fragment gets the status code.
                        final JSONArray jsonArray = new JSONArray(response.body);
                        // An empty array leaves an empty list, which is still non-null, so the
                        // stored stations are cleared and nothing is saved in their place.
                        List stations = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            // Builds the List<FuelStation> type for Gson
                            final Type type = TypeToken.getParameterized(List.class, FuelStation.class).getType();
                            stations = (List) new Gson().fromJson(response.body, type);
                        }
                        if (stations != null) {
                            final FuelStationDatabase fuelStationDatabase = SessionHolder.getInstance().database;
                            try {
                                // The old rows are deleted before saving so the table holds only
                                // this reply's stations. A failed delete is ignored and saving
                                // still runs.
                                fuelStationDatabase.database.execSQL("DELETE FROM fuel_station");
                            } catch (Exception ignored) {
                            }
                            SessionHolder.getInstance().database.saveStations(stations);
                        }
                        // The fragment is told only after saveStations returns.
                        fragment.reloadStations();
                    } else {
                        fragment.handleError(response != null ? response.statusCode : -1);
                    }
                } catch (Exception e) {
                    fragment.handleError(response != null ? response.statusCode : -1);
                }
                return;
            }
            case 4: {
                final ApiResponse response = (ApiResponse) result;
                final LoginState login = (LoginState) this.context;
                this.hideLoading();
                try {
                    if (response != null && response.body.isEmpty()) {
                        final int statusCode = response.statusCode;
                        if (statusCode == 401) {
                            // On 401 the listener and identification go back to retryLogin. Every
                            // other status on an empty body is passed to the activity, including
                            // 426 and 503, which other branches handle separately.
                            login.retryLogin((LoginListener) login.listener, (String) login.receiver);
                        } else {
                            ((LoginActivity) login.listener).onRequestError(statusCode, response);
                        }
                    } else if (response != null && response.statusCode == 200) {
                        final JSONObject jsonObject = new JSONObject(response.body);
                        String body = response.body;
                        // A "url" field in the reply replaces the body, so openImage gets either
                        // that string or, when the field is missing, the whole JSON text.
                        if (jsonObject.has("url")) {
                            body = jsonObject.getString("url");
                        }
                        final LoginListener listener = (LoginListener) login.listener;
                        if (listener != null) {
                            ((LoginActivity) listener).openImage(body, response);
                        }
                    } else {
                        final LoginListener listener = (LoginListener) login.listener;
                        if (listener != null && response != null) {
                            ((LoginActivity) listener).onRequestError(response.statusCode, response);
                        }
                    }
                } catch (Exception exception) {
                    // Any exception in the try, such as a body that is not a JSON object, reports
                    // -1 along with the response.
                    final LoginListener listener = (LoginListener) login.listener;
                    if (listener != null) {
                        ((LoginActivity) listener).onRequestError(-1, response);
                    }
                }
                return;
            }
            case 5: {
                final ApiResponse response = (ApiResponse) result;
                final RequestParams request = (RequestParams) this.context;
                final Context ctx = (Context) request.context;
                this.hideLoading();
                try {
                    if (response != null && response.body.isEmpty()) {
                        final int statusCode = response.statusCode;
                        if (statusCode == 401) {
                            // On 401 the listener, identification and password go back to
                            // retryRifCheck.
                            request.retryRifCheck((RifListener) request.tag, (String) request.slot, (String) request.value);
                        } else if (statusCode != 426 && statusCode != 503) {
                            if (statusCode == 408) {
                                Toast.makeText(ctx, ctx.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                            } else if (statusCode != 400 && statusCode != 403 && statusCode != 404) {
                                if (!AppUtils.isNetworkAvailable(ctx)) {
                                    Toast.makeText(ctx, ctx.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                } else {
                                    final RifListener rifListener = (RifListener) request.tag;
                                    if (rifListener != null) {
                                        rifListener.onFailure(response.statusCode);
                                    }
                                }
                            } else {
                                Toast.makeText(ctx, ctx.getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                                final RifListener rifListener = (RifListener) request.tag;
                                if (rifListener != null) {
                                    rifListener.onFailure(response.statusCode);
                                }
                            }
                        } else {
                            final RifListener rifListener = (RifListener) request.tag;
                            if (rifListener != null) {
                                rifListener.onFailure(statusCode);
                            }
                        }
                    } else if (response != null && response.statusCode == 200) {
                        final JSONObject jsonObject = new JSONObject(response.body);
                        // A reply without a "checked" key reaches no callback. When checked is
                        // true, onSessionResult gets 0 and the rif, which is "" if the key is
                        // absent. When checked is false, the reply is handled like a rejected
                        // password with status 200.
                        if (jsonObject.has("checked")) {
                            if (jsonObject.getBoolean("checked")) {
                                String rif = "";
                                if (jsonObject.has("rif")) {
                                    rif = jsonObject.getString("rif");
                                }
                                final RifListener rifListener = (RifListener) request.tag;
                                if (rifListener != null) {
                                    rifListener.onSessionResult(0, rif);
                                }
                            } else {
                                Toast.makeText(ctx, ctx.getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                                final RifListener rifListener = (RifListener) request.tag;
                                if (rifListener != null) {
                                    rifListener.onFailure(response.statusCode);
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            case 6: {
                final ApiResponse response = (ApiResponse) result;
                final AuthSession session = (AuthSession) this.context;
                final Context ctx = (Context) session.first;
                // The second field must be a Fragment that also implements FragmentListener, since
                // every callback casts it again.
                final Fragment fragment = (Fragment) session.second;
                this.hideLoading();
                try {
                    if (response != null && response.body.isEmpty()) {
                        final int statusCode = response.statusCode;
                        if (statusCode == 401) {
                            session.refreshAndRetry();
                        } else if (statusCode != 426 && statusCode != 503) {
                            // Unlike branch 0, 403 and 404 reach the fragment without a toast;
                            // other codes get the timeout, no-network or generic toast first.
                            if (statusCode == 408) {
                                Toast.makeText(ctx, ctx.getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                                ((FragmentListener) fragment).handleError(response.statusCode);
                            } else if (statusCode != 403 && statusCode != 404) {
                                if (!AppUtils.isNetworkAvailable(ctx)) {
                                    Toast.makeText(ctx, ctx.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                    ((FragmentListener) fragment).handleError(response.statusCode);
                                } else {
                                    Toast.makeText(ctx, ctx.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                                    ((FragmentListener) fragment).handleError(response.statusCode);
                                }
                            } else {
                                ((FragmentListener) fragment).handleError(statusCode);
                            }
                        } else {
                            ((FragmentListener) fragment).handleError(statusCode);
                        }
                    } else if (response != null && response.statusCode == 200) {
                        // All seven fields start at zero, so keys missing from the reply stay
                        // zero. Unlike branch 0, the PTR values are kept here.
                        final BalanceDetail balanceDetail = new BalanceDetail();
                        balanceDetail.subsidizedVes = 0.0;
                        balanceDetail.internationalVes = 0.0;
                        balanceDetail.subsidizedPtr = 0.0;
                        balanceDetail.internationalPtr = 0.0;
                        balanceDetail.subsidizedVesPercent = 0.0;
                        balanceDetail.subsidizedPtrPercent = 0.0;
                        balanceDetail.date = 0L;
                        final JSONObject jsonObject = new JSONObject(response.body);
                        if (jsonObject.has("date")) {
                            balanceDetail.date = jsonObject.getLong("date");
                        }
                        if (jsonObject.has("internationalVes")) {
                            balanceDetail.internationalVes = jsonObject.getDouble("internationalVes");
                        }
                        if (jsonObject.has("subsidizedVes")) {
                            balanceDetail.subsidizedVes = jsonObject.getDouble("subsidizedVes");
                        }
                        if (jsonObject.has("internationalPtr")) {
                            balanceDetail.internationalPtr = jsonObject.getDouble("internationalPtr");
                        }
                        if (jsonObject.has("subsidizedPtr")) {
                            balanceDetail.subsidizedPtr = jsonObject.getDouble("subsidizedPtr");
                        }
                        if (jsonObject.has("subsidizedVesPercent")) {
                            balanceDetail.subsidizedVesPercent = jsonObject.getDouble("subsidizedVesPercent");
                        }
                        if (jsonObject.has("subsidizedPtrPercent")) {
                            balanceDetail.subsidizedPtrPercent = jsonObject.getDouble("subsidizedPtrPercent");
                        }
                        ((FragmentListener) fragment).onPriceReceived(balanceDetail);
                    } else {
                        ((FragmentListener) fragment).handleError(response != null ? response.statusCode : -1);
                    }
                } catch (Exception e) {
                    ((FragmentListener) fragment).handleError(response != null ? response.statusCode : -1);
                }
                return;
            }
            case 7: {
                final ApiResponse response = (ApiResponse) result;
                this.hideLoading();
                // Only a null response gives feedback; a non-null reply is ignored whatever its
                // status, and nothing is retried on 401.
                if (response == null) {
                    try {
                        final Context ctx = (Context) ((RequestParams) this.context).context;
                        Toast.makeText(ctx, ctx.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            case 8:
                this.showErrorIfNoResponse(result);
                return;
            default: {
                final ApiResponse response = (ApiResponse) result;
                try {
                    // The condition reduces to a non-null response with a non-empty body and
                    // status 200; only then is the token JSON parsed.
                    if ((response == null || !response.body.isEmpty()) && response != null && response.statusCode == 200) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response.body);
                            // The new access token is what every other branch puts in its Bearer
                            // header. The refresh token is what the next token request checks
                            // first when it picks its grant. A key missing from the reply leaves
                            // the old value in place.
                            if (jsonObject.has("access_token")) {
                                ((AuthSession) AuthSession.getInstance().second).first = jsonObject.getString("access_token");
                            }
                            if (jsonObject.has("refresh_token")) {
                                ((AuthSession) AuthSession.getInstance().second).second = jsonObject.getString("refresh_token");
                            }
                            // The remaining fields are read but not kept
                            if (jsonObject.has("token_type")) {
                                jsonObject.getString("token_type");
                            }
                            if (jsonObject.has("expires_in")) {
                                jsonObject.getInt("expires_in");
                            }
                            if (jsonObject.has("scope")) {
                                jsonObject.getString("scope");
                            }
                            if (jsonObject.has("organization")) {
                                jsonObject.getString("organization");
                            }
                        } catch (JSONException ignored) {
                        }
                    } else if (response != null && response.statusCode == 400) {
                        // The grant was refused, as an expired refresh token is: it is dropped,
                        // so the next token request asks for a new grant instead.
                        ((AuthSession) AuthSession.getInstance().second).second = "";
                    }
                } catch (Exception ignored) {
                }
                // Unlike the other branches, loading is hidden after the tokens are stored, and
                // errors are swallowed with no toast or callback.
                this.hideLoading();
                return;
            }
        }
    }
}
