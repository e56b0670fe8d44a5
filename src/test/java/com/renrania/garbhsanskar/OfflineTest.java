/*
 * Covers the paths without network and the login screen's input checks, against the backend that
 * the base class starts for each test. setOnline switches the connectivity the app sees, and the
 * retryDialog helper fetches the blocking no-internet dialog. Its Retry button toasts again while
 * offline and keeps the dialog up; once online it closes the dialog and lets the waiting request
 * run. fillLogin builds a new LoginActivity for every attempt, so each case types into empty
 * fields.
 */
package com.renrania.garbhsanskar;

import static com.renrania.garbhsanskar.AppTestSupport.setOnline;
import static com.renrania.garbhsanskar.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renrania.garbhsanskar.Activity.LoginActivity;
import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.Util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** No network, and the login screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends BackendTest {

    /** Offline, Contact Us blocks on the retry dialog until a retry finds the network. */
    @Test
    public void offlineLoadWaitsForRetry() throws Exception {
        AppTestSupport.signIn();
        // Going offline after sign-in but before the build means the Contact Us page's first
        // request meets the dialog during setup, which is why retryDialog is read without waiting.
        setOnline(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("frg", "contact");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Dialog dialog = retryDialog();
        assertFalse(shadowOf(dialog).isCancelable());

        // While still offline, Retry only toasts, and since the dialog is not cancelable it stays
        // up.
        dialog.findViewById(R.id.btnRetryinternet).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        setOnline(true);
        // Online now, the same Retry closes the dialog and the request runs; the address stays
        // empty until its reply is applied, hence the wait on its length.
        dialog.findViewById(R.id.btnRetryinternet).performClick();
        assertFalse(dialog.isShowing());
        TextView address = main.findViewById(R.id.tvAddress);
        waitFor(() -> address.getText().length() != 0);
        assertEquals("12 Lotus Lane, Ahmedabad, Gujarat 380001", address.getText().toString());
    }

    /** An offline sign in waits on the retry dialog and signs in once online. */
    @Test
    public void offlineLoginRetriesWhenOnline() throws Exception {
        setOnline(false);
        // The tap on Login while offline brings up the retry dialog before any request goes out.
        LoginActivity login = fillLogin("9876543210", "asha@123");
        Dialog dialog = retryDialog();
        dialog.findViewById(R.id.btnRetryinternet).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        setOnline(true);
        // After the retry, the login request succeeds, stores user id 101 and starts MainActivity,
        // which the peek-based wait detects without removing the intent.
        dialog.findViewById(R.id.btnRetryinternet).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("101", Utils.getUserId(login));
    }

    /** A stored user id skips the login screen. */
    @Test
    public void storedUserGoesStraightToMain() {
        AppTestSupport.signIn();
        // With an id already stored, setup itself starts MainActivity and finishes the login
        // screen, so no wait is needed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /** The login checks in order send nothing; a wrong password shows the server's message. */
    @Test
    public void loginChecksAndWrongPassword() throws Exception {
        // Each case fails exactly one check, in order: empty phone, a nine-digit phone, then a
        // password of a single space, which counts as no password.
        String[][] cases = {{"", "x", "Enter Phone"}, {"987654321", "x", "Enter Valid Phone"},
                {"9876543210", " ", "Enter Password"}};
        for (String[] c : cases) {
            // Clearing the toasts makes each case read only its own message.
            ShadowToast.reset();
            fillLogin(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // No dialog at all, not even the progress dialog, shows that no request was started.
            assertNull("no request", ShadowDialog.getLatestDialog());
        }

        LoginActivity login = fillLogin("9876543210", "wrong");
        // A well-formed login with the wrong password does reach the server, and its message
        // arrives as a toast some time later.
        waitFor(() -> "Invalid phone or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // After the rejected login nothing is stored, nothing is started and the screen stays
        // open.
        assertEquals("", Utils.getUserId(login));
    }

    /** Opens the login screen, types the phone and password and taps Login. */
    private static LoginActivity fillLogin(String phone, String password) {
        // A new activity on each call, so fields typed by one case never carry into the next.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** The shown no-network dialog (layout_nointernet). */
    private static Dialog retryDialog() {
        // Checks that the dialog is showing and holds the Retry button, so a progress dialog or
        // some other popup fails here rather than at a later click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.btnRetryinternet) != null);
        return dialog;
    }
}
