/*
 * Application.onCreate runs before any activity, so the static contexts are set and the session's
 * database exists before any screen reads them. Both fields end up holding the application itself
 * or its application context.
 */
package ve.jmtsolutiontechnologyca.vepdv;

import android.app.Application;
import android.content.Context;

import app.db.FuelStationDatabase;
import session.SessionHolder;

/**
 * The application: keeps the contexts that the database, the request layer and the fragments read
 * statically, and opens the station database for the session.
 */
public class vePDV extends Application {
    public static Context context;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appContext = getApplicationContext();
        SessionHolder.getInstance().database = new FuelStationDatabase();
    }
}
