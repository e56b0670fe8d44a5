/*
 * Signs in through LoginActivity with a phone and password, waits for it to start MainActivity,
 * then builds MainActivity from that intent and checks that HomeFragment fills the third day card
 * with "Day 3". The saved user id "101" is checked between the two steps.
 */
package com.renrania.garbhsanskar;

import static com.renrania.garbhsanskar.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.renrania.garbhsanskar.Activity.LoginActivity;
import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.Fragment.HomeFragment;
import com.renrania.garbhsanskar.Util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher signs in and MainActivity opens on the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    @Test
    public void signInThenHomeShowsDashboard() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtPhone)).setText("9876543210");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("asha@123");
        // The login reply arrives asynchronously, so wait for the start it triggers.
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The user id from the login reply has been stored by then.
        assertEquals("101", Utils.getUserId(login));

        // MainActivity is built from the intent LoginActivity started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(shown instanceof HomeFragment);
        TextView day3 = main.findViewById(R.id.tv_day3);
        // The day cards fill after their own load, so wait for the label.
        waitFor(() -> "Day 3".equals(day3.getText().toString()));
        assertEquals("Day 3", day3.getText().toString());
    }
}
