/*
 * Tests the My Score menu of MainActivity: the two pager tabs, the one-day card with its
 * Change-day dialog, the between-days card with its range checks, and what the pages do once the
 * backend stops. setUp signs in with English as the language; each test opens the menu through
 * AppTestSupport.openMenu, finds the page fragments by class with page, and compares a card's four
 * texts with assertCard. The row checks count RecyclerView children, which are only the rows laid
 * out, and the class runs on an h1000dp screen.
 */
package com.renrania.garbhsanskar;

import static android.os.Looper.getMainLooper;
import static com.renrania.garbhsanskar.AppTestSupport.text;
import static com.renrania.garbhsanskar.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.Adapter.ScoreTabAdapter;
import com.renrania.garbhsanskar.Fragment.MyScoreFragment;
import com.renrania.garbhsanskar.Fragment.MyScoreFragment1;
import com.renrania.garbhsanskar.preference.AppPersistence;
import com.renrania.garbhsanskar.preference.AppPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My Score, its one-day and between-days tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ScoreTest extends BackendTest {

    /**
     * English makes the card titles and row titles the English strings compared below.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.signIn();
        AppPreference.setPreference(RuntimeEnvironment.getApplication(), AppPersistence.keys.LANGUAGE, "English");
    }

    /** Tabs and pager with the two score pages. */
    @Test
    public void scoreMenuPagesBothTabs() throws Exception {
        MainActivity main = AppTestSupport.openMenu(R.id.menu_score);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frame).getVisibility());
        assertTrue(pager.getAdapter() instanceof ScoreTabAdapter);
        assertEquals(2, tabs.getTabCount());
        assertEquals("One Day", tabs.getTabAt(0).getText().toString());
        assertEquals("Between Days", tabs.getTabAt(1).getText().toString());
        Fragment day = page(main, MyScoreFragment.class);
        Fragment range = page(main, MyScoreFragment1.class);
        // Only the current page has its visible hint set: the first page at start, the second
        // after the tab is selected.
        assertTrue(day.getUserVisibleHint() && !range.getUserVisibleHint());
        tabs.getTabAt(1).select();
        // Idling lets the tab selection reach the pager before its current item is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(range.getUserVisibleHint() && !day.getUserVisibleHint());
    }

    /** One day's card and rows, the Change-day dialog. */
    @Test
    public void oneDayCardAndChangeDay() throws Exception {
        View v = page(AppTestSupport.openMenu(R.id.menu_score), MyScoreFragment.class).getView();
        waitFor(() -> text(v, R.id.tv_title).length() > 0);
        // The totals agree across days: day 3 has 3 activities with 0 done, day 2 has 2 with 1
        // done, and the range card for days 1 to 3 shows 8 with 2 done, so day 1 has 3 with 1
        // done; remaining is always total minus done.
        assertCard(v, "Day 3", "3", "0", "3");
        RecyclerView rows = v.findViewById(R.id.rv_activity1);
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("Gentle Yoga", text(rows.getChildAt(0), R.id.tv_title));

        v.findViewById(R.id.tv_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText day = dialog.findViewById(R.id.edtDay);
        // An empty day is refused with a toast, and the dialog stays open.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter Day", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // 0 and 5 lie outside the filter's range, so setText leaves the field empty instead of
        // holding a day that can't be chosen.
        for (String outside : new String[] {"0", "5"}) {
            day.setText(outside);
            assertEquals("", day.getText().toString());
        }
        day.setText("2");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> text(v, R.id.tv_title).equals("Day 2"));
        assertCard(v, "Day 2", "2", "1", "1");
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Soothing Music", text(rows.getChildAt(0), R.id.tv_title));
        // Day 2 has one activity done, and its first row shows the check mark.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.imgcheck).getVisibility());
    }

    /** The range card and its dialog's checks. */
    @Test
    public void rangeCardAndItsChecks() throws Exception {
        View v = page(AppTestSupport.openMenu(R.id.menu_score), MyScoreFragment1.class).getView();
        waitFor(() -> text(v, R.id.tv_title).length() > 0);
        assertCard(v, "Day 1 - Day 3", "8", "2", "6");

        v.findViewById(R.id.tv_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText start = dialog.findViewById(R.id.edtDay);
        EditText end = dialog.findViewById(R.id.input_day1);
        // The checks run in order: empty start, empty end, then a start after the end, each
        // refused with its own toast while the dialog stays open.
        String[][] refused = {{"", "", "Enter Start Day"}, {"2", "", "Enter End Day"}, {"3", "2", "Enter Valid Day"}};
        for (String[] c : refused) {
            start.setText(c[0]);
            end.setText(c[1]);
            dialog.findViewById(R.id.btn_submit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        start.setText("1");
        end.setText("2");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> text(v, R.id.tv_title).equals("Day 1 - Day 2"));
        // Days 1 to 2 give 3+2=5 activities, with 1+1=2 done and 3 remaining, and five rows below.
        assertCard(v, "Day 1 - Day 2", "5", "2", "3");
        RecyclerView rows = v.findViewById(R.id.rv_activity1);
        waitFor(() -> rows.getChildCount() == 5);
    }

    /** Both score pages without the server: the rows go, a message shows, and Change still opens. */
    @Test
    public void unreachableServerEmptiesRowsAndChangeStillOpens() throws Exception {
        MainActivity main = AppTestSupport.openMenu(R.id.menu_score);
        String failed = main.getString(R.string.request_failed);
        Class<?>[] types = {MyScoreFragment.class, MyScoreFragment1.class};
        String[][] days = {{"2"}, {"1", "2"}};
        int[] fields = {R.id.edtDay, R.id.input_day1};
        for (int i = 0; i < types.length; i++) {
            View v = page(main, types[i]).getView();
            RecyclerView rows = v.findViewById(R.id.rv_activity1);
            // The server is stopped only after this page's first rows arrived, so the Change
            // request is the one that fails, clearing the rows and toasting request_failed.
            waitFor(() -> rows.getChildCount() > 0);
            server.stop();
            v.findViewById(R.id.tv_change).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            for (int f = 0; f < days[i].length; f++) {
                ((EditText) dialog.findViewById(fields[f])).setText(days[i][f]);
            }
            dialog.findViewById(R.id.btn_submit).performClick();
            waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            // Clearing the toasts makes the next page wait for its own failure message, not this
            // one.
            ShadowToast.reset();
            waitFor(() -> rows.getChildCount() == 0);
        }

        // A fresh activity with the backend down: its load shows one toast, and opening the score
        // menu brings the count to three, so each score page adds one.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        shadowOf(offline).clickMenuItem(R.id.menu_score);
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        // Even with no data loaded, Change still opens a dialog whose submit button is shown.
        for (Class<?> type : types) {
            page(offline, type).getView().findViewById(R.id.tv_change).performClick();
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).isShown());
        }
    }

    /**
     * Returns the first attached fragment of the given class, or null when the pager has not
     * created it.
     */
    private static Fragment page(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * A card is the title followed by total, done and remaining, all compared as their displayed
     * text.
     */
    private static void assertCard(View v, String title, String total, String done, String remaining) {
        assertEquals(title, text(v, R.id.tv_title));
        assertEquals(total, text(v, R.id.tv_total));
        assertEquals(done, text(v, R.id.tv_complete));
        assertEquals(remaining, text(v, R.id.tv_remain));
    }
}
