package app.http;

import appcontext.ApplicationProvider;

import factory.ProviderFactory;

import work.RequestParams;
import work.SchedulerFactory;

import app.glide.AppUtils;

import cache.CachedProvider;

import runtime.ExecutorFactory;
import runtime.RuntimeComponent;

import scheduling.EventScheduler;

import upload.EventUploader;

import state.LoginState;

import sessions.SessionHolder;

import version.VersionUtil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import androidx.emoji2.text.j_2;
import androidx.emoji2.text.l_2;

import com.google.android.gms.internal.measurement.I1_2;
import com.google.android.material.datepicker.h_2;
import com.google.gson.internal.e_2;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ve.jmtsolutiontechnologyca.vepdv.vePDV;

/**
 * Holds the context used for dependency wiring, reset and package lookups.
 */
public final class AppComponents implements j_2 {
  public static AppComponents instance;
  public Context context;

  public AppComponents(Context context, boolean flag) {
    this.context = context;
  }

  public AppComponents() {}


  @Override
  public void a(I1_2 loaderCallback) {
    // With zero core threads, the single worker ends after 15 idle seconds. The unbounded queue
    // runs tasks one at a time.
    androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
    ThreadPoolExecutor threadPoolExecutor =
            new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
    threadPoolExecutor.allowCoreThreadTimeOut(true);
    // The executor is handed to the task together with the callback.
    threadPoolExecutor.execute(
            new l_2(this, loaderCallback, threadPoolExecutor, 0));
  }

  /**
   * The context is captured once, from vePDV.appContext, on the first call. If it is null then,
   * buildDependencies throws.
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
   * Throws IllegalStateException without a context. Providers are built before the objects that
   * consume them.
   */
  public RuntimeComponent buildDependencies() {
    Context context1 = context;
    if (context1 == null) {
      throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
    } else {
      RuntimeComponent component = new RuntimeComponent();

      component.executorProvider = CachedProvider.wrap(ExecutorFactory.instance);
      component.contextProvider = new ApplicationProvider(context1);
      component.registryProvider =
              CachedProvider.wrap(
                      new ProviderFactory(
                              component.contextProvider,
                              new h_2(2, component.contextProvider),
                              17,
                              false));

      component.configProvider = new h_2(11, component.contextProvider);
      component.storeProvider =
              CachedProvider.wrap(
                      new ProviderFactory(
                              component.configProvider,
                              CachedProvider.wrap(
                                      new com.bumptech.glide.h_2(
                                              11, component.contextProvider)),
                              19,
                              false));

      SchedulerFactory schedulerFactory =
              new SchedulerFactory(component.contextProvider, component.storeProvider, new e_2(5));
      EventScheduler scheduler =
              new EventScheduler(
                      component.executorProvider,
                      component.registryProvider,
                      schedulerFactory,
                      component.storeProvider,
                      component.storeProvider);
      EventUploader uploader = new EventUploader(0);
      uploader.contextProvider = component.contextProvider;
      uploader.registryProvider = component.registryProvider;
      uploader.storeProvider = component.storeProvider;
      uploader.schedulerFactory = schedulerFactory;
      uploader.executorProvider = component.executorProvider;
      // The guard and clock roles reuse the store provider.
      uploader.guardProvider = component.storeProvider;
      uploader.clockProvider = component.storeProvider;

      component.runtimeProvider =
              CachedProvider.wrap(
                      new LoginState(
                              scheduler,
                              uploader,
                              new RequestParams(
                                      component.executorProvider,
                                      component.storeProvider,
                                      schedulerFactory,
                                      component.storeProvider),
                              28));
      return component;
    }
  }

  /**
   * Called by postRequest on auth failures. It drops the session and stores an empty "rif".
   */
  public void reset() {
    SessionHolder.getInstance().session = null;
    AppUtils.saveString(context, "rif", "");
  }

  /**
   * Flags come first here, while PackageManager takes the package name first.
   */
  public ApplicationInfo getApplicationInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getApplicationInfo(packageName, flags);
  }

  public PackageInfo getPackageInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getPackageInfo(packageName, flags);
  }

  /**
   * Callers with the same uid use the cached check. Before Android O, other callers give false,
   * and so does an unknown uid name.
   */
  public boolean isInstantAppCaller() {
    Context context1 = context;
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return ImageUtils.isInstantApp(context1);
    }
    if (VersionUtil.isAtLeastO()) {
      String nameForUid = context1.getPackageManager().getNameForUid(Binder.getCallingUid());
      if (nameForUid != null) {
        return context1.getPackageManager().isInstantApp(nameForUid);
      }
    }
    return false;
  }
}
