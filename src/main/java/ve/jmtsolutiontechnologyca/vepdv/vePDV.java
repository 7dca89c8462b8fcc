package ve.jmtsolutiontechnologyca.vepdv;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the contexts that the database, the request layer and the fragments read
 * statically.
 */
public class vePDV extends Application {
    public static Context context;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appContext = getApplicationContext();
    }
}
