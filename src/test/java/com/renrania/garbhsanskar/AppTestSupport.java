package com.renrania.garbhsanskar;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.preference.AppPersistence;
import com.renrania.garbhsanskar.preference.AppPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Shared by the tests and AppStart: the backend replacement, waiting for the app's requests, and
 * reading a screen.
 */
public class AppTestSupport {

    /** Starts the backend replacement on a free port and points the app's RestClient at it. */
    public static BackendServer startServer() throws IOException {
        BackendServer server = BackendServer.start(0);
        System.setProperty("server.url", server.url());
        return server;
    }

    /** Stores the data file's user 101 as signed in, as LoginActivity does after a login. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreference.setPreference(context, AppPersistence.keys.USER_ID, "101");
        AppPreference.setPreference(context, AppPersistence.keys.NAME, "Asha Patel");
        AppPreference.setPreference(context, AppPersistence.keys.EMAIL, "asha@mail.example");
        AppPreference.setPreference(context, AppPersistence.keys.PHONE, "9876543210");
    }

    /** Connects or disconnects the device's network, as Utils.isNetworkAvailable sees it. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Opens MainActivity, waits for Home's dashboard as a user does, then picks an item of its
     * options menu. Needs a signed-in user.
     */
    public static MainActivity openMenu(int itemId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView day = main.findViewById(R.id.tv_day1);
        waitFor(() -> day.getText().toString().startsWith("Day "));
        shadowOf(main).clickMenuItem(itemId);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Runs the main looper until the condition holds; the AsyncTasks post their results there. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** The text of the TextView with this id in an activity, a dialog or a view. */
    public static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The texts a user sees: every shown, non-empty TextView's text, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            } else if (textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
