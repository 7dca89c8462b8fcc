/*
 * Keeps one shared instance whose Context is copied from vePDV.appContext the first time
 * getInstance runs, so that field must already be set by then. The instance clears the signed-in
 * session on reset, forwards package lookups to its Context's PackageManager, and reports whether
 * a Binder caller is an instant app.
 */
package app.http;

import app.glide.AppUtils;

import session.SessionHolder;

import com.google.android.gms.common.util.PlatformVersion;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import ve.jmtsolutiontechnologyca.vepdv.vePDV;

/**
 * Holds the context used for reset and package lookups.
 */
public final class AppComponents {
  public static AppComponents instance;
  public Context context;

  public AppComponents(Context context, boolean flag) {
    this.context = context;
  }

  public AppComponents() {}


  /**
   * The context is captured once, from vePDV.appContext, on the first call.
   */
  public static AppComponents getInstance() {
    if (instance == null) {
      AppComponents appComponents = new AppComponents();
      appComponents.context = vePDV.appContext;
      instance = appComponents;
    }
    return instance;
  }

  /**
   * Called from ImageUtils.postRequest after token failures and 412 responses; it drops the
   * session's user profile and stores an empty string under the "rif" key.
   */
  public void reset() {
    SessionHolder.getInstance().userProfile = null;
    AppUtils.saveString(context, "rif", "");
  }

  public ApplicationInfo getApplicationInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getApplicationInfo(packageName, flags);
  }

  public PackageInfo getPackageInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getPackageInfo(packageName, flags);
  }

  /**
   * For calls from this process it uses the cached ImageUtils.isInstantApp result; before Android
   * O, or when the calling uid maps to no package, the answer is false.
   */
  public boolean isInstantAppCaller() {
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return ImageUtils.isInstantApp(context);
    }
    if (PlatformVersion.isAtLeastO()) {
      String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
      if (nameForUid != null) {
        return context.getPackageManager().isInstantApp(nameForUid);
      }
    }
    return false;
  }
}
