/*
 * Robolectric tests that open each options-menu screen of MainActivity through openMenu and check
 * its views against the server's replies and the intents its taps start. Data reaches the views
 * asynchronously, so tests block on waitFor before reading them, and row() idles the main looper
 * so a RecyclerView row is bound before it is read. Started intents are read with
 * getNextStartedActivity, which removes each one, so every check takes the next start in order.
 * Two tests override the AsyncTask executor to hold background work and choose when its replies
 * arrive.
 */
package com.renrania.garbhsanskar;

import static com.renrania.garbhsanskar.AppTestSupport.text;

import static android.os.Looper.getMainLooper;
import static com.renrania.garbhsanskar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renrania.garbhsanskar.Activity.*;
import com.renrania.garbhsanskar.Adapter.*;
import com.renrania.garbhsanskar.Fragment.MyActivitiesFragment;
import com.renrania.garbhsanskar.Util.WebViewClientImpl;
import com.renrania.garbhsanskar.preference.AppPersistence;
import com.renrania.garbhsanskar.preference.AppPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The screens of the options menu, opened as the user opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends BackendTest {

    /**
     * Runs signIn before each test in this class.
     */
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /** A reply that comes after its screen is destroyed is dropped. */
    @Test
    public void replyAfterTheScreenIsDestroyedIsDropped() throws Exception {
        // Three rounds: 0 holds the home screen's own first load, and each menu id holds the load
        // of that menu screen instead.
        for (int item : new int[] {0, R.id.menu_about, R.id.menu_score}) {
            List<Runnable> held = new ArrayList<>();
            if (item == 0) {
                // Set before setup, so the background task MainActivity starts while it is created
                // lands in held instead of running.
                ShadowPausedAsyncTask.overrideExecutor(held::add);
            }
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            if (item != 0) {
                TextView day = screen.get().findViewById(R.id.tv_day1);
                // Waiting for "Day " lets the home load finish first, so held later gets only the
                // work the menu screen starts.
                waitFor(() -> day.getText().toString().startsWith("Day "));
                ShadowPausedAsyncTask.overrideExecutor(held::add);
                shadowOf(screen.get()).clickMenuItem(item);
                // Idling runs the menu click, which queues its background task into held.
                shadowOf(getMainLooper()).idle();
            }
            // Null puts back the default executor before teardown, so later tasks run normally.
            ShadowPausedAsyncTask.overrideExecutor(null);
            screen.pause().stop().destroy();
            // An empty list would mean nothing was held and the round would prove nothing.
            assertFalse(held.isEmpty());
            // The held tasks run only after the screen is gone, and idling delivers their replies;
            // the round passes if no delivery throws.
            held.forEach(Runnable::run);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** About Us text, team members, social icons and the links list. */
    @Test
    public void aboutUs() throws Exception {
        MainActivity main = openMenu(R.id.menu_about);
        TextView content = main.findViewById(R.id.aboutus_content);
        // The text is filled asynchronously, so wait until it is no longer empty.
        waitFor(() -> content.getText().length() != 0);
        assertEquals("Prenatal care helps mothers with simple daily activities for a happy pregnancy.",
                content.getText().toString().trim());

        // Tapping the first team member starts TeamDetailActivity with that member's name,
        // position, image URL and HTML text as extras.
        main.findViewById(R.id.llImg1).performClick();
        Intent team = started(main, TeamDetailActivity.class);
        assertEquals("Dr. Meera Joshi", team.getStringExtra("name"));
        assertEquals("Gynaecologist", team.getStringExtra("pos"));
        assertEquals("https://media.example/about/meera.jpg", team.getStringExtra("image"));
        assertEquals("<p>Dr. Meera Joshi has cared for mothers for twenty years.</p>", team.getStringExtra("text"));
        assertEquals("Ravi Desai", text(main, R.id.tvName2));
        // The second member is shown by name, yet tapping it starts nothing.
        main.findViewById(R.id.llImg2).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The Google+ icon is hidden while the other five are shown.
        assertFalse(main.findViewById(R.id.about_us_googleplusshare).isShown());
        for (int id : new int[] {R.id.about_us_facebookshare, R.id.about_us_twittershare, R.id.about_us_instagramshare,
                R.id.about_us_youtubeshare, R.id.about_us_youtubeshare1}) {
            assertTrue(main.findViewById(id).isShown());
        }
        main.findViewById(R.id.about_us_youtubeshare1).performClick();
        assertIntent(main, Intent.ACTION_VIEW, "https://video.example/channel/pregnancycare-talks");

        RecyclerView links = main.findViewById(R.id.rvAboutLink);
        assertTrue(links.getAdapter() instanceof CuAboutLinkAdapter);
        assertEquals(2, links.getAdapter().getItemCount());
        // Row 1 is a bare TextView, so its itemView is cast directly.
        TextView privacy = (TextView) row(links, 1);
        assertEquals("Privacy policy", privacy.getText().toString());
        privacy.performClick();
        assertIntent(main, Intent.ACTION_VIEW, "https://www.garbh.example/privacy");
    }

    /** Contact Us details, the second phone row and Call now. */
    @Test
    public void contactUs() throws Exception {
        MainActivity main = openMenu(R.id.menu_contact);
        // Wait until the address is filled before reading it and the other fields.
        waitFor(() -> text(main, R.id.tvAddress).length() != 0);
        assertEquals("12 Lotus Lane, Ahmedabad, Gujarat 380001", text(main, R.id.tvAddress));
        assertEquals("support@garbh.example", text(main, R.id.tvEmail));
        assertEquals("9800000001", text(main, R.id.tvPhone));
        assertEquals("https://www.garbh.example/", text(main, R.id.tvWebSite));
        assertTrue(main.findViewById(R.id.llPhone2).isShown());
        assertEquals("9800000002", text(main, R.id.tvPhone2));

        // Call now dials the first number with ACTION_DIAL, not the second.
        main.findViewById(R.id.btnCallnow).performClick();
        assertIntent(main, Intent.ACTION_DIAL, "tel:9800000001");
    }

    /** Events loads its page in a WebView through WebViewClientImpl. */
    @Test
    public void events() throws Exception {
        MainActivity main = openMenu(R.id.menu_events);
        WebView web = main.findViewById(R.id.webView1);
        // No wait: the URL is already recorded on the WebView's shadow when openMenu returns.
        assertEquals("https://www.appsite.example/recent_events.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof WebViewClientImpl);
    }

    /** Feedback prefill, the checks in order, and a sent request. */
    @Test
    public void feedback() throws Exception {
        MainActivity main = openMenu(R.id.menu_feedback);
        EditText name = main.findViewById(R.id.edtName);
        EditText phone = main.findViewById(R.id.edtPhone);
        EditText message = main.findViewById(R.id.edtMessage);
        assertEquals("Asha Patel", name.getText().toString());
        assertEquals("asha@mail.example", text(main, R.id.edtEmail));
        assertEquals("9876543210", phone.getText().toString());

        View submit = main.findViewById(R.id.btn_submit);
        // A name of only spaces counts as empty.
        name.setText("  ");
        phone.setText("");
        // Each tap shows only the first failing check, in the order name, phone, phone length,
        // message, so fields are fixed one at a time to reach each toast.
        submit.performClick();
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        name.setText("Asha");
        submit.performClick();
        assertEquals("Enter Phone", ShadowToast.getTextOfLatestToast());
        phone.setText("98765");
        submit.performClick();
        assertEquals("Enter Valid Phone", ShadowToast.getTextOfLatestToast());
        // Spaces around ten digits pass, so the phone is trimmed before the length check.
        phone.setText(" 9876543210 ");
        submit.performClick();
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        // None of the failing taps sent a request.
        assertTrue(server.helpRequests().isEmpty());

        message.setText("When should I start day 4?");
        submit.performClick();
        // A successful reply makes the screen start MainActivity; wait for that start.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        started(main, MainActivity.class);
        assertEquals("Thank you, we have received your request", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.helpRequests().get(0);
        assertEquals("Asha", sent.get("name"));
        assertEquals("asha@mail.example", sent.get("email"));
        // The phone goes out without the spaces typed around it.
        assertEquals("9876543210", sent.get("contact_no"));
        assertEquals("When should I start day 4?", sent.get("message"));
        assertEquals("101", sent.get("userID"));
    }

    /** The guideline grid, a type's videos in the saved language, and the video screen. */
    @Test
    public void guidelines() throws Exception {
        // Saved before the screen opens, so the video list shows Hindi titles.
        AppPreference.setPreference(RuntimeEnvironment.getApplication(), AppPersistence.keys.LANGUAGE, "Hindi");
        MainActivity main = openMenu(R.id.menu_guidelines);
        RecyclerView grid = main.findViewById(R.id.rv_guideline);
        waitFor(() -> grid.getChildCount() == 3);
        assertTrue(grid.getAdapter() instanceof GuideLineAdapter);
        // The grid lays out its three types in two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View yoga = row(grid, 0);
        assertEquals("Yoga", text(yoga, R.id.tvName));
        yoga.performClick();
        Intent type = started(main, VideoListActivity.class);
        assertEquals("1", type.getStringExtra("typeID"));
        assertEquals("Yoga", type.getStringExtra("name"));

        // The next screen is built from the started intent.
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, type).setup().get();
        RecyclerView videos = list.findViewById(R.id.rvTask);
        waitFor(() -> videos.getChildCount() == 2);
        assertTrue(videos.getAdapter() instanceof VideoListAdapter);
        assertEquals("Yoga", list.getSupportActionBar().getTitle());
        assertEquals("योग की मूल बातें", text(row(videos, 0), R.id.vidTitle));
        View second = row(videos, 1);
        assertEquals("योग के साथ श्वास", text(second, R.id.vidTitle));
        assertEquals("04:20", text(second, R.id.vidDuration));
        // The tap target is the row's card_view, not the row itself.
        second.findViewById(R.id.card_view).performClick();
        Intent video = started(list, ViewVideoActivity.class);
        assertEquals("https://media.example/video/yoga-breath.mp4", video.getStringExtra("frameVideo"));
        assertEquals("mp4", video.getStringExtra("from"));
        assertEquals("Breathing with yoga", video.getStringExtra("title"));
        assertEquals("योग के साथ श्वास", video.getStringExtra("title1"));
        assertEquals("યોગ સાથે શ્વાસ", video.getStringExtra("title2"));

        ViewVideoActivity player = Robolectric.buildActivity(ViewVideoActivity.class, video).setup().get();
        // With Hindi saved, the player shows title1, the Hindi title.
        assertEquals("योग के साथ श्वास", text(player, R.id.tvTitle));
    }

    /** Notifications page on scrolling until a page fails; rows' button, image and video. */
    @Config(qualifiers = "w411dp-h891dp")
    @Test
    public void notifications() throws Exception {
        MainActivity main = openMenu(R.id.menu_notifications);
        RecyclerView list = main.findViewById(R.id.rv_notification);
        View more = main.findViewById(R.id.pbProgress);
        // The first page holds five notifications.
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        // With the server stopped, the next page request fails.
        server.stop();
        // Reaching the end asks for the next page and shows the pbProgress spinner.
        scrollToEnd(list);
        // The spinner hides once the failed request ends, with a request_failed toast.
        waitFor(() -> more.getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        server = startServer();
        List<Runnable> held = new ArrayList<>();
        // Hold background work so the next page stays pending while more scrolls happen.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Scrolling away and back makes the list reach its end again.
        list.scrollBy(0, 500);
        scrollToEnd(list);
        assertEquals(View.VISIBLE, more.getVisibility());
        list.scrollBy(0, 500);
        scrollToEnd(list);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Only one request was queued: no page is asked for while one is loading.
        assertEquals("one page at a time", 1, held.size());
        held.get(0).run();
        waitFor(() -> more.getVisibility() == View.GONE);
        // The failed page is asked for again rather than skipped, taking the count from five to
        // seven.
        assertEquals("the failed page again", 7, list.getAdapter().getItemCount());
        // Reaching the end again asks for one more page, which brings no rows.
        scrollToEnd(list);
        assertEquals(View.VISIBLE, more.getVisibility());
        waitFor(() -> more.getVisibility() == View.GONE);
        // After that reply, reaching the end asks for nothing, so the spinner stays hidden.
        list.scrollBy(0, 500);
        scrollToEnd(list);
        assertEquals(View.GONE, more.getVisibility());
        shadowOf(getMainLooper()).idle();
        assertEquals(7, list.getAdapter().getItemCount());

        // Scroll back to the start so row 0 is laid out before row() reads it.
        list.scrollToPosition(0);
        View welcome = row(list, 0);
        assertTrue(shown(welcome, R.id.btn_book));
        assertTrue(shown(welcome, R.id.imgNoti));
        assertFalse(shown(welcome, R.id.llVideo));
        // Clearing the static Day leaves the task list opened by the button to choose the day
        // itself.
        TaskListActivity.Day = "";
        welcome.findViewById(R.id.btn_book).performClick();
        TaskListActivity today = Robolectric.buildActivity(TaskListActivity.class,
                started(main, TaskListActivity.class)).setup().get();
        RecyclerView rows = today.findViewById(R.id.rvTask);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // With no Day set, the list shows the user's current day, 3.
        assertEquals("the user's current day", "Day 3", today.getSupportActionBar().getTitle().toString());

        View yoga = row(list, 1);
        assertFalse(shown(yoga, R.id.btn_book));
        assertFalse(shown(yoga, R.id.imgNoti));
        assertTrue(shown(yoga, R.id.llVideo));
        // The llvOpen part of a video row starts ViewVideoActivity with the video's URL.
        yoga.findViewById(R.id.llvOpen).performClick();
        Intent video = started(main, ViewVideoActivity.class);
        assertEquals("https://media.example/video/yoga.mp4", video.getStringExtra("frameVideo"));
    }

    /** My Activities opens with its (empty) list. */
    @Test
    public void myActivities() throws Exception {
        MainActivity main = openMenu(R.id.menu_activities);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MyActivitiesFragment);
        RecyclerView list = main.findViewById(R.id.rv_activity1);
        assertTrue(list.isShown());
        // The list is shown but holds no rows.
        assertEquals(0, list.getChildCount());
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Idles the main looper so pending layout binds the row; the position must be laid out, or
     * findViewHolderForAdapterPosition gives null and this throws.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list is laid out reversed, so its end is at the top. */
    private static void scrollToEnd(RecyclerView list) {
        // RecyclerView stops scrolling at its first item, so one 100000 px upward scroll reaches
        // the end of any list shorter than that.
        list.scrollBy(0, -100000);
    }

    /**
     * Takes the next started intent and checks its target class; it does not wait, so the start
     * must already have happened.
     */
    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * For starts that name no component: checks the next started intent's action and data URI.
     */
    private static void assertIntent(Activity from, String action, String url) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
