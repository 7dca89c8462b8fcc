/*
 * Hosts the app's main screen: a bottom bar of three tabs, each backed by one lazily created
 * fragment, a side drawer with the logged-in profile, and a login screen launched for a result.
 * onCreate clamps font scaling, loads the saved profile into SessionHolder, binds views and
 * listeners, then picks the start tab from the "init" extra. The show methods all read and write
 * AppState.currentFragment to decide whether to replace the content frame, resume the fragment
 * already showing, or fall back to the offline screen when AppState reports offline and the target
 * has no data. A non-null profile in SessionHolder unlocks the drawer and toolbarAction and starts
 * AuthSession and SyncService, both in onCreate and in onSessionResult.
 */
package ve.jmtsolutiontechnologyca.vepdv.activities;

import app.access.ActivityClickListener;
import app.access.BringToFrontClickListener;
import app.access.TabSelectListener;
import app.access.TabSwitchListener;

import app.api.callbacks.CalculatorFragment;
import app.api.callbacks.FuelPriceFragment;
import app.api.callbacks.FuelStationFragment;
import app.api.callbacks.NotLoggedCalculatorFragment;
import app.api.callbacks.NoticeFragment;
import app.api.callbacks.OfflineFragment;
import app.api.callbacks.StationMapFragment;

import app.glide.AppUtils;

import auth.AuthSession;

import clicks.IndexedClickListener;

import listeners.ActionListener;
import listeners.ProfileListener;
import listeners.RifListener;

import app.model.UserProfile;

import state.AppState;

import session.SessionHolder;

import sync.SyncService;

import routing.TabRouter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

import results.ResultCallback;

import com.google.gson.Gson;

import ve.jmtsolutiontechnologyca.vepdv.R;

/**
 * Passes itself as this to ResultCallback, AuthSession and the click listeners, so its public show
 * methods and callbacks are reachable from those helpers.
 */
public class MainActivity extends AppCompatActivity implements ActionListener, RifListener, ProfileListener {

  /**
   * Tab used when the launching Intent carries no "init" extra; 0 is the station list, as the
   * switch in onCreate shows.
   */
  public static final int DEFAULT_TAB_INDEX = 0;
  /**
   * Tab read from the Intent in onCreate. animateTabSwitch compares each new index against it to
   * choose the animation and to decide whether to animate at all. Only onCreate assigns it in this
   * class.
   */
  public int initialTab;

  /**
   * Registered in onCreate, because the activity result API requires registration before the
   * activity is started; launchLogin fires it.
   */
  public ActivityResultLauncher<Intent> loginLauncher;

  // Fragmentos (Se inicializan solo cuando se necesitan - Lazy Loading)
  public CalculatorFragment homeFragment;
  /**
   * Each fragment field stays null until its show method first runs, and the same instance is
   * reused afterwards. Data it has loaded (stations, priceData, calculatorData) therefore survives
   * tab switches, and that data is what the offline checks inspect.
   */
  public FuelStationFragment listFragment;
  public FuelPriceFragment detailFragment;
  public NotLoggedCalculatorFragment summaryFragment;
  public NoticeFragment settingsFragment;
  public OfflineFragment fallbackFragment;

  public FragmentManager fragmentManager;

  // Vistas de la interfaz
  public RelativeLayout tabHomeLayout;
  public RelativeLayout tabSecondLayout;
  public RelativeLayout tabThirdLayout;

  /**
   * tabIcon0 to tabIcon2 act as colored markers, and tabIcon3 to tabIcon5 swap between outline and
   * filled drawables; highlightTab sets both groups.
   */
  public ImageView tabIcon0;
  public ImageView tabIcon1;
  public ImageView tabIcon2;
  public ImageView tabIcon3;
  public ImageView tabIcon4;
  public ImageView tabIcon5;

  public TextView titleText;
  public ImageView logoImage;
  public ImageView toolbarAction;

  public DrawerLayout drawerLayout;

  public RelativeLayout drawerContent;
  public TextView userName;
  public TextView userRole;

  /**
   * Visible only while the logged-in profile has badges; see updateBadge.
   */
  public LinearLayout badgeLayout;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Limita la escala de fuente del sistema a un máximo de 1.2
    android.content.res.Configuration configuration = getResources().getConfiguration();
    // Worked example: a system scale of 1.5 becomes 1.2, while 1.0 stays 1.0, so large fonts are
    // capped but smaller ones are kept.
    float normalFontScale = 1.2f;
    configuration.fontScale = Math.min(normalFontScale, configuration.fontScale);

    android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
    android.view.WindowManager wm = (android.view.WindowManager) getSystemService(WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(metrics);
    // scaledDensity must follow the clamped scale, or sp text sizes would still use the system
    // value; with density 2.0 and scale 1.2 it becomes 2.4.
    metrics.scaledDensity = configuration.fontScale * metrics.density;

    // DENSITY_DEVICE_STABLE exists only from API 24, so older devices keep their current
    // densityDpi.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    // Applied to the base context before setContentView, so the layout inflated below is measured
    // with the clamped values.
    getBaseContext().getResources().updateConfiguration(configuration, metrics);

    // Registra la instancia actual en el estado global de la aplicación
    AppState.getInstance().mainActivity = this;

    // When Gson yields null the profile stays null, and every check below treats a null profile as
    // logged out.
    SessionHolder.getInstance().userProfile = new Gson().fromJson(AppUtils.getStringPref(this, "rif"), UserProfile.class);

    fragmentManager = getSupportFragmentManager();

    // Registra un callback para recibir el resultado de la actividad de inicio de sesión
    loginLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ResultCallback(6, this));

    // Carga el layout principal de la interfaz de usuario
    setContentView(R.layout.ac_main);

    // Configura la barra superior con el título
    titleText = findViewById(R.id.txt_title);
    // Published through AppState, like menuButton below, for use outside this activity; both
    // lookups need setContentView to have run.
    AppState.getInstance().offlineView = findViewById(R.id.offline_banner);

    // Configura el botón de menú lateral
    logoImage = findViewById(R.id.toggle_menu);
    // The menu toggle starts hidden; nothing in this class makes it visible again.
    logoImage.setVisibility(View.GONE);
    AppState.getInstance().menuButton = logoImage;
    logoImage.setOnClickListener(new ActivityClickListener(this, 1));

    // Configura los botones de la barra inferior (pestañas)
    tabHomeLayout = findViewById(R.id.tab_home);
    tabSecondLayout = findViewById(R.id.tab_second);
    tabThirdLayout = findViewById(R.id.tab_third);

    // The tab layouts and the drawer buttons below share ActivityClickListener and are told apart
    // only by the index passed along with this activity.
    tabHomeLayout.setOnClickListener(new ActivityClickListener(this, 2));
    tabSecondLayout.setOnClickListener(new ActivityClickListener(this, 3));
    tabThirdLayout.setOnClickListener(new ActivityClickListener(this, 4));

    tabIcon0 = findViewById(R.id.tab_icon_0);
    tabIcon1 = findViewById(R.id.tab_icon_1);
    tabIcon2 = findViewById(R.id.tab_icon_2);
    tabIcon3 = findViewById(R.id.tab_icon_3);
    tabIcon4 = findViewById(R.id.tab_icon_4);
    tabIcon5 = findViewById(R.id.tab_icon_5);
    LinearLayout tabFirst = findViewById(R.id.btn_menu_first);
    tabFirst.setOnClickListener(new ActivityClickListener(this, 5));
    LinearLayout tabSecond = findViewById(R.id.btn_menu_second);
    tabSecond.setOnClickListener(new ActivityClickListener(this, 6));
    LinearLayout tabThird = findViewById(R.id.btn_menu_third);
    tabThird.setOnClickListener(new ActivityClickListener(this, 7));

    // Configuración del menú lateral (Drawer)
    drawerLayout = findViewById(R.id.drawer_layout);
    drawerContent = findViewById(R.id.content_view_menu);

    drawerContent.setOnClickListener(new BringToFrontClickListener());

    toolbarAction = findViewById(R.id.btn_exit);
    toolbarAction.setOnClickListener(new IndexedClickListener(5, this));

    // Información del perfil de usuario
    userName = findViewById(R.id.txt_user_name);
    userRole = findViewById(R.id.txt_account_type);
    badgeLayout = findViewById(R.id.btn_notice);

    Button settingsButton = findViewById(R.id.btn_go_notice);
    settingsButton.setOnClickListener(new ActivityClickListener(this, 8));

    // Verifica si el usuario ha iniciado sesión
    if (SessionHolder.getInstance().userProfile != null) {
      // Usuario logueado
      toolbarAction.setVisibility(View.VISIBLE);
      // The drawer stays locked closed for logged-out users, as the else branch shows;
      // onSessionResult unlocks it later.
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawerContent);

      // Muestra los datos del usuario en el menú lateral
      userName.setText(AppUtils.formatWithDashes(SessionHolder.getInstance().userProfile.rif));
      userRole.setText(SessionHolder.getInstance().userProfile.displayName);

      // Inicia la sesión y la sincronización de datos
      new AuthSession(19).start(this);

      // The activity reference is replaced on every logged-in creation, so the shared SyncService
      // points at the newest MainActivity.
      SyncService.activity = this;

      // SyncService.instance is created once and reused across activity instances, but run() is
      // still called each time.
      if (SyncService.instance == null) {
        SyncService.instance = new SyncService(16);
      }

      SyncService.instance.run();
    } else {
      // Usuario no logueado
      toolbarAction.setVisibility(View.GONE);
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerContent);
    }

    // Muestra la versión de la aplicación
    TextView appVersion = findViewById(R.id.txt_app_version);
    appVersion.setText(AppUtils.getAppVersion(this));

    // Botón para cerrar el menú lateral
    Button closeMenuButton = findViewById(R.id.btn_close_menu);
    closeMenuButton.setOnClickListener(new ActivityClickListener(this, 0));

    // Actualiza el badge de notificaciones
    updateBadge();

    // Selecciona la pestaña inicial según los extras del Intent
    initialTab = getIntent().getIntExtra("init", DEFAULT_TAB_INDEX);
    // The tab is highlighted before its fragment loads. Values other than 0, 1 and 2 highlight
    // nothing and load nothing, because neither switch has a default.
    highlightTab(initialTab);

    // Carga el fragmento correspondiente a la pestaña inicial
    switch (initialTab) {
      // Index mapping: 0 is the station list, 1 the price detail and 2 the calculator, matching
      // the titles set in highlightTab.
      case 0:
        showListFragment();
        break;
      case 1:
        showDetailFragment();
        break;
      case 2:
        showMainFragment();
        break;
    }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    // onCreate does not run again for a reused instance, so the new Intent is stored for later
    // getIntent calls; the tab is not re-read here.
    super.onNewIntent(intent);

    // Actualiza el Intent para que se mantenga el nuevo valor
    setIntent(intent);
  }

  @Override
  public final void onRequestPermissionsResult(
      int requestCode,
      String[] permissions,
      int[] grantResults) {

    // The result is then passed to whichever fragment AppState records as current, which is the
    // one the show methods last installed.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Notifica al fragmento actual el resultado de las solicitudes de permisos
    AppState.getInstance().currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Repeats the logged-in setup from onCreate. It unlocks the drawer and shows toolbarAction
   * before checking the profile, and fills the name and role only when a profile is set.
   */
  @Override
  public final void onSessionResult(int resultCode, String data) {
    // Mostrar el botón de salida en la barra superior
    toolbarAction.setVisibility(View.VISIBLE);
    // Desbloquear el menú lateral
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawerContent);

    if (SessionHolder.getInstance().userProfile != null) {
      // Mostrar el nombre del usuario en el menú lateral
      userName.setText(AppUtils.formatWithDashes(SessionHolder.getInstance().userProfile.rif));
      userRole.setText(SessionHolder.getInstance().userProfile.displayName);
    }

    // Iniciar sesión de autenticación
    new AuthSession(19).start(this);
    // Iniciar el servicio de sincronización de datos
    SyncService.activity = this;

    if (SyncService.instance == null) {
      SyncService.instance = new SyncService(16);
    }

    // Because instance is reused, a later call reruns the existing SyncService rather than
    // creating another.
    SyncService.instance.run();
    // Cargar el fragmento según el resultado
    switch (TabRouter.resolve(resultCode)) {
      // Here 0 means the calculator and 1 the station list, the reverse of initialTab, where 0 is
      // the list. Any other resolved value leaves the current screen in place.
      case 0:
        showMainFragment();
        break;
      case 1:
        showListFragment();
        break;
    }
  }

  @Override
  public final void onFailure(int resultCode) {
  }

  /**
   * A change in profile data only refreshes the badge here.
   */
  @Override
  public final void onDataChanged() {
    updateBadge();
  }

  @Override
  public final void onRefresh() {
  }

  /**
   * Does nothing while paused. Logged-out users get the NotLogged variant. When offline
   * and no data is loaded yet, the offline screen is shown instead, without a second replace if it
   * is already showing.
   */
  public final void showMainFragment() {
    if (AppState.getInstance().paused) {
      return;
    }

    if (SessionHolder.getInstance().userProfile == null) {
      // No logueado
      if (summaryFragment == null) {
        summaryFragment = new NotLoggedCalculatorFragment();
      }
      // With no calculatorData and no connection, the offline screen is shown; once data exists,
      // the fragment is shown even while offline.
      if (AppState.getInstance().offline && summaryFragment.calculatorData == null) {
        if (!(AppState.getInstance().currentFragment instanceof OfflineFragment)) {
          showFallbackFragment();
        }
      } else if (AppState.getInstance().currentFragment != summaryFragment) {
        // currentFragment is updated before the asynchronous commit. An immediate second call
        // therefore already sees the new fragment and takes the onResume branch instead of
        // replacing it again.
        AppState.getInstance().currentFragment = summaryFragment;
        fragmentManager.beginTransaction().replace(R.id.content_frame, summaryFragment).commit();
      } else if (AppState.getInstance().currentFragment != null) {
        // Reselecting the visible fragment calls its onResume directly to refresh it, without a
        // lifecycle change.
        AppState.getInstance().currentFragment.onResume();
      }
    } else {
      // Logueado
      if (homeFragment == null) {
        homeFragment = new CalculatorFragment();
      }
      // Same rules as the logged-out branch, applied to the separate CalculatorFragment instance.
      if (AppState.getInstance().offline && homeFragment.calculatorData == null) {
        if (!(AppState.getInstance().currentFragment instanceof OfflineFragment)) {
          showFallbackFragment();
        }
      } else if (AppState.getInstance().currentFragment != homeFragment) {
        AppState.getInstance().currentFragment = homeFragment;
        fragmentManager.beginTransaction().replace(R.id.content_frame, homeFragment).commit();
      } else if (AppState.getInstance().currentFragment != null) {
        AppState.getInstance().currentFragment.onResume();
      }
    }
  }

  public final void showListFragment() {
    if (AppState.getInstance().paused) {
      return;
    }
    if (listFragment == null) {
      listFragment = new FuelStationFragment();
    }
    // Unlike the other screens, an empty list counts as missing data: offline with stations = []
    // shows the offline screen, the same as stations == null.
    if (AppState.getInstance().offline &&
        (listFragment.stations == null || listFragment.stations.isEmpty())) {
      if (!(AppState.getInstance().currentFragment instanceof OfflineFragment)) {
        showFallbackFragment();
        return;
      }
      // If the offline screen is already showing, nothing is resumed here, unlike in
      // showFallbackFragment.
      return;
    }
    if (AppState.getInstance().currentFragment != listFragment) {
      AppState.getInstance().currentFragment = listFragment;
      fragmentManager.beginTransaction().replace(R.id.content_frame, listFragment).commit();
    } else if (AppState.getInstance().currentFragment != null) {
      AppState.getInstance().currentFragment.onResume();
    }
  }

  /**
   * LoginActivity opens only while the backend is not offline. Otherwise the offline screen is shown.
   */
  public final void launchLogin() {
    if (AppState.getInstance().paused) {
      return;
    }
    if (!AppState.getInstance().offline) {
      Intent intent = new Intent(this, LoginActivity.class);
      // The result reaches the ResultCallback registered in onCreate.
      loginLauncher.launch(intent);
    } else if (!(AppState.getInstance().currentFragment instanceof OfflineFragment)) {
      showFallbackFragment();
    }
  }

  public final void showDetailFragment() {
    if (AppState.getInstance().paused) {
      return;
    }
    if (detailFragment == null) {
      detailFragment = new FuelPriceFragment();
    }
    // priceData decides the offline case here, as calculatorData does in showMainFragment.
    if (AppState.getInstance().offline && detailFragment.priceData == null) {
      if (!(AppState.getInstance().currentFragment instanceof OfflineFragment)) {
        showFallbackFragment();
      }
    } else if (AppState.getInstance().currentFragment != detailFragment ||
        AppState.getInstance().currentFragment instanceof OfflineFragment) {
      AppState.getInstance().currentFragment = detailFragment;
      fragmentManager.beginTransaction().replace(R.id.content_frame, detailFragment).commit();
    } else if (AppState.getInstance().currentFragment != null) {
      AppState.getInstance().currentFragment.onResume();
    }
  }

  /**
   * Not guarded by paused, unlike the tab screens. The match is by type, so any OfflineFragment
   * already showing is resumed rather than replaced.
   */
  public final void showFallbackFragment() {
    if (fallbackFragment == null) {
      fallbackFragment = new OfflineFragment();
    }
    if (!(AppState.getInstance().currentFragment instanceof OfflineFragment)) {
      AppState.getInstance().currentFragment = fallbackFragment;
      fragmentManager.beginTransaction().replace(R.id.content_frame, fallbackFragment).commit();
    } else if (AppState.getInstance().currentFragment != null) {
      AppState.getInstance().currentFragment.onResume();
    }
  }

  /**
   * Also not guarded by paused; PassAccessActivity calls it through AppState.mainActivity when a
   * failure carries code 426.
   */
  public final void showSettingsFragment() {
    if (settingsFragment == null) {
      settingsFragment = new NoticeFragment();
    }
    if (!(AppState.getInstance().currentFragment instanceof NoticeFragment)) {
      AppState.getInstance().currentFragment = settingsFragment;
      fragmentManager.beginTransaction().replace(R.id.content_frame, settingsFragment).commit();
    } else if (AppState.getInstance().currentFragment != null) {
      AppState.getInstance().currentFragment.onResume();
    }
  }

  @Override
  public final void onBackPressed() {
    // From the map screen, back returns to the station list instead of leaving the activity.
    if (AppState.getInstance().currentFragment instanceof StationMapFragment) {
      showListFragment();
      return;
    }
    super.onBackPressed();
  }

  /**
   * Picks zoom animations from the pair of newTabIndex and initialTab; for example, moving to 1
   * from 0 uses the _85x pair. It then runs fadeOut on the tapped tab, handing fadeIn to fadeOut's
   * listener and newTabIndex to fadeIn's. Reselecting the current tab skips the animation and
   * shows that tab's fragment directly.
   */
  public final void animateTabSwitch(int newTabIndex) {
    // 90 ms overrides whatever duration the animation resources declare.
    int duration = 90;
    Animation fadeOut;
    Animation fadeIn;

    switch (newTabIndex) {
      case 0:
        if (initialTab == 1) {
          fadeOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
          fadeIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        } else {
          fadeOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out_top);
          fadeIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in_top);
        }
        break;

      case 1:
        if (initialTab == 0) {
          fadeOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out_top_85x);
          fadeIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in_top_85x);
        } else {
          fadeOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
          fadeIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        }
        break;

      case 2:
        if (initialTab == 0) {
          fadeOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out_wide);
          fadeIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in_wide);
        } else {
          fadeOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out_top_85x);
          fadeIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in_top_85x);
        }
        break;

      default:
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        break;
    }

    fadeOut.setDuration(duration);
    fadeIn.setDuration(duration);

    fadeOut.setAnimationListener(new TabSwitchListener(this, fadeIn));
    fadeIn.setAnimationListener(new TabSelectListener(this, newTabIndex));

    // initialTab is not changed here, so while it is still 0 a tap on tab 0 takes the direct
    // branch. An index outside 0 to 2 that reaches this branch starts nothing.
    if (newTabIndex != initialTab) {
      if (newTabIndex == 0) {
        tabHomeLayout.startAnimation(fadeOut);
      } else if (newTabIndex == 1) {
        tabSecondLayout.startAnimation(fadeOut);
      } else if (newTabIndex == 2) {
        tabThirdLayout.startAnimation(fadeOut);
      }
    } else {
      if (newTabIndex == 0) {
        showListFragment();
      } else if (newTabIndex == 1) {
        showDetailFragment();
      } else if (newTabIndex == 2) {
        showMainFragment();
      }
    }
  }

  /**
   * Resets every icon, then marks only newTabIndex; an index outside 0 to 2 leaves all tabs
   * unmarked and the title unchanged.
   */
  public final void highlightTab(int newTabIndex) {
    // MULTIPLY with a fully transparent color yields transparent pixels, so these three icons
    // disappear until the active one is recolored with tab_bar_active_color below.
    tabIcon0.setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.MULTIPLY);
    tabIcon1.setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.MULTIPLY);
    tabIcon2.setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.MULTIPLY);
    tabIcon3.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.btn_place_24px));
    tabIcon4.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.fuel_24px));
    tabIcon5.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.math_quiz_24px));

    // Stops any animation still running on the marker icons before the new state is applied.
    tabIcon0.clearAnimation();
    tabIcon1.clearAnimation();
    tabIcon2.clearAnimation();

    switch (newTabIndex) {
      case 0:
        titleText.setText(getString(R.string.hint_nearest_stations));
        tabIcon3.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.btn_place_filled_24px));
        tabIcon0.setColorFilter(getResources().getColor(R.color.tab_bar_active_color), PorterDuff.Mode.MULTIPLY);
        break;
      case 1:
        titleText.setText(getString(R.string.hint_today_deal));
        tabIcon4.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.fuel_filled_24px));
        tabIcon1.setColorFilter(getResources().getColor(R.color.tab_bar_active_color), PorterDuff.Mode.MULTIPLY);
        break;
      case 2:
        titleText.setText(getString(R.string.hint_refuel_calculator));
        tabIcon5.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.math_quiz_24px_filled));
        tabIcon2.setColorFilter(getResources().getColor(R.color.tab_bar_active_color), PorterDuff.Mode.MULTIPLY);
        break;
    }
  }

  /**
   * Acts only when logged in; for a logged-out user the badge keeps whatever visibility it already
   * had.
   */
  public final void updateBadge() {
    if (SessionHolder.getInstance().userProfile != null) {
      if (!SessionHolder.getInstance().userProfile.badges.isEmpty()) {
        badgeLayout.setVisibility(View.VISIBLE);
      } else {
        badgeLayout.setVisibility(View.GONE);
      }
    }
  }
}
