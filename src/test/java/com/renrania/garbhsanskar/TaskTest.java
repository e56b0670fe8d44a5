/*
 * Robolectric tests of TaskListActivity and TaskDetailActivity: a day's task rows and done marks,
 * the detail's collapsible media sections, language switching, mark as complete, the audio popup
 * driving a ShadowMediaPlayer, and the video, image and PDF rows. Each screen is built by hand
 * from the intent the previous screen started, and row, started and detail block on waitFor until
 * asynchronous replies reach the views. The screens keep state in the statics TaskListActivity.Day
 * and TaskDetailActivity.id, so setUp resets them before every test.
 */
package com.renrania.garbhsanskar;

import static android.os.Looper.getMainLooper;
import static com.renrania.garbhsanskar.AppTestSupport.text;
import static com.renrania.garbhsanskar.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrania.garbhsanskar.Activity.InformationVideoDetailActivity;
import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.Activity.TaskDetailActivity;
import com.renrania.garbhsanskar.Activity.TaskListActivity;
import com.renrania.garbhsanskar.Activity.ViewPdfActivity;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.preference.AppPersistence;
import com.renrania.garbhsanskar.preference.AppPreference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** A day's task list and a task's detail screen with its media. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest extends BackendTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.signIn();
        language("English");
        TaskListActivity.Day = "1";
        TaskDetailActivity.id = "";
    }

    /** Day list, done marks, row -> detail, back -> main, Day kept. */
    @Test
    public void dayListOpensDetailAndKeepsDay() throws Exception {
        // Clear Day so the list can learn day 1 only from its "Day" extra.
        TaskListActivity.Day = "";
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class,
                new Intent(app(), TaskListActivity.class).putExtra("Day", "1")).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvTask);
        String[] names = {"Morning Prayer", "Deep Breathing", "Healthy Breakfast"};
        // Only the third row carries the done check mark.
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(row(rows, i), R.id.tv_title));
            assertEquals(i == 2, row(rows, i).findViewById(R.id.imgcheck).getVisibility() == View.VISIBLE);
        }
        // Tapping the second row starts TaskDetailActivity with id "2" and finishes the list.
        row(rows, 1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertOpens(TaskDetailActivity.class, next);
        assertEquals("2", next.getStringExtra("Id"));
        assertTrue(list.isFinishing());

        // Built with no extras, the list still shows Day 1, so the day from the earlier extra was
        // kept.
        TaskListActivity again = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        assertEquals("Day 1", again.getSupportActionBar().getTitle().toString());
        assertEquals(names[2], text(row(again.findViewById(R.id.rvTask), 2), R.id.tv_title));
        again.onBackPressed();
        assertOpens(MainActivity.class, started(again));
    }

    /** Sections when filled, expand/collapse, languages, back -> list; no reply after destroy. */
    @Test
    public void detailSectionsLanguageAndBack() throws Exception {
        TaskDetailActivity d = detail("1");
        assertEquals("Morning Prayer", text(d, R.id.tvTitle));
        // Joined, the toolbar text and the action bar title read "Activity" once, so one of them
        // is empty.
        assertEquals("one title", "Activity", text(d, R.id.toolbartitle) + d.getSupportActionBar().getTitle());
        assertEquals("Sit quietly and say a short prayer for your baby.", text(d, R.id.tv_msg).trim());
        assertEquals("Mark as Complete", text(d, R.id.tvBTN));
        assertEquals("Images", text(d, R.id.tvImageLabel));
        // Each entry is a section's header, its list and its divider.
        int[][] sections = {{R.id.llVideo, R.id.rvTask, R.id.v1}, {R.id.llAudio, R.id.rvAudio, R.id.v2},
                {R.id.llImage, R.id.rvImage, R.id.v3}, {R.id.llPdf, R.id.rvPdf, R.id.v4}};
        for (int[] s : sections) {
            assertEquals(View.VISIBLE, d.findViewById(s[0]).getVisibility());
            // The first tap on a header shows list and divider, the second hides them again.
            for (int visibility : new int[] {View.VISIBLE, View.GONE}) {
                d.findViewById(s[0]).performClick();
                assertEquals(visibility, d.findViewById(s[1]).getVisibility());
                assertEquals(visibility, d.findViewById(s[2]).getVisibility());
            }
        }

        // Choosing Hindi saves it as the language and relabels title, button and image label at
        // once.
        pickLanguage(d, R.id.rbHindi);
        assertEquals("Hindi", Utils.getLanguage(d));
        assertEquals("सुबह की प्रार्थना", text(d, R.id.tvTitle));
        assertEquals("पूर्ण करें", text(d, R.id.tvBTN));
        assertEquals("चित्र", text(d, R.id.tvImageLabel));
        pickLanguage(d, R.id.rbGujarati);
        assertEquals("Gujarati", Utils.getLanguage(d));
        assertEquals("સવારની પ્રાર્થના", text(d, R.id.tvTitle));
        assertEquals("ચિત્રો", text(d, R.id.tvImageLabel));
        d.onBackPressed();
        assertOpens(TaskListActivity.class, started(d));

        // Task 2 opens in Gujarati, the language saved above, and shows no section headers because
        // it has no media.
        TaskDetailActivity empty = detail("2");
        assertEquals("ઊંડા શ્વાસ", text(empty, R.id.tvTitle));
        for (int[] s : sections) {
            assertEquals(View.GONE, empty.findViewById(s[0]).getVisibility());
        }

        // Hold the detail's background load, destroy the screen, then run it; the test fails if
        // the late reply throws.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<TaskDetailActivity> gone = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent(app(), TaskDetailActivity.class).putExtra("Id", "1")).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        gone.pause().stop().destroy();
        held.forEach(Runnable::run);
        shadowOf(getMainLooper()).idle();
    }

    /** Mark as complete: "No" closes, "Yes" marks done; the list checks it. */
    @Test
    public void markAsCompleteShowsItDone() throws Exception {
        TaskDetailActivity d = detail("1");
        View complete = d.findViewById(R.id.rlComplete);
        assertEquals(View.VISIBLE, complete.getVisibility());
        // In this dialog the positive button closes without marking.
        complete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        complete.performClick();
        // The negative button is the one labelled "Yes".
        TextView yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        Intent next = started(d);
        assertOpens(TaskListActivity.class, next);
        // Marking done returns to the task list for the same day, 1.
        assertEquals("1", next.getStringExtra("Day"));
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, row(list.findViewById(R.id.rvTask), 0).findViewById(R.id.imgcheck).getVisibility());
        // A reopened detail of a done task hides the complete bar.
        assertEquals(View.GONE, detail("1").findViewById(R.id.rlComplete).getVisibility());
        // Day 1's count on the home screen becomes 2: the third task was done from the start, the
        // first is done now.
        TextView dayOneDone = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tv_num);
        waitFor(() -> "2".equals(dayOneDone.getText().toString()));
    }

    /** The audio popup and its buttons, seek bar and times. */
    @Test
    public void audioPopupControlsThePlayer() throws Exception {
        // The player shadow can only prepare a source with registered info: 60000 ms long, no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/audio/gayatri.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A one-slot array lets the lambda keep the shadow of the latest created player.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        ActivityController<TaskDetailActivity> screen = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent(app(), TaskDetailActivity.class).putExtra("Id", "1")).setup();
        TaskDetailActivity d = screen.get();
        waitFor(() -> text(d, R.id.tvTitle).length() > 0);
        d.findViewById(R.id.llAudio).performClick();
        // Waiting for the seekBar skips past the loading dialog to the popup.
        row(d.findViewById(R.id.rvAudio), 0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.seekBar) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        ShadowMediaPlayer p = player[0];
        assertEquals("Gayatri Mantra", text(popup, R.id.now_playing_text));
        assertEquals(STARTED, p.getState());
        press(popup, "Pause");
        assertEquals(PAUSED, p.getState());

        // Each triple is start position, button (-5 back, +10 forward) and expected seek target in
        // ms: 3000 clamps to 0, 12000 gives 7000, 55000 clamps to the 60000 length, 40000 gives
        // 50000.
        int[][] seeks = {{3000, -5, 0}, {12000, -5, 7000}, {55000, 10, 60000}, {40000, 10, 50000}};
        for (int[] s : seeks) {
            p.setCurrentPosition(s[0]);
            press(popup, s[1] < 0 ? "-5s" : "+10s");
            assertEquals(s[2], p.getPendingSeek());
        }
        // Advancing the clock 10 ms lets the popup update, showing the last seek, 50000 ms, as
        // 00:00:50 of 00:01:00.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        SeekBar bar = popup.findViewById(R.id.seekBar);
        assertEquals(50000, bar.getProgress());
        assertEquals("00:00:50", text(popup, R.id.currentTime));
        assertEquals("00:01:00", text(popup, R.id.totalTime));

        press(popup, "Play");
        // Two seconds of play move the time from 50 to 52 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("00:00:52", text(popup, R.id.currentTime));
        // Stop pauses the player and resets the time to 00:00:00.
        press(popup, "Stop");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(PAUSED, p.getState());
        assertEquals("00:00:00", text(popup, R.id.currentTime));

        // Opening the row again releases the old player before a new one is made, which player[0]
        // now holds.
        row(d.findViewById(R.id.rvAudio), 0).performClick();
        assertEquals("reopening frees the old player", END, p.getState());
        Dialog loading = ShadowDialog.getLatestDialog();
        // An error from the new player closes the loading dialog.
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse("a failed stream closes the loading dialog", loading.isShowing());
        screen.destroy();
        assertEquals(END, player[0].getState());
    }

    /** Video row -> video screen; back reloads the same detail. */
    @Test
    public void videoRowAndBackToSameDetail() throws Exception {
        TaskDetailActivity d = detail("1");
        d.findViewById(R.id.llVideo).performClick();
        // The first video row starts InformationVideoDetailActivity with its URL and finishes the
        // detail.
        row(d.findViewById(R.id.rvTask), 0).performClick();
        Intent video = started(d);
        assertOpens(InformationVideoDetailActivity.class, video);
        assertEquals("https://media.example/video/prayer.mp4", video.getStringExtra("frameVideo"));
        assertTrue(d.isFinishing());

        InformationVideoDetailActivity v = Robolectric.buildActivity(InformationVideoDetailActivity.class, video).setup().get();
        assertEquals("Prayer for the baby", text(v, R.id.tvTitle));
        v.onBackPressed();
        Intent back = started(v);
        assertOpens(TaskDetailActivity.class, back);
        assertNull(back.getExtras());
        TaskDetailActivity again = Robolectric.buildActivity(TaskDetailActivity.class, back).setup().get();
        waitFor(() -> text(again, R.id.tvTitle).length() > 0);
        // It reopens task 1 from an intent without extras, so the detail keeps the task id outside
        // the intent.
        assertEquals("Morning Prayer", text(again, R.id.tvTitle));
    }

    /** A row per image; PDF row -> ViewPdfActivity. */
    @Test
    public void imageRowsAndPdfRowOpensViewer() throws Exception {
        TaskDetailActivity d = detail("1");
        d.findViewById(R.id.llImage).performClick();
        RecyclerView images = d.findViewById(R.id.rvImage);
        // Waiting for row 1 makes both image rows attached before counting.
        row(images, 1);
        assertEquals(2, images.getChildCount());

        d.findViewById(R.id.llPdf).performClick();
        View pdf = row(d.findViewById(R.id.rvPdf), 0);
        assertEquals("Prayer book", text(pdf, R.id.pdfTitle));
        pdf.performClick();
        Intent viewer = started(d);
        assertOpens(ViewPdfActivity.class, viewer);
        String url = "https://media.example/pdf/prayers.pdf";
        assertEquals(url, viewer.getStringExtra("PDF"));
        ViewPdfActivity v = Robolectric.buildActivity(ViewPdfActivity.class, viewer).setup().get();
        WebView web = v.findViewById(R.id.webView);
        // The viewer loads the Google Docs viewer with the PDF URL, encoded by Uri.encode, as its
        // url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url), shadowOf(web).getLastLoadedUrl());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void assertOpens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static void language(String language) {
        AppPreference.setPreference(app(), AppPersistence.keys.LANGUAGE, language);
    }

    /**
     * Builds the detail for a task id and waits until its title is filled.
     */
    private static TaskDetailActivity detail(String id) throws Exception {
        TaskDetailActivity d = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent(app(), TaskDetailActivity.class).putExtra("Id", id)).setup().get();
        waitFor(() -> text(d, R.id.tvTitle).length() > 0);
        return d;
    }

    /**
     * Choosing a language must also close the dialog.
     */
    private static void pickLanguage(Activity d, int button) {
        d.findViewById(R.id.imgLanguage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * getChildAt counts laid-out children, which match adapter positions only while the list shows
     * its first row.
     */
    private static View row(RecyclerView list, int i) throws Exception {
        waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /**
     * Waits for a start, then takes and removes its intent.
     */
    private static Intent started(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * findViewsWithText matches any view whose text contains the label, ignoring case, so the
     * label must pick out exactly one view before it is clicked.
     */
    private static void press(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }
}
