/*
 * Holds process-wide state: a static instance, the database session, injected controllers,
 * handlers, video players, activity references and camera-network values. Start-up runs through
 * onCreate. It sets up WorkManager and the handlers, then calls initStorage. initStorage either
 * moves a legacy external database into internal storage or goes straight to
 * initAfterPermissionCheck, which builds the database helper. When the helper reports readiness,
 * onDatabaseReady opens the DAO session and, the first time, builds the dependency component and
 * injects the controllers. It then starts the car repository, connection and service controllers
 * and registers the wifi receiver. The DAO getters and the injected controllers therefore depend
 * on onDatabaseReady having run.
 */
package de.solrovik.pdea;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.DisplayCutout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.solrovik.base.MainActivity;
import de.solrovik.base.di.ComponentInjector;
import de.solrovik.base.di.ComponentInjectorImpl;
import de.solrovik.pdea.database.ReleaseDatabaseHelper;
import de.solrovik.pdea.export.ActivityResultHandler;
import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.DemoRecordController;
import de.solrovik.pdea.export.ExportManager;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.export.ServiceController;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.di.AppModule;
import de.solrovik.pdea.di.RepositoryModule;
import de.solrovik.pdea.player.VideoPlayer2;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.DeviceOrientationListener;
import de.solrovik.pdea.util.FileCopier;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.util.StoragePaths;
import de.solrovik.pdea.camera.ble.ExternalCameraUtils;
import de.solrovik.pdea.common.media.VideoFileChecker;
import de.solrovik.pdea.service.impl.update.event.ImportEvent;
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider;
import de.solrovik.pdea.store.model.CarDao;
import de.solrovik.pdea.store.model.DaoMaster;
import de.solrovik.pdea.store.model.DaoSession;
import de.solrovik.pdea.store.model.DeprecatedVehicleDataDao;
import de.solrovik.pdea.store.model.GpsDao;
import de.solrovik.pdea.store.model.LapDao;
import de.solrovik.pdea.store.model.RecordingDao;
import de.solrovik.pdea.store.model.ReferencePointDao;
import de.solrovik.pdea.store.model.SectorDao;
import de.solrovik.pdea.store.model.TrackDao;
import de.solrovik.pdea.store.model.TrackMarkerDao;
import de.solrovik.pdea.store.model.UserProfileDao;
import de.solrovik.pdea.store.model.VideoTimestampDao;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;

import support.app.BaseApplication;

import app.callbacks.locale.AppCallbacks;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Main Application class
 * There is exactly one instance of this class
 */
public class App extends BaseApplication {

    /**
     * Assigned in onCreate before initStorage, so code reached from database setup can already use
     * getInstance. Every static helper that reads it needs onCreate to have run first.
     */
    public static App instance;
    /**
     * Set by initAfterPermissionCheck and read by createDbHelper, so restartDatabase reopens the
     * last database name given.
     */
    private String databaseName;
    /**
     * Replaced by each createDbHelper call. closeDatabase closes it but leaves the reference set.
     */
    private ReleaseDatabaseHelper dbHelper;
    /**
     * Replaced on every onDatabaseReady call. The DAO getters dereference it, so DAOs fetched
     * earlier still belong to the previous session.
     */
    private DaoSession daoSession;
    private FirebaseAnalytics analytics;
    /**
     * -1 means not read yet; getMemoryClass2 fills it once and then returns the cached value.
     */
    private int memoryClass = -1;
    private ViewModelStore viewModelStore;
    private ViewModelStoreOwner viewModelStoreOwner;
    private androidx.navigation.NavController navController;
    private AppCompatActivity mainActivity;
    /**
     * 0 means not loaded. While it stays 0, getNavBarHeight reads the preference store again on
     * each call.
     */
    private int navBarHeight = 0;

    /**
     * These protected fields are written through AppMembersInjector and stay null until that has
     * happened, which App's own flow reaches in onDatabaseReady.
     */
    protected ActivityResultHandler activityResultHandler;

    protected VehicleSession vehicleSession;

    protected CarRepository carRepository;

    protected PreferenceStore preferenceStore;
    private DisplayCutout displayCutout;

    protected ConnectionController connectionController;

    protected ServiceController serviceController;

    protected DemoRecordController demoRecordController;

    protected LiveManager liveManager;

    protected ExportManager exportManager;

    protected DeviceOrientationListener deviceOrientationListener;

    protected VideoFileChecker videoFileChecker;

    /**
     * Built only in the first onDatabaseReady; later ready callbacks reuse it and take the
     * reinitialisation branch instead.
     */
    private ComponentInjector appComponent;
    private Handler backgroundHandler;
    private Handler mainHandler;
    private boolean videoActive = false;
    private VideoPlayer2 referenceVideoPlayer;
    private VideoPlayer2 externVideoPlayer;
    private VideoPlayer2 currentVideoPlayer;

    /**
     * Keyed by the caller's id. addTask with an id already present replaces the map entry without
     * cancelling the earlier task.
     */
    private final HashMap<Integer, TimerTask> scheduledTasks = new HashMap<>();
    private VideoPlayer2 externSyncVideoPlayer;
    /**
     * Starts at -1 until setLastTrackId is called; getLastRecordingId returns this same field.
     */
    private Long lastTrackId = -1L;
    /**
     * Updated on every activity create and start, and never cleared when an activity is destroyed.
     */
    private AppCompatActivity currentActivity;

    /**
     * Cleanup runs before the previous handler is called, since that handler usually ends the
     * process. First the throwable is logged, then the camera wifi is disconnected, then the
     * database helper is closed.
     */
    private void handleUncaughtException(Thread thread, Throwable e, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        AppLogger.logWtfThrowable(e);
        ExternalCameraUtils.instance.disconnectWifi();
        dbHelper.close();
        uncaughtExceptionHandler.uncaughtException(thread, e);
    }

    /**
     * Returns true below API 23, when context or permissions is null, or when the list is empty.
     * Otherwise it returns false at the first permission that is not granted, so for example
     * storage granted and camera denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Any open helper is closed before the copy writes the internal database file. Only when the
     * legacy file exists are IN_PROGRESS posted, the tracks version set to 0 and the sample-data
     * flag cleared. DONE is posted whatever the outcome, and initAfterPermissionCheck posts it
     * once more. Passing true lets debug builds create log files.
     */
    private void copyExternalDatabase(final PreferenceStore preferenceStore) {
        if (dbHelper != null) {
            closeDatabase();
        }

        // if legacy database exists we copy it from external folder to internal folder
        final File legacyDbFile = new File(StoragePaths.getDatabaseDir(), "PorscheRaceApp.sqlite");
        if (legacyDbFile.exists()) {
            ImportEventProvider.INSTANCE.postCopyDatabaseDataEvent(ImportEvent.State.IN_PROGRESS);
            preferenceStore.setLastTracksVersion(0);
            preferenceStore.setSampleDataImported(false);
            boolean result = copyLegacyDatabase();
            AppLogger.logDebug("extern database copied with state: " + result);
        }
        ImportEventProvider.INSTANCE.postCopyDatabaseDataEvent(ImportEvent.State.DONE);
        initAfterPermissionCheck("PorscheRaceApp.sqlite", true, preferenceStore);
    }

    /**
     * Requires databaseName to be set. The callback forwards readiness to onDatabaseReady, while a
     * missing database is only logged, so nothing else starts until the helper reports ready.
     */
    private void createDbHelper() {
        AppLogger.logDebug("create ReleaseOpenHelper: " + databaseName);
        dbHelper = new ReleaseDatabaseHelper(this, databaseName, new ReleaseDatabaseHelper.Callback() {
            @Override
            public void onDatabaseReady(ReleaseDatabaseHelper dbHelper, SQLiteDatabase database) {
                AppLogger.logDebug("database is ready");
                App.this.onDatabaseReady(dbHelper, database);
            }

            @Override
            public void onDatabaseMissing() {
                AppLogger.logDebug("database is in preparing");
            }
        });
    }

    /**
     * Any single matching build property is enough. When none match, the result falls back to
     * Flags.emulatorForced, which can be switched on at runtime.
     */
    public static boolean isEmulator() {
        if (     Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.BOARD.equals("QC_Reference_Phone")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST.startsWith("Build")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
        ) return true;
        return Flags.emulatorForced.get();
    }

    /**
     * Target of the default-handler lambda set in onCreate; it passes the captured previous
     * handler through.
     */
    private void handleCrash(final Thread.UncaughtExceptionHandler uncaughtExceptionHandler, Thread thread, Throwable throwable) {
        handleUncaughtException(thread, throwable, uncaughtExceptionHandler);
    }

    public static int getColorById(int id) {
        return ContextCompat.getColor(getInstance(), id);
    }

    /**
     * The callback is detached before the session is built. On the first call the component is
     * built and injectApp fills the controller fields. On later calls, after restartDatabase, the
     * existing component is kept and only the track importer is reinitialised. Either way the
     * repository starts before the connection controller, and the service controller runs prepare,
     * reset and start in that order. The wifi receiver is registered for both wifi-state and
     * supplicant-state changes.
     */
    private void onDatabaseReady(ReleaseDatabaseHelper dbHelper, SQLiteDatabase database) {
        dbHelper.detachCallback();
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();

        if (appComponent == null) {
            ComponentInjectorImpl.Builder builder = ComponentInjectorImpl.builder();
            builder.appModule(new AppModule(this));
            builder.repositoryModule(new RepositoryModule());
            appComponent = builder.build();
            appComponent.injectApp(this);
        } else {
            carRepository.reInitTrackImporter();
        }
        carRepository.start();
        // The range check subscribes to positions, which the car layer takes once registered.
        connectionController.initialize();
        serviceController.prepare();
        serviceController.reset();
        serviceController.start();
        registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
    }

    public static Drawable getDrawableById(int id) {
        return ContextCompat.getDrawable(getInstance(), id);
    }

    public static App getInstance() {
        return instance;
    }

    /** The form the Kotlin callers use. */
    public static App get() {
        return instance;
    }

    public DisplayCutout getDisplayCutout() {
        return displayCutout;
    }

    public VideoPlayer2 getExternSyncVideoPlayer() {
        return externSyncVideoPlayer;
    }

    public VideoPlayer2 getExternVideoPlayer() {
        return externVideoPlayer;
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public GpsDao getGpsDao() {
        return daoSession.getGpsDao();
    }

    public LapDao getLapDao() {
        return daoSession.getLapDao();
    }

    public Long getLastTrackId() {
        return lastTrackId;
    }

    public LiveManager getLiveManager() {
        return this.liveManager;
    }

    public AppCompatActivity getMainActivityRef() {
        return mainActivity;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public androidx.navigation.NavController getNavController() {
        return navController;
    }

    /**
     * ActivityManager.getMemoryClass gives the per-app heap limit in megabytes. It is read on the
     * first call only and then served from the cached field.
     */
    public int getMemoryClass2() {
        if (memoryClass == -1) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            memoryClass = activityManager.getMemoryClass();
            AppLogger.logDebug("memoryClass:" + memoryClass);
        }
        return memoryClass;
    }

    /**
     * Needs preferenceStore to be set. A stored height of 0 cannot be cached, so every call reads
     * the store again until a nonzero value appears.
     */
    public int getNavBarHeight() {
        if (navBarHeight == 0) {
            AppLogger.logDebug("navBarHeight: " + navBarHeight + " " + preferenceStore.getNavBarHeight());
            navBarHeight = preferenceStore.getNavBarHeight();
        }
        return navBarHeight;
    }

    public DeviceOrientationListener getDeviceOrientationListener() {
        return deviceOrientationListener;
    }

    public ServiceController getServiceController() {
        return serviceController;
    }

    public RecordingDao getRecordingDao() {
        return daoSession.getRecordingDao();
    }

    public ReferencePointDao getReferencePointDao() {
        return daoSession.getReferencePointDao();
    }

    public VideoPlayer2 getReferenceVideoPlayer() {
        return referenceVideoPlayer;
    }

    public SectorDao getSectorDao() {
        return daoSession.getSectorDao();
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    public String getStringById(int id) {
        return getString(id);
    }

    public TrackDao getTrackDao() {
        return daoSession.getTrackDao();
    }

    public TrackMarkerDao getTrackMarkerDao() {
        return daoSession.getTrackMarkerDao();
    }

    public UserProfileDao getUserProfileDao() {
        return daoSession.getUserProfileDao();
    }

    public VideoFileChecker getVideoFileChecker() {
        return videoFileChecker;
    }

    public VideoTimestampDao getVideoTimestampDao() {
        return daoSession.getVideoTimestampDao();
    }

    public ViewModelStoreOwner getViewModelStoreOwner() {
        return viewModelStoreOwner;
    }

    /**
     * Without write-storage permission the legacy copy is skipped and checkForAppLaunched is false,
     * so no log files are created.
     */
    public void initStorage() {
        // The preferences file is named after the application info name, so each launch reopens
        // the same store. Both branches end in initAfterPermissionCheck with the same database
        // file name.
        final PreferenceStore preferenceStore = new PreferenceStore(getSharedPreferences(getApplicationInfo().name, Context.MODE_PRIVATE));
        if (hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            copyExternalDatabase(preferenceStore);
        } else {
            initAfterPermissionCheck("PorscheRaceApp.sqlite", false, preferenceStore);
        }
    }

    /**
     * Log files are created only when both checkForAppLaunched and Flags.debugEnabled are true.
     * The preference store passed in here is the one the rest of App reads until injection may
     * replace it.
     */
    public void initAfterPermissionCheck(String databaseName, boolean checkForAppLaunched, PreferenceStore preferenceStore) {
        AppLogger.logDebug("initAfterPermissionCheck: " + databaseName + " " + checkForAppLaunched);

        this.preferenceStore = preferenceStore;
        this.databaseName = databaseName;

        if (checkForAppLaunched && Flags.debugEnabled) {
            AppLogger.createLogFiles();
        }

        ImportEventProvider.INSTANCE.postCopyDatabaseDataEvent(ImportEvent.State.DONE);

        createDbHelper();
    }

    /**
     * Only records the task. Scheduling it is the caller's job, and clearVideoTasks is what
     * cancels it.
     */
    public void addTask(Integer uuid, TimerTask timerTask) {
        scheduledTasks.put(uuid, timerTask);
        AppLogger.logDebug("addTask: " + uuid + " " + timerTask + " " + scheduledTasks.size());
    }

    public boolean isVideoActive() {
        return videoActive;
    }

    /**
     * Cancels every recorded task before emptying the map, so no task scheduled through addTask
     * survives this call.
     */
    public void clearVideoTasks() {
        AppLogger.logDebug("clearVideoTasks");
        for (TimerTask timerTask : scheduledTasks.values()) {
            timerTask.cancel();
        }
        scheduledTasks.clear();
    }

    /**
     * Copies the external file to the internal database path. It then tries to rename the source
     * with a moved_to_internal_ prefix and, if that fails, to delete it. Returns true once the
     * copy has finished, even if both rename and delete failed. Returns false when the source is
     * missing or the copy throws.
     */
    public boolean copyLegacyDatabase() {

        boolean progress = false;
        File dbSrcFile = new File(StoragePaths.getDatabaseDir(), "PorscheRaceApp.sqlite");

        File dbDestFile = getDatabasePath("PorscheRaceApp.sqlite");
        if (dbSrcFile.exists()) {
            try {
                AppLogger.logDebug("start copy progress...");
                FileCopier.copyFile(dbSrcFile, dbDestFile);

                if (!dbSrcFile.renameTo(new File(StoragePaths.getDatabaseDir(), "moved_to_internal_PorscheRaceApp.sqlite"))
                        && !dbSrcFile.delete()) {
                    AppLogger.logDebug("legacy database could not be renamed or deleted");
                }
                progress = true;
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        return progress;
    }

    /**
     * Clears the session's cached entities before closing the helper. Neither reference is reset,
     * so restartDatabase must be used to open the database again.
     */
    public void closeDatabase() {
        if (dbHelper != null) {
            if (daoSession != null) {
                daoSession.clear();
            }
            dbHelper.close();
        }
    }

    /**
     * Builds a fresh helper for the last databaseName. Its ready callback reaches onDatabaseReady,
     * which reuses the existing component.
     */
    public void restartDatabase() {
        createDbHelper();
    }

    public void removeTask(Integer uuid, TimerTask timerTask) {
        AppLogger.logDebug("removeTask: " + uuid + " " + timerTask + " " + scheduledTasks.size());
        scheduledTasks.remove(uuid);
    }

    /**
     * Returns the dependency component, the same object as getAppComponent, and is null before the
     * first onDatabaseReady.
     */
    public ComponentInjector getTrackImporter() {
        return appComponent;
    }

    /**
     * Logged on every set so that player changes can be traced.
     */
    public void setCurrentVideoPlayer(VideoPlayer2 currentVideoPlayer) {
        AppLogger.logDebug("set currentVideoPlayer: " + currentVideoPlayer);
        this.currentVideoPlayer = currentVideoPlayer;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor never starts more than its
        // core size, so WorkManager runs at most 2 threads here and queues the rest.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 4, 10, TimeUnit.MINUTES, queue, Executors.defaultThreadFactory());
        try {
            Configuration.Builder config = new Configuration.Builder();
            config.setExecutor(executor);
            // WorkManager.initialize throws when WorkManager is already initialised, for example
            // by its default initializer. That case is only logged as a warning and start-up
            // carries on.
            WorkManager.initialize(this, config.build());
        } catch (Exception e) {
            AppLogger.logWarningException(e);
        }

        // Analytics is created only when the debug flag is set; otherwise getAnalytics returns
        // null.
        if (Flags.debugEnabled) {
            analytics = FirebaseAnalytics.getInstance(this);
        }

        instance = this;

        // A single looper thread, so work posted to backgroundHandler runs one item at a time in
        // posting order. The thread is never quit.
        final HandlerThread backgroundThread = new HandlerThread("Background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Stays empty when the package info cannot be read, and startup logging still runs with
        // the empty version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // ignore
        }

        AppLogger.logStartup(version);

        initStorage();

        // The previous default handler is captured before it is replaced, so every crash reaches
        // it after handleUncaughtException's cleanup.
        final Thread.UncaughtExceptionHandler androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((final Thread thread, final Throwable throwable) -> handleCrash(androidDefaultUEH, thread, throwable));

        // Every CCL log event is forwarded to AppLogger under the tag "CCL", with the message
        // built as "tag: msg".
        final CCLAppLogger logger = new CCLAppLogger();
        logger.init(new CCLAppLogger.CCLAppLoggerEvents() {
            @Override
            public void d(String tag, String msg) {
                AppLogger.logDebugTagged("CCL", tag + ": " + msg);
            }

            @Override
            public void e(String tag, String msg, Exception e) {
                AppLogger.logErrorTaggedWithException("CCL", tag + ": " + msg, e);
            }

            @Override
            public void i(String tag, String msg) {
                AppLogger.logInfoTagged("CCL", tag + ": " + msg);
            }

            @Override
            public void w(String tag, String msg) {
                AppLogger.logWarningTagged("CCL", tag + ": " + msg);
            }

            @Override
            public void e(String tag, String msg, Throwable throwable) {
                AppLogger.logErrorTaggedThrowable("CCL", tag + ": " + msg, throwable);
            }

            @Override
            public void e(String tag, String msg) {
                AppLogger.logErrorTagged("CCL", tag + ": " + msg);
            }
        });

        // The casts require every activity to be an AppCompatActivity. mainActivity matches only
        // the exact MainActivity class, not a subclass. inForeground changes only for the activity
        // last recorded as current.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = (AppCompatActivity) activity;
                if (currentActivity.getClass().equals(MainActivity.class)) {
                    mainActivity = (AppCompatActivity) activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = (AppCompatActivity) activity;
                if (currentActivity.getClass().equals(MainActivity.class)) {
                    mainActivity = (AppCompatActivity) activity;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity.equals(currentActivity)) {
                    inForeground = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity.equals(currentActivity)) {
                    inForeground = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        // Both initStorage paths assign preferenceStore before this point. On every start the
        // temperature unit is set to Celsius and the stored locale is applied.
        if (preferenceStore != null) {
            preferenceStore.setUnit("Temperature", "Celsius");
            AppCallbacks.applyLocale(this, preferenceStore.getLocale());
        }

        // Creates one ViewModelStore lazily on first request and shares it across the whole
        // process. Nothing here ever clears it.
        viewModelStoreOwner = new ViewModelStoreOwner() {
            @Override
            public ViewModelStore getViewModelStore() {
                if (viewModelStore == null) {
                    viewModelStore = new ViewModelStore();
                }
                return viewModelStore;
            }
        };
    }

    /**
     * Read by the wifi receiver; becomes true only after the current activity resumes.
     */
    private boolean inForeground;

    /**
     * One receiver gets both actions. Wifi-state intents carry no supplicant state and return
     * after the switch. Supplicant intents lack EXTRA_WIFI_STATE, default to UNKNOWN and skip the
     * switch. On COMPLETED in the foreground with no car connected, it scans at once, connects at
     * +1100 ms and resets the connection at +5000 ms. Each intent creates its own main-looper
     * Handler, and posted steps are never cancelled.
     */
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            final Handler handler = new Handler(Looper.getMainLooper());

            switch (wifiStateExtra) {
                // Reset waits one second after wifi comes on; it is posted only while the
                // controller exists.
                case WifiManager.WIFI_STATE_ENABLED:
                    if (connectionController != null) {
                        handler.postDelayed(this::resetConnection, 1000);
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                // Whether or not wifi is connected, the connection is then reset and the wifi
                // session stopped.
                case WifiManager.WIFI_STATE_DISABLED:
                    if (connectionController != null) {
                        AppLogger.logDebug("wifi disabled");
                        if (!connectionController.isWifiConnected()) {
                            connectionController.connectWifi();
                        }
                        connectionController.resetConnection();
                        connectionController.stopWifiSession();
                    }
                    break;
            }

            SupplicantState wifiSupplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            if (wifiSupplicantState == null) {
                return;
            }
            if (wifiSupplicantState == SupplicantState.COMPLETED) {
                AppLogger.logDebug("Wifi scan preparingDone and App is in foreground: " + inForeground);

                if (connectionController != null && inForeground) {
                    if (!connectionController.isCarConnected()) {
                        connectionController.scanWifi();
                        handler.postDelayed(this::connectCar, 1100);
                    }
                    handler.postDelayed(this::resetConnectionDelayed, 5000);
                }
            }
        }

        private void resetConnection() {
            connectionController.resetConnection();
        }

        private void connectCar() {
            connectionController.connect();
        }

        private void resetConnectionDelayed() {
            connectionController.resetConnection();
        }
    };

    @Override
    public void onTerminate() {
        // unregisterReceiver throws when the receiver was never registered, which is the case if
        // onDatabaseReady never ran. That exception is ignored so termination continues.
        try {
            unregisterReceiver(wifiStateReceiver);
        } catch (Exception e) {
            // ignore
        }

        super.onTerminate();
    }

    public void setDisplayCutout(DisplayCutout displayCutout) {
        this.displayCutout = displayCutout;
    }

    public CarRepository getCarRepository() {
        return carRepository;
    }

    public void setExternSyncVideoPlayer(VideoPlayer2 externSyncVideoPlayer) {
        AppLogger.logDebug("set externSyncVideoPlayer: " + externSyncVideoPlayer);
        this.externSyncVideoPlayer = externSyncVideoPlayer;
    }

    public Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    public void setExternVideoPlayer(VideoPlayer2 externVideoPlayer) {
        AppLogger.logDebug("set externVideoPlayer: " + externVideoPlayer);
        this.externVideoPlayer = externVideoPlayer;
    }

    public CarDao getCarDao() {
        return daoSession.getCarDao();
    }

    public void setLastTrackId(Long lastTrackId) {
        this.lastTrackId = lastTrackId;
    }

    public ConnectionController getConnection() {
        return connectionController;
    }

    public void setNavController(androidx.navigation.NavController navController) {
        this.navController = navController;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Updates the cache and also persists the value, so a later getNavBarHeight returns it without
     * reading the store.
     */
    public void setNavBarHeight(int navBarHeight) {
        this.navBarHeight = navBarHeight;
        preferenceStore.setNavBarHeight(navBarHeight);
    }

    public Locale getLocale() {
        return preferenceStore.getLocale();
    }

    public void setReferenceVideoPlayer(VideoPlayer2 referenceVideoPlayer) {
        AppLogger.logDebug("set referenceVideoPlayer: " + referenceVideoPlayer);
        this.referenceVideoPlayer = referenceVideoPlayer;
    }

    /**
     * Logs on every read as well as every write.
     */
    public VideoPlayer2 getCurrentVideoPlayer() {
        AppLogger.logDebug("get currentVideoPlayer: " + currentVideoPlayer);
        return currentVideoPlayer;
    }

    public void setVideoActive(boolean videoActive) {
        this.videoActive = videoActive;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DemoRecordController getDemoRecordController() {
        return demoRecordController;
    }

    public DeprecatedVehicleDataDao getDeprecatedVehicleDataDao() {
        return daoSession.getDeprecatedVehicleDataDao();
    }

    // The names other callers use for the members above.
    public static App translations() { return instance; }
    public static int resolveColor(int id) { return getColorById(id); }
    public static Drawable loadDrawable(int id) { return getDrawableById(id); }
    public PreferenceStore getSettings() { return preferenceStore; }
    public PreferenceStore getSharedPreferencesHelper() { return preferenceStore; }
    public PreferenceStore getPreferences() { return preferenceStore; }
    public androidx.navigation.NavController getMainNavController() { return navController; }
    public Handler getHandler() { return mainHandler; }
    public AppCompatActivity getActivity() { return currentActivity; }
    public AppCompatActivity getMainActivity() { return getMainActivityRef(); }
    public AppCompatActivity getNavigationActivity() { return getMainActivityRef(); }
    public DaoSession getDatabaseSession() { return daoSession; }
    public int getMemoryClass() { return getMemoryClass2(); }
    public ComponentInjector getAppComponent() { return appComponent; }
    public DeviceOrientationListener getOrientationManager() { return deviceOrientationListener; }
    public Locale getCurrentLocale() { return getLocale(); }
    public String getDatabaseName() { return databaseName; }
    public ConnectionController getConnectionManager() { return connectionController; }
    public ReleaseDatabaseHelper getDatabaseHelper() { return dbHelper; }
    /**
     * Goes through the owner, so it creates or returns the same shared store.
     */
    public ViewModelStore getViewModelStore() { return viewModelStoreOwner.getViewModelStore(); }
    public void setWifiNetworkId(int networkId) { setNetworkId(networkId); }
    public CarRepository getAppUpdateManager() { return carRepository; }
    public String getStringText(int id) { return getStringById(id); }
    public static Drawable drawable(int id) { return getDrawableById(id); }
    /**
     * Always posts, even when already on the main thread, so the runnable runs later rather than
     * at once.
     */
    public void runOnUiThread(Runnable runnable) { mainHandler.post(runnable); }
    /**
     * Falls back to the application context when no activity has been recorded yet.
     */
    public Context getDisplayContext() { return currentActivity != null ? currentActivity : this; }
    /** The analysis stores the id of the recording it shows under lastTrackId. */
    public Long getLastRecordingId() { return lastTrackId; }

    /**
     * Set in onCreate; the camera code binds the process to its wifi network through it.
     */
    public static ConnectivityManager connectivityManager;

    /**
     * Whether the process is bound to a network, which the camera code does for the camera's wifi.
     */
    public boolean getBindNetworkSuccessful() {
        // Checks the live binding rather than the bindNetworkSuccessful field, so the two values
        // can differ.
        return connectivityManager != null && connectivityManager.getBoundNetworkForProcess() != null;
    }

    /**
     * Id of the camera wifi network the app last connected to, -1 for none.
     */
    private int networkId = -1;

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    /**
     * Whether the last bindProcessToNetwork to the camera network succeeded.
     */
    public boolean bindNetworkSuccessful;
}
