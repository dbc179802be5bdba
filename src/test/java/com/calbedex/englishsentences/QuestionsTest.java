/*
 * Exercises the question tab of HomeActivity against the server: loading the first page, paging on
 * scroll until the last page, error toasts, the ask dialog with its login gate and empty-text
 * check, and deleting a question through its row menu. openTab, row, view and titles are static
 * helpers; view scrolls and lays the list out so the wanted position has a bound holder, and row
 * and titles read texts through it. override and endOverride bracket the steps that need a server
 * error, and both tests that add questions remove them again, one in a finally block and one
 * through the row menu.
 */
package com.calbedex.englishsentences;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.activities.LoginActivity;
import com.calbedex.englishsentences.fragments.PracticeFragment;
import com.calbedex.englishsentences.utilities.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The QUE & ANS tab lists, pages, posts and deletes questions. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest extends AppTestBase {

    /**
     * Titles the tests expect: Q12 tops the first page, and Q2 then Q1 close the list once every
     * page is loaded.
     */
    static final String Q12 = "What is the difference between 'say' and 'tell'?";
    static final String Q2 = "How do I say 'कोई बात नहीं' in English?";
    static final String Q1 = "What is the difference between 'since' and 'for'?";
    /**
     * Base address for direct API calls that add and delete questions outside the UI.
     */
    static final String LEARNING = "http://api.learning-app.example";

    /** Opens HomeActivity's QUE & ANS tab and waits for its first page of questions. */
    static RecyclerView openTab(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(1).view).performClick();
        RecyclerView list = home.findViewById(R.id.recyclerViewPractice);
        // A page holds ten questions, as the first test asserts.
        waitUntil("the questions", () -> list.getAdapter().getItemCount() >= 10);
        return list;
    }

    /** The texts of a row, laying the list out at that row first. */
    static List<String> row(RecyclerView list, int i) {
        return texts(view(list, i));
    }

    static View view(RecyclerView list, int i) {
        // An 800-pixel viewport binds only a few rows, so the list is scrolled to i first;
        // otherwise findViewHolderForAdapterPosition gives null and itemView throws.
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Visits every adapter position in turn, scrolling to each, and keeps the first text of each
     * row, its title.
     */
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(row(list, i).get(0));
        }
        return out;
    }

    @Test
    public void listsNewestFirstAndPagesOnScrollUntilLastPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = openTab(home);
        assertEquals(10, list.getAdapter().getItemCount());
        List<String> first = row(list, 0);
        assertEquals(Q12, first.get(0));
        // In a row's texts, index 0 is the title, 1 the author and 3 the answer count.
        assertEquals("priya", first.get(1));
        assertEquals("2 Answers", first.get(3));
        View spinner = home.findViewById(R.id.progressquestion2);

        // A scroll far past the end reaches the bottom, which starts loading the next page and
        // shows the spinner.
        list.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitUntil("page 2", () -> list.getAdapter().getItemCount() > 10);
        List<String> titles = titles(list);
        assertEquals(Q2, titles.get(titles.size() - 2));
        assertEquals(Q1, titles.get(titles.size() - 1));
        assertEquals(View.GONE, spinner.getVisibility());

        // At the last page a further scroll shows no spinner and leaves the titles unchanged, so
        // paging stops there.
        list.scrollBy(0, 100000);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(titles, titles(list));
    }

    @Test
    public void aScrollWhileAPageLoadsAsksForNoFurtherPage() throws Exception {
        List<String> added = new ArrayList<>();
        try {
            // 21 questions: three pages
            for (int i = 1; i <= 9; i++) {
                // Each add returns the new question's id, kept for the cleanup in finally.
                added.add(post(LEARNING + "/api/question/add", "user_id", "1", "title", "Extra question " + i)
                        .getJSONObject("question").getString("id"));
            }
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView list = openTab(home);
            PracticeFragment tab = null;
            // Finds the PracticeFragment among the activity's fragments; if several matched, the
            // last would win.
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                tab = fragment instanceof PracticeFragment ? (PracticeFragment) fragment : tab;
            }
            // pageNo is read by reflection to see how many pages have been requested.
            Field pageNo = PracticeFragment.class.getDeclaredField("pageNo");
            pageNo.setAccessible(true);
            list.scrollBy(0, 100000);
            // A second scroll event arrives while page 2 is still loading; pageNo must stay at 2,
            // so that event requested no page 3.
            list.scrollBy(0, -10);
            assertEquals(2, pageNo.getInt(tab));
            waitUntil("page 2", () -> list.getAdapter().getItemCount() == 20);
            list.scrollBy(0, 100000);
            // Page 3 adds the one remaining question, 21 in all, and the oldest, Q1, comes last.
            waitUntil("page 3", () -> list.getAdapter().getItemCount() == 21);
            assertEquals(Q1, titles(list).get(20));
        } finally {
            // Runs even when an assertion fails, so the nine added questions never leak into later
            // tests.
            for (String id : added) {
                post(LEARNING + "/api/delete/question", "id", id);
            }
        }
    }

    @Test
    public void failuresSayWhyAndKeepTheQuestion() {
        // The list request fails, so the toast must appear and no loading dialog may remain.
        override("/api/questions/new", 500, SERVER_ERROR);
        HomeActivity failed = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((View) ((TabLayout) failed.findViewById(R.id.tabs)).getTabAt(1).view).performClick();
        waitUntil("the error", () -> "Server error".equals(lastToast()) && noDialogShowing());
        // Ends the override so the list loads normally in the second half.
        endOverride();

        // Saving a user makes the add button open the ask dialog instead of the login prompt.
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), "1", "rahul");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openTab(home);
        override("/api/question/add", 500, SERVER_ERROR);
        home.findViewById(R.id.fab).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText text = ask.findViewById(R.id.newquestionpost);
        text.setText("Is 'irregardless' a word?");
        // The toast count is taken before the click, so the wait needs a new toast and not one
        // already shown.
        int toasts = ShadowToast.shownToastCount();
        ask.findViewById(R.id.post).performClick();
        waitUntil("the error", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Server error", lastToast());
        // After the failure the typed text stays and the dialog stays open.
        assertEquals("Is 'irregardless' a word?", text.getText().toString());
        assertTrue(ask.isShowing());
    }

    @Test
    public void addButtonNeedsLoginAndRefusesAnEmptyQuestion() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openTab(home);
        // No user is saved yet, so the add button shows the login dialog.
        home.findViewById(R.id.fab).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(texts(login.getWindow().getDecorView()).contains("Login required"));
        // OK starts LoginActivity; cancel then closes the dialog.
        login.findViewById(R.id.ok_dialog).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(login.isShowing());

        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), "1", "rahul");
        home.findViewById(R.id.fab).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Once a user is saved, the button opens a new dialog rather than the login one.
        assertNotSame(login, ask);
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.post).performClick();
        // Posting empty text sets an error on the field and keeps the dialog open.
        assertEquals("empty!!", ((EditText) ask.findViewById(R.id.newquestionpost)).getError().toString());
        assertTrue(ask.isShowing());
    }

    @Test
    public void postedQuestionTopsTheListAndItsOwnerDeletesIt() {
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), "1", "rahul");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = openTab(home);
        // The nanoTime suffix keeps the title unique across runs.
        String mine = "Is 'qa' a word? " + System.nanoTime();
        home.findViewById(R.id.fab).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.newquestionpost)).setText(mine);
        ask.findViewById(R.id.post).performClick();
        // Posting reloads the list, with the new question first.
        waitUntil("the reloaded list", () -> mine.equals(row(list, 0).get(0)));
        assertFalse(ask.isShowing());
        assertEquals("Your Question Posted Successfully!", lastToast());
        assertEquals("rahul", row(list, 0).get(1));
        assertEquals("0 Answers", row(list, 0).get(3));
        assertEquals(Q12, row(list, 1).get(0));
        // The row menu is hidden on another user's question and shown on the user's own.
        assertEquals(View.GONE, view(list, 1).findViewById(R.id.questionMenu).getVisibility());

        view(list, 0).findViewById(R.id.questionMenu).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals("Delete", menu.getItem(0).getTitle().toString());
        // performIdentifierAction with flags 0 runs the Delete item as a tap would.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        // After the delete, Q12 tops the list again and the posted title appears nowhere.
        waitUntil("the list without it", () -> Q12.equals(row(list, 0).get(0)));
        assertFalse(titles(list).contains(mine));
    }
}
