package de.solrovik.pdea;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.solrovik.base.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * How the app is started here: Robolectric is the device. Creates App and launches MainActivity
 * from the launcher intent, lets the main looper run, then does the steps a user gives, and after
 * each draws the screen's frames and prints the destinations shown and the texts on screen; at the end it saves a picture of
 * the screen. The app's data (preferences, database, files) is kept in a folder between starts.
 * <p>
 * mvn -q -B test -Dtest=Start [-Dstart.do="tap:Next;type:name=Anna;allow;back"]
 * [-Dstart.fresh=true] [-Dstart.state=target/start-state] [-Dstart.picture=target/start.png] [-Dstart.wifi=192.168.123.20]
 * [-Dstart.pref=preference.connectionURL=sim://992Ref.sim-v4[,key=text...]] [-Dstart.open=&lt;file to open with the app&gt;]
 * [-Dstart.location=&lt;latitude&gt;,&lt;longitude&gt; (the phone stands there: its GPS gives a fix there every second)]
 * [-Dstart.video=true (the phone's accelerometer, surfaces, camera recorder, media reader and video encoder)]
 * [-Dstart.gallery=&lt;video file in the phone's gallery&gt;] [-Dstart.camera=&lt;name of an action camera nearby&gt;]
 * [-Dstart.bluetooth=&lt;file of NMEA sentences a paired Bluetooth GPS receiver sends&gt;]
 * <p>
 * Steps, split by ';': tap:&lt;text, content description or id name&gt;[#n, the n-th such view], type:&lt;id name&gt;=&lt;text&gt;,
 * allow / deny (answers the last permission request), grant:&lt;permission&gt; (allowed in the system's settings), hold:&lt;name&gt; (a long press), back, wait:&lt;seconds&gt;[=&lt;text&gt;, until it shows],
 * done:&lt;id name&gt; (the keyboard's done key in that text field),
 * turn:landscape / turn:portrait (the phone turned), home (the app left for the home screen: paused and stopped),
 * notification (the app's latest notification tapped, which brings it back), scroll[:&lt;name&gt;] (the list on screen swiped down by its height, or
 * until the view of that name shows), swipe[:&lt;id name&gt;] (the pager or sideways list on screen
 * swiped to its next page), pick:&lt;file in the phone's storage&gt; (the document picker answers the app's pending create or open request).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.StartedApp.class, shadows = {Start.PlayServicesLocation.class, Start.PhoneSpeech.class, de.solrovik.pdea.device.connection.GpsSourcesTest.PairedReceiver.class,
        de.solrovik.pdea.video.CodecStandIn.CodecList.class, de.solrovik.pdea.video.CodecStandIn.Codec.class,
        de.solrovik.pdea.video.CodecStandIn.Gl.class, de.solrovik.pdea.video.CodecStandIn.Egl.class, de.solrovik.pdea.video.CodecStandIn.EglExt.class,
        de.solrovik.pdea.video.CodecStandIn.Muxer.class, de.solrovik.pdea.video.CodecStandIn.Recorder.class, de.solrovik.pdea.video.CodecStandIn.MediaReader.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static final File STATE = new File(System.getProperty("start.state", "target/start-state"));
    static final PrintStream OUT = System.out;

    /** App itself, but the kept data is put back before it starts. */
    public static class StartedApp extends DeviceApp {
        /** The one app of this JVM: a crash goes to its handler, as on a phone. */
        @Override
        protected void printCrashes() {
        }

        @Override
        public void onCreate() {
            try {
                if (Boolean.getBoolean("start.fresh")) delete(STATE);
                // the emulated phone's shared storage (Download, Movies, ...): one folder, the external storage root the app's
                // FileProvider shares from (Robolectric gives the root and the public folders two different folders), at the
                // same place in every start as on a phone, where a video linked from the gallery keeps its path
                File storage = new File(STATE.getAbsolutePath() + "-storage");
                delete(storage);
                storage.mkdirs();
                org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
                org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
                copy(new File(STATE, "storage"), storage);
                copy(new File(STATE, "data"), getDataDir());
                copy(new File(STATE, "external"), getExternalFilesDir(null).getParentFile());
                // -Dstart.pref=<key>=<text>[,<key>=<text>...]: settings the app reads, written before it starts (e.g. preference.connectionURL=sim://992Ref.sim-v4)
                for (String setting : System.getProperty("start.pref", "").split(",")) {
                    String[] pref = setting.split("=", 2);
                    if (pref.length == 2) getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE).edit().putString(pref[0], pref[1]).commit();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // -Dstart.location=<latitude>,<longitude>: the phone stands there, its GPS gives a fix at that place every second
            String place = System.getProperty("start.location");
            if (place != null) standAt(this, Double.parseDouble(place.split(",")[0]), Double.parseDouble(place.split(",")[1]));
            // Android's own handler, which App chains to, prints the crash (the JVM has none).
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                    OUT.println("FATAL EXCEPTION in thread " + thread.getName());
                    e.printStackTrace(OUT);
                });
            }
            // -Dstart.video=true: the phone's video side (video(), below)
            if (Boolean.getBoolean("start.video")) video(this);
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        // -Dstart.wifi=<address>: the phone is on a Wi-Fi network with that address (the car's, for a run with the car stand-in)
        String wifi = System.getProperty("start.wifi");
        if (wifi != null) {
            android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
            shadowOf(info).setInetAddress(java.net.InetAddress.getByName(wifi));
            shadowOf(App.getInstance().getSystemService(android.net.wifi.WifiManager.class)).setConnectionInfo(info);
        }
        // -Dstart.bluetooth=<file>: a paired Bluetooth GPS receiver, switched on once the app listens for Bluetooth links, that sends the file's sentences
        String nmea = System.getProperty("start.bluetooth");
        if (nmea != null) bluetoothReceiver(Files.readAllLines(new File(nmea).toPath()));
        // the phone's back and front cameras
        de.solrovik.pdea.ui.settings.SettingsTest.Companion.cameras(App.getInstance());
        // -Dstart.gallery=<video file>: a video in the phone's gallery, as its media store lists it (e.g. a bundled 2 s placeholder)
        String gallery = System.getProperty("start.gallery");
        if (gallery != null) gallery(new File(gallery));
        // -Dstart.camera=<name>: an action camera of that name nearby on Bluetooth LE, the phone on its Wi-Fi (its web side: stubs/standin/camera)
        String camera = System.getProperty("start.camera");
        if (camera != null) camera(camera);
        // the phone's storage: 64 GB, half of it free (Robolectric reports none)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 16_000_000, 8_000_000, 8_000_000);
        // the phone's browser, which opens web addresses (Robolectric's phone has no app for them)
        android.content.ComponentName browser = new android.content.ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(App.getInstance().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(App.getInstance().getPackageManager()).addIntentFilterForActivity(browser, web);
        // the phone's graphics: OpenGL ES 2 (Robolectric reports none), as the telemetry graph asks
        android.content.pm.ConfigurationInfo gles = new android.content.pm.ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        shadowOf(App.getInstance().getSystemService(android.app.ActivityManager.class)).setDeviceConfigurationInfo(gles);
        // the permissions the user gave in an earlier start stay given, as on a phone
        File granted = new File(STATE, "permissions");
        if (granted.exists()) shadowOf(App.getInstance()).grantPermissions(java.nio.file.Files.readAllLines(granted.toPath()).toArray(new String[0]));
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        show(activity, "start");
        String steps = System.getProperty("start.do", "");
        FragmentActivity current = activity;
        ActivityController<? extends Activity> shown = controller;
        List<ActivityController<? extends Activity>> below = new ArrayList<>();
        boolean away = false;
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            if (step.trim().startsWith("turn:")) {
                // turn:landscape / turn:portrait turns the phone as a user does: the configuration changes, and Android
                // recreates the activity shown (the app's activities do not take orientation changes themselves) and shows
                // it again (Robolectric's recreation leaves the new window unshown)
                org.robolectric.RuntimeEnvironment.setQualifiers(step.trim().equals("turn:landscape") ? "+land" : "+port");
                shown.configurationChange().visible();
                current = (FragmentActivity) shown.get();
            } else if (step.trim().equals("home")) {
                // home: the user leaves the app for the home screen; Android pauses and stops the activity shown
                shown.pause().stop();
                away = true;
            } else if (step.trim().equals("notification")) {
                tapNotification(shown, away);
                away = false;
            } else {
                act(current, step.trim());
            }
            run(2);
            // An activity the app recreates itself (a language chosen) goes on as its new instance, whose window shows
            if (shown.get() != current) {
                shown.visible();
                current = (FragmentActivity) shown.get();
            }
            // An activity of the app that a step starts (the settings) shows on top, as Android shows it: the one
            // below pauses, and stops once the new one covers it; once the new one is finished, it pauses, the one
            // below comes back (restarted and resumed), and the finished one stops and goes.
            Intent started = shadowOf(current).getNextStartedActivity();
            if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(current.getPackageName())) {
                shown.pause();
                below.add(shown);
                shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
                below.get(below.size() - 1).stop();
                current = (FragmentActivity) shown.get();
                run(2);
            } else if (started != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                // another app (the share sheet, a viewer): what the app hands it
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
                OUT.println("== started outside the app: " + started + (inner != null ? " with " + inner + " " + inner.getExtras() : ""));
            } else if (current.isFinishing() && !below.isEmpty()) {
                shown.pause();
                ActivityController<? extends Activity> back = below.remove(below.size() - 1);
                // the phone turned meanwhile: Android recreates the one below in the new orientation as it comes back
                if (back.get().getResources().getConfiguration().orientation != current.getResources().getConfiguration().orientation) back.configurationChange();
                back.restart().resume();
                // recreated while below (the phone turned, a language chosen): its new window shows
                if (!back.get().getWindow().getDecorView().isAttachedToWindow()) back.visible();
                shown.stop().destroy();
                shown = back;
                current = (FragmentActivity) shown.get();
                run(1);
            } else if (current.isFinishing()) {
                // the app's last activity finished (back on the main screen): the user has left the app
                OUT.println("== after " + step.trim() + ": the app is left (its activity finished)");
                break;
            }
            if (away) notifications(step.trim());
            else show(current, step.trim());
        }
        picture(current, new File(System.getProperty("start.picture", "target/start.png")));
        if (!away) shown.pause().stop();
        run(1);
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
        App app = App.getInstance();
        delete(STATE);
        copy(app.getDataDir(), new File(STATE, "data"));
        copy(app.getExternalFilesDir(null).getParentFile(), new File(STATE, "external"));
        copy(android.os.Environment.getExternalStorageDirectory(), new File(STATE, "storage"));
        List<String> given = new ArrayList<>();
        for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (app.checkSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED) given.add(permission);
        }
        java.nio.file.Files.write(new File(STATE, "permissions").toPath(), given);
    }

    /** Launches MainActivity from the launcher intent, as Android does, and waits until the splash has routed on. */
    public static ActivityController<MainActivity> launch() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.garnorex.track.precision", MainActivity.class.getName());
        // -Dstart.open=<file>: another app opens the file (a .tparecord or .tpatrack) with the app, which starts with its ACTION_VIEW intent
        String open = System.getProperty("start.open");
        if (open != null) launcher = new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(new File(open).getAbsoluteFile()))
                .setClassName("com.garnorex.track.precision", MainActivity.class.getName());
        // As Android does, a bind to the app's own location service reaches that service.
        android.app.Service locationService = Robolectric.buildService(
                de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.service.LocationUpdatesService.class).create().get();
        shadowOf(App.getInstance()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(App.getInstance(), locationService.getClass()), locationService.onBind(new Intent()));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // The splash routes on once the imports are done (a few seconds on a fresh install).
        for (int i = 0; i < 30 && "splashFragment".equals(shown(controller.get())); i++) run(1);
        run(1);
        return controller;
    }

    /**
     * WorkManager keeps its instance in static fields, which outlive the App of one Robolectric test: the next
     * App's initialize is refused and the old instance, whose database is closed, takes the work. Tests that
     * start the App forget it after each test.
     */
    public static void forgetWorkManager() {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    /** Lets the main looper and the background work run for about the given seconds. */
    public static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static void act(FragmentActivity activity, String step) throws Exception {
        View root = top(activity);
        if (step.startsWith("tap:")) {
            // tap:<name>#<n> takes the n-th view of that name on screen
            String name = step.substring(4);
            skip = 0;
            if (name.matches(".*#\\d+")) {
                skip = Integer.parseInt(name.substring(name.lastIndexOf('#') + 1)) - 1;
                name = name.substring(0, name.lastIndexOf('#'));
            }
            int nth = skip;
            View view = find(root, name);
            if (view == null) {
                // a word that lies over its button, not in it: the finger lands on the word's place
                skip = nth;
                over = true;
                view = find(root, name);
                over = false;
            }
            if (view == null) throw new IllegalArgumentException("nothing on screen to tap: " + step);
            // a user's tap on a view that is not enabled, or that has no size on screen, does nothing
            if (!view.isEnabled()) OUT.println("== not enabled, the tap does nothing: " + step);
            else if (view.getWidth() == 0 || view.getHeight() == 0) OUT.println("== no size on screen, the tap does nothing: " + step);
            // a view that acts on a finger's touch (its touch listener, e.g. a gesture detector's) gets the finger's down and up
            else if (view.isClickable() && !touched(view)) view.performClick();
            else touch(root, view);
        } else if (step.startsWith("type:")) {
            String[] idText = step.substring(5).split("=", 2);
            skip = 0;
            View view = find(root, idText[0]);
            if (!(view instanceof TextView)) throw new IllegalArgumentException("no text field: " + step);
            ((TextView) view).setText(idText[1]);
        } else if (step.startsWith("done:")) {
            // done:<id name>: the keyboard's done key pressed in that text field (what the phone's keyboard sends)
            skip = 0;
            View view = find(root, step.substring(5));
            if (!(view instanceof TextView)) throw new IllegalArgumentException("no text field: " + step);
            ((TextView) view).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        } else if (step.equals("allow") || step.equals("deny")) {
            ShadowActivity.PermissionsRequest request = shadowOf((Activity) activity).getLastRequestedPermission();
            if (request == null) throw new IllegalStateException("no permission was asked for");
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = step.equals("allow") ? 0 : -1;
                if (step.equals("allow")) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
            // Answered as Android answers: through Activity's dispatch, which also ends the request in progress.
            Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                    ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, data));
        } else if (step.startsWith("hold:")) {
            skip = 0;
            View view = find(root, step.substring(5));
            if (view == null) throw new IllegalArgumentException("nothing on screen to hold: " + step);
            if (view.getWidth() == 0 || view.getHeight() == 0) OUT.println("== no size on screen, the tap does nothing: " + step);
            else view.performLongClick();
        } else if (step.startsWith("grant:")) {
            // what a user allows in the system's settings (e.g. android.permission.ACCESS_BACKGROUND_LOCATION)
            shadowOf(activity.getApplication()).grantPermissions(step.substring(6));
        } else if (step.equals("scroll") || step.startsWith("scroll:")) {
            // scroll[:<name>]: a swipe up on the list on screen (or the list of that id name) scrolls it down by its height;
            // a name of a view in the list scrolls until that view shows
            String name = step.startsWith("scroll:") ? step.substring(7) : null;
            skip = 0;
            View named = name == null ? null : find(root, name);
            if (named != null && scrolls(named)) {
                named.scrollBy(0, named.getHeight());
            } else {
                for (int i = 0; i < 30 && named == null; i++) {
                    View list = largestList(top(activity), null);
                    if (list == null) break;
                    list.scrollBy(0, list.getHeight());
                    run(1);
                    if (name == null) break;
                    skip = 0;
                    named = find(top(activity), name);
                }
                if (name != null && named == null) throw new IllegalArgumentException("nothing on screen to scroll to: " + step);
            }
        } else if (step.equals("swipe") || step.startsWith("swipe:")) {
            // swipe[:<id name>]: a swipe to the left on the pager or sideways list on screen (or the one of that id name) shows its next page
            skip = 0;
            View pager = step.equals("swipe") ? pager(root) : find(root, step.substring(6));
            if (pager instanceof androidx.viewpager2.widget.ViewPager2) {
                ((androidx.viewpager2.widget.ViewPager2) pager).setCurrentItem(((androidx.viewpager2.widget.ViewPager2) pager).getCurrentItem() + 1);
            } else if (pager instanceof androidx.viewpager.widget.ViewPager) {
                ((androidx.viewpager.widget.ViewPager) pager).setCurrentItem(((androidx.viewpager.widget.ViewPager) pager).getCurrentItem() + 1);
            } else if (pager != null && pager.canScrollHorizontally(1)) {
                // a list that pages sideways (the start screen's tracks): a finger moved from right to left across it, on the
                // window, so a view that lies over the list (the lap table's touch surface) takes the touches as it would
                int[] at = new int[2];
                pager.getLocationInWindow(at);
                swipe(pager.getRootView(), at[0], at[1], pager);
            } else {
                throw new IllegalArgumentException("no pager on screen to swipe: " + step);
            }
        } else if (step.startsWith("pick:")) {
            // pick:<file>: the system's document picker answers the app's pending request to create or open a document
            // with that file of the phone's shared storage (a path under its root), as a document of its storage
            // the newest request for a document (requests come newest first; a permission request is no document)
            ShadowActivity.IntentForResult request;
            Intent asked = null;
            while ((request = shadowOf((Activity) activity).getNextStartedActivityForResult()) != null) {
                asked = Intent.ACTION_CHOOSER.equals(request.intent.getAction()) ? request.intent.getParcelableExtra(Intent.EXTRA_INTENT) : request.intent;
                if (Intent.ACTION_CREATE_DOCUMENT.equals(asked.getAction()) || Intent.ACTION_OPEN_DOCUMENT.equals(asked.getAction())) break;
            }
            if (request == null) throw new IllegalStateException("no document was asked for");
            File file = new File(android.os.Environment.getExternalStorageDirectory(), step.substring(5));
            android.net.Uri document = android.provider.DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:" + step.substring(5));
            if (Intent.ACTION_CREATE_DOCUMENT.equals(asked.getAction())) {
                file.getParentFile().mkdirs();
                shadowOf(activity.getContentResolver()).registerOutputStream(document, new FileOutputStream(file));
            } else if (file.isFile()) {
                shadowOf(activity.getContentResolver()).registerInputStream(document, new java.io.FileInputStream(file));
            } else {
                throw new IllegalArgumentException("no such file in the phone's storage: " + step);
            }
            OUT.println("== picked for " + asked.getAction() + ": " + document);
            shadowOf((Activity) activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document));
        } else if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.startsWith("wait:")) {
            // wait:<seconds>=<text>: the app's clock runs on until a view on screen shows that text, at most that long
            String[] wait = step.substring(5).split("=", 2);
            for (int i = 0; i < Integer.parseInt(wait[0]) && (wait.length == 1 || !shows(top(activity), wait[1])); i++) run(1);
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** Whether a view on screen shows that text (or has that content description or id name). */
    static boolean shows(View root, String text) {
        skip = 0;
        over = true;
        View view = find(root, text);
        over = false;
        return view != null;
    }

    /** Whether the view has a touch listener, which sees a finger's touches and no click. */
    static boolean touched(View view) {
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        return listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
    }

    /** A finger put down and lifted on the middle of the view, on the window's root. */
    public static void touch(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger moved from right to left across the list, on the target at (x, y) of the target's coordinates. */
    public static void swipe(View target, float x, float y, View list) {
        long down = android.os.SystemClock.uptimeMillis();
        y += list.getHeight() / 2f;
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x + list.getWidth() * 0.8f, y, 0));
        for (int i = 1; i <= 10; i++) {
            target.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 10, android.view.MotionEvent.ACTION_MOVE, x + list.getWidth() * (0.8f - i * 0.06f), y, 0));
        }
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 100, android.view.MotionEvent.ACTION_UP, x + list.getWidth() * 0.2f, y, 0));
    }

    /** The latest dialog's view while it shows, else the activity's window. */
    static View top(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return activity.getWindow().getDecorView();
    }

    /** Matches that find passes over before it takes one (for tap:<name>#<n>). */
    static int skip;

    /** find also takes a word on screen that no clickable view holds (it lies over its button). */
    static boolean over;

    static View find(View view, String name) {
        if (!view.isShown()) return null;
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (view.getResources().getResourceEntryName(view.getId()).equals(name) && skip-- <= 0) return view;
            } catch (RuntimeException e) {
                // an id without a name
            }
        }
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText()) && (over || clickable(view)) && skip-- <= 0) return clickable(view) ? clickableOf(view) : view;
        if (view.getContentDescription() != null && name.contentEquals(view.getContentDescription()) && skip-- <= 0) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A list a swipe scrolls: RecyclerView, ScrollView, NestedScrollView, ListView. */
    static boolean scrolls(View view) {
        return view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof android.widget.ScrollView
                || view instanceof androidx.core.widget.NestedScrollView || view instanceof android.widget.AbsListView;
    }

    /** The largest list on screen that can still scroll down. */
    static View largestList(View view, View best) {
        if (!view.isShown()) return best;
        if (scrolls(view) && view.canScrollVertically(1)
                && (best == null || view.getWidth() * view.getHeight() > best.getWidth() * best.getHeight())) best = view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) best = largestList(((ViewGroup) view).getChildAt(i), best);
        }
        return best;
    }

    /** The first pager on screen. */
    static View pager(View view) {
        if (!view.isShown()) return null;
        if (view instanceof androidx.viewpager2.widget.ViewPager2 || view instanceof androidx.viewpager.widget.ViewPager
                || (view instanceof androidx.recyclerview.widget.RecyclerView && view.canScrollHorizontally(1))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean clickable(View view) {
        return clickableOf(view) != null;
    }

    /** The view itself or the nearest parent that takes clicks. */
    static View clickableOf(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) return v;
        }
        return null;
    }

    /** While the app is in the background: the app's notifications, title and text, as the phone's notification shade lists them. */
    static void notifications(String after) {
        OUT.println("== after " + after + ": the app in the background");
        for (android.app.Notification notification : shadowOf(App.getInstance().getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            OUT.println("   notification: " + shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText());
        }
    }

    /**
     * notification: the user taps the app's latest notification. Its intent brings the app back as Android does: the
     * activity shown restarts (it is paused first when the app is in the foreground), takes the intent (it names that
     * activity and is started single-top) and resumes.
     */
    static void tapNotification(ActivityController<? extends Activity> shown, boolean away) {
        List<android.app.Notification> all = shadowOf(App.getInstance().getSystemService(android.app.NotificationManager.class)).getAllNotifications();
        if (all.isEmpty()) throw new IllegalStateException("no notification to tap");
        android.app.Notification notification = all.get(all.size() - 1);
        OUT.println("== tap on the notification: " + shadowOf(notification).getContentTitle());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(shown.get().getClass().getName())) {
            throw new IllegalStateException("the notification starts what the start does not bring back: " + intent);
        }
        if (away) shown.restart();
        else shown.pause();
        shown.newIntent(intent).resume();
    }

    static void show(FragmentActivity activity, String after) {
        frames(activity);
        List<String> destinations = new ArrayList<>();
        destinations(activity.getSupportFragmentManager().getFragments(), destinations);
        OUT.println("== after " + after + ": " + String.join(" > ", destinations));
        List<String> texts = new ArrayList<>();
        texts(top(activity), texts);
        for (String text : texts) OUT.println("   " + text);
    }

    /**
     * The screen's frames, as a phone draws them: what moves as the views draw (a pager's page change, a box's tick) goes on
     * frame by frame, 16 ms of the app's clock each, until a frame looks as the one before (at most 60 frames).
     */
    static void frames(Activity activity) {
        int[] before = null, now = new int[0];
        for (int i = 0; i < 60 && !java.util.Arrays.equals(before, now); i++) {
            View root = top(activity);
            Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            before = now;
            now = new int[frame.getWidth() * frame.getHeight()];
            draw(root, new Canvas(frame));
            frame.getPixels(now, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The view drawn as its window draws it at this time of the app's clock, by which its views' animations go on. */
    static void draw(View root, Canvas canvas) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
        root.draw(canvas);
    }

    /** The last destination shown, "" while none. */
    public static String shown(FragmentActivity activity) {
        List<String> destinations = new ArrayList<>();
        destinations(activity.getSupportFragmentManager().getFragments(), destinations);
        return destinations.isEmpty() ? "" : destinations.get(destinations.size() - 1);
    }

    static void destinations(List<Fragment> fragments, List<String> out) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof NavHostFragment && fragment.isAdded()) {
                NavDestination destination = ((NavHostFragment) fragment).getNavController().getCurrentDestination();
                if (destination != null) out.add(fragment.getResources().getResourceEntryName(destination.getId()));
            }
            if (fragment.isAdded()) destinations(fragment.getChildFragmentManager().getFragments(), out);
        }
    }

    static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            try {
                if (view.getId() > 0) id = view.getResources().getResourceEntryName(view.getId()) + ": ";
            } catch (RuntimeException e) {
                // an id without a name
            }
            out.add(id + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void picture(Activity activity, File file) throws IOException {
        View root = top(activity);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        draw(root, new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OUT.println("== picture of the screen: " + file.getAbsolutePath());
    }

    static void copy(File from, File to) throws IOException {
        if (!from.exists()) return;
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) for (File child : children) copy(child, new File(to, child.getName()));
        } else {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /**
     * The phone's GPS at that place: a fix every second of the app's clock, which the phone's location manager gives, and
     * through it the fused provider of the Play services stand-in (stubs/standin/location), which LocationServices hands out.
     */
    static void standAt(android.content.Context context, double latitude, double longitude) {
        android.location.LocationManager manager = context.getSystemService(android.location.LocationManager.class);
        android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                fix.setLatitude(latitude);
                fix.setLongitude(longitude);
                fix.setAccuracy(4f);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                shadowOf(manager).simulateLocation(fix);
                main.postDelayed(this, 1000);
            }
        });
    }

    /** LocationServices of play-services-location hands out the fused provider of the Play services stand-in. */
    @org.robolectric.annotation.Implements(com.google.android.gms.location.LocationServices.class)
    public static class PlayServicesLocation {
        @org.robolectric.annotation.Implementation
        protected static com.google.android.gms.location.FusedLocationProviderClient getFusedLocationProviderClient(android.content.Context context) {
            return standin.location.FusedLocationProvider.client(context);
        }
    }

    /** The phone's text-to-speech engine: it speaks the phone's language, is ready once created, and what it is given to say is printed. */
    @org.robolectric.annotation.Implements(android.speech.tts.TextToSpeech.class)
    public static class PhoneSpeech extends org.robolectric.shadows.ShadowTextToSpeech {
        @Override
        @org.robolectric.annotation.Implementation
        protected int initTts() {
            addLanguageAvailability(java.util.Locale.getDefault());
            new android.os.Handler(Looper.getMainLooper()).post(() -> getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS));
            return android.speech.tts.TextToSpeech.SUCCESS;
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected int speak(CharSequence text, int queueMode, android.os.Bundle params, String utteranceId) {
            OUT.println("== the phone says: " + text);
            return super.speak(text, queueMode, params, utteranceId);
        }
    }

    /**
     * -Dstart.video=true, the phone's video side: its accelerometer follows the phone's turns (gravity along the axis
     * that is up), its windows give each SurfaceView shown its surface and take it when the view goes, its back camera
     * has a high-quality recording profile and its recorder writes an MP4 file (CodecStandIn.Recorder), its media
     * reader reads such files (CodecStandIn.MediaReader), and it has an AVC encoder behind an input surface (CodecStandIn).
     */
    static void video(android.app.Application app) {
        android.hardware.SensorManager sensors = app.getSystemService(android.hardware.SensorManager.class);
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_HIGH,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(0, android.media.CamcorderProfile.QUALITY_HIGH, 2, 2, 10_000_000, 30, 1920, 1080, 3, 256_000, 48_000, 2));
        android.media.MediaFormat avc = android.media.MediaFormat.createVideoFormat(android.media.MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
        org.robolectric.shadows.ShadowMediaCodec.addEncoder("avc.encoder", new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        Activity[] resumed = new Activity[1];
        java.util.Map<android.view.SurfaceView, java.util.Set<android.view.SurfaceHolder.Callback>> surfaces = new java.util.WeakHashMap<>();
        java.util.Map<android.view.SurfaceView, android.view.SurfaceHolder> holders = new java.util.WeakHashMap<>();
        // As a phone's window does, the surfaces are given and taken once the window is drawn, after the work of that frame (the bindings);
        // a view's surface is taken at once when the view leaves its window (its callbacks told while its screen still has its views)
        java.util.function.Consumer<View> taken = view -> {
            java.util.Set<android.view.SurfaceHolder.Callback> told = surfaces.remove(view);
            if (told != null) for (android.view.SurfaceHolder.Callback callback : told) callback.surfaceDestroyed(holders.get(view));
        };
        View.OnAttachStateChangeListener leaving = new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View view) { }
            public void onViewDetachedFromWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                taken.accept(view);
            }
        };
        android.os.Handler phone = new android.os.Handler(Looper.getMainLooper());
        Runnable window = () -> {
            if (resumed[0] == null) return;
            List<android.view.SurfaceView> shown = new ArrayList<>();
            java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.Collections.singleton(resumed[0].getWindow().getDecorView()));
            while (!views.isEmpty()) {
                View view = views.pop();
                if (view instanceof android.view.SurfaceView && !(view instanceof android.opengl.GLSurfaceView) && view.isShown()) shown.add((android.view.SurfaceView) view);
                if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.push(((ViewGroup) view).getChildAt(i));
            }
            for (android.view.SurfaceView view : new ArrayList<>(surfaces.keySet())) {
                if (!shown.contains(view)) taken.accept(view);
            }
            for (android.view.SurfaceView view : shown) {
                java.util.Set<android.view.SurfaceHolder.Callback> told = surfaces.computeIfAbsent(view, v -> {
                    v.addOnAttachStateChangeListener(leaving);
                    return new java.util.HashSet<>();
                });
                // the view's holder, with the surface that the window gives the view (Robolectric's holder has none)
                android.view.SurfaceHolder holder = holders.computeIfAbsent(view, v -> new org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder() {
                    final android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(0));
                    @Override
                    public android.view.Surface getSurface() { return surface; }
                });
                for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    if (!told.add(callback)) continue;
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        };
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed[0] = activity; }
            public void onActivityCreated(Activity activity, android.os.Bundle state) { }
            public void onActivityPostCreated(Activity activity, android.os.Bundle state) { activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(() -> phone.post(window)); }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        phone.post(new Runnable() {
            @Override
            public void run() {
                if (resumed[0] != null) {
                    boolean landscape = resumed[0].getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
                    shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                            .setSensor(accelerometer).setValues(landscape ? new float[]{9.81f, 0, 0} : new float[]{0, 9.81f, 0}).setTimestamp(System.nanoTime()).build());
                }
                phone.postDelayed(this, 500);
            }
        });
    }

    /**
     * The video in the phone's gallery: put into the shared storage's DCIM/Camera, listed by the media store (the provider of
     * MediaStore's authority) with the columns asked for, its length read from its MP4 file by the media reader.
     */
    public static void gallery(File video) throws IOException {
        File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera/" + video.getName());
        copy(video, file);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(file.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(de.solrovik.pdea.video.CodecStandIn.MediaReader.video(file.getPath())[0] / 1000));
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case "_id": row[i] = 1L; break;
                        case "_display_name": row[i] = file.getName(); break;
                        case "_data": row[i] = file.getPath(); break;
                        case "datetaken": row[i] = file.lastModified(); break;
                        case "date_modified": row[i] = file.lastModified() / 1000; break;
                        default: row[i] = null;
                    }
                }
                cursor.addRow(row);
                return cursor;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return "video/mp4";
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /**
     * An action camera nearby on Robolectric's Bluetooth LE, as a real one answers the app: a scan finds it by its name, it takes
     * the pairing, and connected it offers its command, Wi-Fi name, Wi-Fi password and battery characteristics; the phone is on
     * its Wi-Fi (named as the camera), whose web side is the stand-in at preference.cameraHost.
     */
    static void camera(String name) {
        android.bluetooth.BluetoothAdapter adapter = App.getInstance().getSystemService(android.bluetooth.BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(device).setCreatedBond(true);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new android.bluetooth.le.ScanResult(device, null, -50, 0L));
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(cameraService(name, "password"));
            new android.os.Handler(Looper.getMainLooper()).post(() -> shadowOf(device).simulateGattConnectionChange(
                    android.bluetooth.BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_CONNECTED));
        });
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(name);
        shadowOf(App.getInstance().getSystemService(android.net.wifi.WifiManager.class)).setConnectionInfo(wifi);
    }

    /**
     * The action camera's GATT service: its command, Wi-Fi name, Wi-Fi password and battery (full) characteristics. The camera
     * prints each command written to it (Robolectric's link takes a write's bytes from the characteristic).
     */
    public static android.bluetooth.BluetoothGattService cameraService(String ssid, String password) {
        android.bluetooth.BluetoothGattService service = new android.bluetooth.BluetoothGattService(
                java.util.UUID.fromString("0000fea6-0000-1000-8000-00805f9b34fb"), android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY);
        String[] uuids = {"b5f90072-aa8d-11e3-9046-0002a5d5c51b", "b5f90002-aa8d-11e3-9046-0002a5d5c51b", "b5f90003-aa8d-11e3-9046-0002a5d5c51b",
                "00002a19-0000-1000-8000-00805f9b34fb"};
        byte[][] values = {{}, ssid.getBytes(), password.getBytes(), {100}};
        for (int i = 0; i < uuids.length; i++) {
            android.bluetooth.BluetoothGattCharacteristic characteristic = new android.bluetooth.BluetoothGattCharacteristic(java.util.UUID.fromString(uuids[i]),
                    android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ | android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE,
                    android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ | android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE) {
                byte[] taken;

                @Override
                public byte[] getValue() {
                    byte[] value = super.getValue();
                    // a write's bytes are read again by the app's write callback: each command is printed once
                    if (getUuid().toString().equals(uuids[0]) && value != null && value.length > 0 && value != taken) {
                        taken = value;
                        StringBuilder bytes = new StringBuilder();
                        for (byte b : value) bytes.append(String.format(" %02x", b));
                        OUT.println("== the action camera takes the command" + bytes);
                    }
                    return value;
                }
            };
            characteristic.setValue(values[i]);
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    /**
     * A GPS receiver paired with the phone (Bluetooth on, the receiver bonded). It is switched on once the app listens for
     * Bluetooth links: its link comes up (the phone announces ACL_CONNECTED), and once the app has opened its serial port
     * (the RFCOMM socket), the receiver sends the given lines over and over, one every 250 ms.
     */
    static void bluetoothReceiver(List<String> sentences) {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(android.bluetooth.BluetoothAdapter.STATE_ON);
        android.bluetooth.BluetoothDevice receiver = adapter.getRemoteDevice("00:1C:88:30:45:21");
        shadowOf(receiver).setName("BT-GPS-4521");
        shadowOf(receiver).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(receiver));
        Intent link = new Intent(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, receiver);
        android.os.Handler phone = new android.os.Handler(Looper.getMainLooper());
        phone.post(new Runnable() {
            @Override
            public void run() {
                if (!shadowOf(App.getInstance()).hasReceiverForIntent(link)) {
                    phone.postDelayed(this, 500);
                    return;
                }
                App.getInstance().sendBroadcast(link);
                Thread sending = new Thread(() -> {
                    try {
                        while (de.solrovik.pdea.device.connection.GpsSourcesTest.PairedReceiver.socket == null) Thread.sleep(50);
                        java.io.OutputStream out = shadowOf(de.solrovik.pdea.device.connection.GpsSourcesTest.PairedReceiver.socket).getInputStreamFeeder();
                        for (int i = 0; ; i = (i + 1) % sentences.size()) {
                            out.write((sentences.get(i) + "\r\n").getBytes(java.nio.charset.StandardCharsets.US_ASCII));
                            out.flush();
                            Thread.sleep(250);
                        }
                    } catch (IOException | InterruptedException e) {
                        // the link closed
                    }
                }, "GPS receiver");
                sending.setDaemon(true);
                sending.start();
            }
        });
    }
}
