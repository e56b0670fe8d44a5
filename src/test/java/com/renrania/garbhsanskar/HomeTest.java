/*
 * Drives MainActivity's home dashboard under Robolectric against the backend that the base class
 * starts fresh for each test. Each test first stores a user (through signIn or storeUser) and
 * sometimes a language, a device id or an installed version, then builds the activity. It polls
 * with waitFor until the asynchronous replies have filled the views, and only then clicks views
 * and reads the intents the activity started from its shadow. The shownDialog helper filters the
 * latest dialog so that a progress dialog, shown while a request runs, is never taken for the
 * popup under test.
 */
package com.renrania.garbhsanskar;

import static android.os.Looper.getMainLooper;
import static com.renrania.garbhsanskar.AppTestSupport.visibleTexts;
import static com.renrania.garbhsanskar.AppTestSupport.text;
import static com.renrania.garbhsanskar.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.renrania.garbhsanskar.Activity.LoginActivity;
import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.Activity.TaskListActivity;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.preference.AppPersistence;
import com.renrania.garbhsanskar.preference.AppPreference;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Home dashboard and its popups. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BackendTest {

    /**
     * Application context used for the preference writes and the secure settings change, all made
     * before an activity is built.
     */
    Context app = RuntimeEnvironment.getApplication();

    /** Cards, Hindi intro, read more/less, dial and links; an equal server version asks no update. */
    @Test
    public void dashboardShowsCardsIntroAndLinks() throws Exception {
        // The user and the language are stored before the build, because building the activity
        // with setup() is what starts the dashboard load that reads them.
        AppTestSupport.signIn();
        AppPreference.setPreference(app, AppPersistence.keys.LANGUAGE, "Hindi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third card's label is the value polled on; once it reads Day 3 the dashboard reply
        // has been applied, and the assertions that follow read that finished state.
        waitFor(() -> text(main, R.id.tv_day3).equals("Day 3"));
        assertEquals("Day 1", text(main, R.id.tv_day1));
        assertEquals("Day 2", text(main, R.id.tv_day2));
        // Each counter is two views joined here with a slash, so "1/3" means one done of three for
        // the first card, "1/2" for the second and "0/3" for the third.
        assertEquals("1/3", text(main, R.id.tv_num) + "/" + text(main, R.id.tv_total));
        assertEquals("1/2", text(main, R.id.tv_second_total_complete) + "/" + text(main, R.id.tv_second_total_activity));
        assertEquals("0/3", text(main, R.id.tv_third_total_complete) + "/" + text(main, R.id.tv_third_total_activity));
        // Runs three seconds of posted main-looper work, so the progress ring has reached its
        // final value before its ratio is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        CircularProgressBar half = main.findViewById(R.id.circle_progress2);
        // Dividing by getProgressMax keeps the check independent of the bar's scale, and the delta
        // of 0 demands exactly one half.
        assertEquals("Day 2 at 50 % fills half the ring", 0.5f, half.getProgress() / half.getProgressMax(), 0f);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llActivity).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llImage).getVisibility());
        assertEquals("आपकी गर्भावस्था यात्रा में स्वागत है", text(main, R.id.tv_intro));
        assertTrue(text(main, R.id.tv_content).startsWith("प्रसवपूर्व देखभाल"));
        assertNull("no update dialog at the same version", shownDialog());

        TextView content = main.findViewById(R.id.tv_content);
        // The intro starts collapsed at 5 lines. Read more raises the limit to 10000 and hides
        // itself, read less brings back 5, so the visibility of both links is checked after each
        // click.
        assertEquals(5, content.getMaxLines());
        main.findViewById(R.id.tv_read_more).performClick();
        assertEquals(10000, content.getMaxLines());
        assertEquals(View.GONE, main.findViewById(R.id.tv_read_more).getVisibility());
        main.findViewById(R.id.tv_read_less).performClick();
        assertEquals(5, content.getMaxLines());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_read_more).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_read_less).getVisibility());

        main.findViewById(R.id.fab).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // the following click started.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000001", dial.getDataString());
        main.findViewById(R.id.tvContact).performClick();
        Intent contact = shadowOf(main).getNextStartedActivity();
        // Contact reopens MainActivity itself with the extra frg=contact, the same extra
        // OfflineTest uses to open the Contact Us page directly.
        assertEquals(MainActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("contact", contact.getStringExtra("frg"));
        main.findViewById(R.id.llContact).performClick();
        assertEquals(TaskListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A day card passes its number as the string extra "Day", which TaskListActivity reads to
        // load that day's list.
        main.findViewById(R.id.ll_day2).performClick();
        Intent day = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskListActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("2", day.getStringExtra("Day"));
        assertTrue(main.isFinishing());
    }

    /** A user without a plan chooses one, the dashboard reloads with the cards and no popup. */
    @Test
    public void planChoiceStartsActivitiesAndReloads() throws Exception {
        // The id is stored raw, without signIn, so the dashboard loads whatever the backend holds
        // for user 102: no plan yet, hence the plan choice.
        storeUser("102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The choice dialog appears only after the user's reply arrives, so the test polls for it
        // instead of reading it right after setup.
        waitFor(() -> shownDialog() != null);
        Dialog choice = shownDialog();
        assertEquals(View.GONE, main.findViewById(R.id.llActivity).getVisibility());
        assertEquals("Please choose your plan to start your daily activities.", text(main, R.id.tv_text));

        // The tap closes the dialog at once, while saving the plan and reloading run
        // asynchronously, so the cards are awaited before the toast and the labels are checked.
        choice.findViewById(R.id.tv_pregnancy).performClick();
        assertFalse(choice.isShowing());
        waitFor(() -> main.findViewById(R.id.llActivity).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.llContact).getVisibility());
        assertEquals("Your plan has been saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Day 1", text(main, R.id.tv_day3));
        assertNull("no popup again", shownDialog());

        // With a freshly chosen plan the first card is day 0, and a click on it must start
        // nothing; getNextStartedActivity then returns null.
        main.findViewById(R.id.ll_day1).performClick();
        assertNull("a day 0 card opens nothing", shadowOf(main).getNextStartedActivity());
    }

    /** A launch from another device gets the popup; Update registers it and loads the dashboard. */
    @Test
    public void otherDevicePopupUpdatesDevice() throws Exception {
        // A first launch with the default device id loads normally; changing ANDROID_ID afterwards
        // makes the next launch look like one from another device.
        AppTestSupport.signIn();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(first, R.id.tv_day3).equals("Day 3"));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other-device-7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shownDialog() != null);
        Dialog popup = shownDialog();
        assertEquals("Your account is in use on another device. Do you want to use it on this device?",
                ((TextView) popup.findViewById(R.id.textView)).getText().toString());
        // The popup cannot be dismissed, so a choice in it is the only way to reach the dashboard.
        assertFalse(shadowOf(popup).isCancelable());

        popup.findViewById(R.id.btn_update).performClick();
        // The dashboard reaching Day 3 shows that Update led to a full load, and the checks after
        // it show the popup closed and nothing else is left showing.
        waitFor(() -> text(main, R.id.tv_day3).equals("Day 3"));
        assertFalse(popup.isShowing());
        assertNull(shownDialog());
    }

    /** An unknown stored user is forgotten and sent to the login screen. */
    @Test
    public void unknownUserIsLoggedOut() throws Exception {
        // Id 999 is unknown to the backend; the reply makes the activity clear the stored id,
        // toast the server's message, start LoginActivity and finish.
        storeUser("999");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still read it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utils.getUserId(app));
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    /** A server version above the installed one shows the update dialog; No closes the app. */
    @Test
    public void newerServerVersionShowsUpdateDialog() throws Exception {
        // Lowering the installed versionName before the build makes the server's version the newer
        // one, which turns the version check into the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        AppTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shownDialog() != null);
        AlertDialog update = (AlertDialog) shownDialog();
        // visibleTexts returns the shown texts in view order: title, message, then the negative
        // and the positive button.
        assertEquals(java.util.List.of("Update Available!",
                "A new version of the app is available. Please update to continue.", "No", "Yes"),
                visibleTexts(update.getWindow().getDecorView()));
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the looper runs any work the click posted before isFinishing is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /** The latest dialog if it is shown (the progress dialog counts only while a request runs). */
    private static Dialog shownDialog() {
        // ShadowDialog keeps the latest dialog even after it is dismissed, so isShowing must be
        // checked too; a dismissed dialog and a progress dialog both give null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog) ? dialog : null;
    }

    /**
     * Writes only the raw id, with no other sign-in state, so the test decides which backend user
     * the dashboard asks for.
     */
    private void storeUser(String id) {
        AppPreference.setPreference(app, AppPersistence.keys.USER_ID, id);
    }
}
