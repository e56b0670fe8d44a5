package com.renrania.garbhsanskar;

import static com.renrania.garbhsanskar.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import com.renrania.garbhsanskar.Activity.LoginActivity;
import com.renrania.garbhsanskar.Activity.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric (the host here) against the backend replacement: launches
 * LoginActivity, signs in through its fields and button as the data file's first user, and
 * prints what the login and home screens show. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = AppTestSupport.startServer();
        try {
            JSONObject user = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), "UTF-8"))
                    .getJSONArray("users").getJSONObject(0);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            print(login);
            ((EditText) login.findViewById(R.id.edtPhone)).setText(user.getString("phone"));
            ((EditText) login.findViewById(R.id.edtPassword)).setText(user.getString("password"));
            login.findViewById(R.id.btnLogin).performClick();
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            Intent next = shadowOf(login).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            TextView day1 = main.findViewById(R.id.tv_day1);
            waitFor(() -> day1.getText().toString().startsWith("Day "));
            print(main);
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : AppTestSupport.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
