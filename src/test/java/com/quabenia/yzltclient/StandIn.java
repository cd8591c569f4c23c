package com.quabenia.yzltclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabenia.yzltclient.activity.MainActivity;
import com.quabenia.yzltclient.activity.login.LoginTool;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.ApiServer;

/** Starts the stand-in API server (stubs/) once for the whole run and points baseURL at it, before any test touches BaseURL. */
public class StandIn {

    public static final String USER = "zhangsan";
    public static final String PASSWORD = "123456";

    public static ApiServer server = start(0);

    static {
        System.setProperty("baseURL", server.url + "api/");
    }

    private static ApiServer start(int port) {
        try {
            return new ApiServer(port, new File(System.getProperty("basedir"), "stubs"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the test with nothing listening at baseURL. */
    public static void withoutServer(Runnable test) {
        int port = server.port();
        server.stop();
        try {
            test.run();
        } finally {
            server = start(port);
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds: the requests answer on threads of their own. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Opens the activity that the manifest gives for MAIN/LAUNCHER, as the device's launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types into the login form and presses its button. */
    public static void typeAndPress(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** Waits for the activity that the given one starts, and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in as the stand-in's user from the launcher and opens the list, waiting for its rows. */
    public static MainActivity login() throws ClassNotFoundException {
        Activity login = launch();
        typeAndPress(login, USER, PASSWORD);
        MainActivity main = next(login, MainActivity.class);
        waitFor(() -> titles(main).equals(titlesUnder(0)));
        return main;
    }

    /** The ListView inside the screen's pull-to-refresh list. */
    public static ListView list(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The titles of the rows that the list shows. */
    public static List<String> titles(MainActivity main) {
        ListView list = list(main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The titles of the stand-in's items under the given parent, in its order. */
    public static List<String> titlesUnder(int pid) {
        List<String> titles = new ArrayList<>();
        for (ApiServer.Item item : server.items) {
            if (item.pid == pid) {
                titles.add(item.title);
            }
        }
        return titles;
    }

    /** Taps the list's row with the given title and opens the activity that the tap starts. */
    public static <T extends Activity> T tap(MainActivity main, String title, Class<T> type) {
        ListView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView rowTitle = (TextView) row.findViewById(R.id.title);
            if (rowTitle != null && rowTitle.getText().toString().equals(title)) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return next(main, type);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Recreates the activity from its saved state alone, as after a rotation: the login's key is forgotten first. */
    public static <T extends Activity> T recreate(T activity) {
        Bundle state = new Bundle();
        ReflectionHelpers.callInstanceMethod(activity, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
        LoginTool.getInstance().setKey(null);
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) activity.getClass();
        return Robolectric.buildActivity(type, activity.getIntent()).setup(state).get();
    }

    /** Presses and lets go of the back key. */
    public static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The stand-in's first item under the given parent with the given type. */
    public static ApiServer.Item first(int pid, int type) {
        for (ApiServer.Item item : server.items) {
            if (item.pid == pid && item.type == type) {
                return item;
            }
        }
        throw new AssertionError("no such item");
    }
}
