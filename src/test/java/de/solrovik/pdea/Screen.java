package de.solrovik.pdea;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;

import de.solrovik.base.MainActivity;

/** For tests: the app started as Start starts it, a screen opened, what it shows. */
public final class Screen {

    public final MainActivity activity;

    public Screen() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.garnorex.track.precision", MainActivity.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Start.run(1);
    }

    /** Waits (up to 10 s) until the start has left the splash, which (re)opens the database. */
    public Screen started() throws InterruptedException {
        Start.run(2);
        for (int i = 0; i < 50 && "splashFragment".equals(destination()); i++) Start.run(1);
        Start.run(1);
        return this;
    }

    public Screen go(int destination, Bundle args) throws InterruptedException {
        App.get().getMainNavController().navigate(destination, args);
        Start.run(1);
        return this;
    }

    public String destination() {
        return activity.getResources().getResourceEntryName(App.get().getMainNavController().getCurrentDestination().getId());
    }

    /** The fragment of the destination shown. */
    public androidx.fragment.app.Fragment fragment() {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.navigation.fragment.NavHostFragment) {
                return f.getChildFragmentManager().getPrimaryNavigationFragment();
            }
        }
        return null;
    }

    /** The view a fragment keeps in its binding under the given name, clicked. */
    public void click(String bindingField) throws Exception {
        Object fragment = fragment();
        java.lang.reflect.Field b = fragment.getClass().getDeclaredField("binding");
        b.setAccessible(true);
        Object binding = b.get(fragment);
        ((View) binding.getClass().getField(bindingField).get(binding)).performClick();
        Start.run(1);
    }

    /** Taps what Start's tap step taps: a text, content description or id name on screen. */
    public Screen tap(String name) throws InterruptedException {
        View view = Start.find(Start.top(activity), name);
        if (view == null) throw new IllegalArgumentException("nothing on screen to tap: " + name + "\n" + texts());
        if (view.getWidth() == 0 || view.getHeight() == 0) throw new IllegalStateException("no size on screen, a finger cannot tap: " + name + "\n" + texts());
        view.performClick();
        Start.run(1);
        return this;
    }

    /** A finger put on what Start's tap step finds, where it shows: it reaches the view that lies on top there. */
    public Screen touch(String name) throws InterruptedException {
        View view = Start.find(Start.top(activity), name);
        if (view == null) throw new IllegalArgumentException("nothing on screen to touch: " + name + "\n" + texts());
        Start.touch(Start.top(activity), view);
        Start.run(1);
        return this;
    }

    public <T extends View> T view(int id) {
        return Start.top(activity).findViewById(id);
    }

    public String texts() {
        List<String> out = new ArrayList<>();
        Start.texts(Start.top(activity), out);
        return String.join("\n", out);
    }

    public static void run(int seconds) throws InterruptedException {
        Start.run(seconds);
    }

    /** Closes an activity a test opened, as the system closes one it leaves: paused, stopped, destroyed. */
    public static void close(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** The screens of earlier tests in this JVM still observe the app's static streams: they let go of this one. */
    public static void releaseObservers(androidx.lifecycle.LiveData<?> stream) throws Exception {
        java.lang.reflect.Field observers = androidx.lifecycle.LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        List<androidx.lifecycle.Observer> earlier = new ArrayList<>();
        for (Object entry : (Iterable<?>) observers.get(stream)) earlier.add((androidx.lifecycle.Observer) ((java.util.Map.Entry<?, ?>) entry).getKey());
        for (androidx.lifecycle.Observer observer : earlier) stream.removeObserver(observer);
    }
}
