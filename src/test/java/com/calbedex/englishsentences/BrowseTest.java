/*
 * Checks the home screen's category grid and its strip of categories of the day, paging through a
 * category's posts, opening a post, and the games tab. home() waits until both lists show their
 * seeded cells. tap clicks a row and builds the activity it starts. pull drives a pull-to-refresh
 * by touch events, and scrollToEnd scrolls a list to its end so the list asks for its next page.
 * Some tests replace the server's reply with override, which AppTestBase clears after each test.
 */
package com.calbedex.englishsentences;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.activities.SubDetailsActivity;
import com.calbedex.englishsentences.activities.SubSubDetailActivity;
import com.calbedex.englishsentences.activities.TopCatagoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab, a category's posts, the categories of the day, the GAMES tab. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestBase {

    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerViewHome);
        RecyclerView strip = home.findViewById(R.id.recyclerViewHomeCategories);
        // Five grid cells and three strip cells are the seeded counts; waiting on child counts
        // means the views are laid out, not only loaded.
        waitUntil("the categories", () -> grid.getChildCount() == 5 && strip.getChildCount() == 3);
        return home;
    }

    /** Taps row i of a list and opens the screen it starts. */
    static <T extends Activity> T tap(RecyclerView list, int i, Class<T> next) {
        // The view holder is null until the row is laid out, so the tap waits for it.
        waitUntil("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        Intent intent = nextStarted();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /**
     * Drags the view down. Robolectric runs the spinner's animation but not the drawing pass that
     * ends it with View.onAnimationEnd(), where SwipeRefreshLayout calls its listener: given here.
     */
    static void pull(SwipeRefreshLayout view) throws Exception {
        // All events share one down time, and each move's event time is y milliseconds later, so
        // the moves arrive in order.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Fifteen moves of 60 px take the touch from y 10 down to 900 before it is released there.
        for (int y = 60; y <= 900; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        assertTrue(view.isRefreshing());
        // Calling onAnimationEnd on the spinner child, found by its class's simple name, lets
        // SwipeRefreshLayout call its listener, which starts the reload.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(view.getChildAt(i));
            }
        }
    }

    static final List<String> CATEGORIES = Arrays.asList("Daily Conversation", "Travel", "Food & Dining", "Office & Work", "Idioms");
    static final List<String> OF_THE_DAY = Arrays.asList("Daily Conversation", "Travel", "Office & Work");

    @Test
    public void homeTabShowsCategoriesAndRefreshesWithoutDuplicates() throws Exception {
        HomeActivity home = home();
        RecyclerView grid = home.findViewById(R.id.recyclerViewHome);
        RecyclerView strip = home.findViewById(R.id.recyclerViewHomeCategories);
        // The wait dialogs from the first load must close first, so the dialog check after the
        // refresh concerns only the reload.
        waitUntil("the wait dialogs to go", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(CATEGORIES, texts(grid));
        assertEquals(OF_THE_DAY, texts(strip));

        // New adapter objects show the reload replaced both lists; the same texts afterwards show
        // no rows were added twice.
        Object gridBefore = grid.getAdapter(), stripBefore = strip.getAdapter();
        pull(home.findViewById(R.id.pullToRefresh));
        waitUntil("the reload", () -> grid.getAdapter() != gridBefore && strip.getAdapter() != stripBefore
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(CATEGORIES, texts(grid));
        assertEquals(OF_THE_DAY, texts(strip));
    }

    @Test
    public void homeTabLetsGoOfItsWaitDialogWhenTheCategoriesFailOrAreNone() {
        // One pass per reply, a 500 error and then an empty array; each must close the wait dialog
        // and leave the grid empty, while the strip still shows its three cells.
        for (Object[] reply : new Object[][]{{500, SERVER_ERROR}, {200, "[]"}}) {
            override("/api/category", (Integer) reply[0], (String) reply[1]);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView strip = home.findViewById(R.id.recyclerViewHomeCategories);
            waitUntil("the wait dialog to go", () -> strip.getChildCount() == 3 && noDialogShowing());
            assertEquals(0, ((RecyclerView) home.findViewById(R.id.recyclerViewHome)).getChildCount());
        }
    }

    /** Flings the list to its end, as the user does. */
    static void scrollToEnd(RecyclerView list) {
        // One large scrollBy reaches the end whatever the row heights; waiting until no layout is
        // pending lets the list's scroll handling run.
        list.scrollBy(0, 100000);
        waitUntil("the end of the list", () -> !list.isLayoutRequested());
    }

    @Test
    public void categoryShowsItsPostsPageByPageAndOpensAPost() {
        RecyclerView grid = home().findViewById(R.id.recyclerViewHome);
        SubDetailsActivity posts = tap(grid, 0, SubDetailsActivity.class);
        RecyclerView list = posts.findViewById(R.id.recyclerViewSubDetails);
        View progress = posts.findViewById(R.id.progress_barSubDetails);
        // The first page holds ten posts, and the progress bar hides once it arrives; the second
        // page brings the total to 12.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 10 && progress.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("आप कैसे हैं?", "How are you?"), texts(list).subList(0, 2));

        scrollToEnd(list);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 12 && progress.getVisibility() == View.GONE);
        // Scrolling to the end again must start no third request: the count stays 12 and the
        // progress bar stays hidden.
        scrollToEnd(list);
        assertTrue(texts(list).contains("धीरे बोलिए।"));
        // Page 2 is the last: no further request starts.
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(12, list.getAdapter().getItemCount());

        // Row 11 is the last of the 12 posts.
        SubSubDetailActivity post = tap(list, 11, SubSubDetailActivity.class);
        assertEquals("धीरे बोलिए।", ((TextView) post.findViewById(R.id.hindiText)).getText().toString());
        assertEquals("Please speak slowly.", ((TextView) post.findViewById(R.id.englishText)).getText().toString());
    }

    @Test
    public void categoriesOfTheDayOpenTheirPostsWithAndWithoutTheAd() {
        RecyclerView strip = home().findViewById(R.id.recyclerViewHomeCategories);
        // The first cell goes through an interstitial, which never fills here.
        TopCatagoryActivity daily = tap(strip, 0, TopCatagoryActivity.class);
        // The first category of the day pages like the grid's first category: ten posts, then 12
        // after a scroll.
        RecyclerView list = daily.findViewById(R.id.recyclerViewTop);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("Daily Conversation", ((Toolbar) daily.findViewById(R.id.toolbar2)).getTitle());
        scrollToEnd(list);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 12);

        // The second cell opens its posts directly; Travel has five posts.
        TopCatagoryActivity travel = tap(strip, 1, TopCatagoryActivity.class);
        RecyclerView travelList = travel.findViewById(R.id.recyclerViewTop);
        waitUntil("the posts", () -> travelList.getAdapter().getItemCount() == 5);
        assertEquals("Travel", ((Toolbar) travel.findViewById(R.id.toolbar2)).getTitle());
        SubSubDetailActivity post = tap(travelList, 1, SubSubDetailActivity.class);
        assertEquals("टिकट कितने का है?", ((TextView) post.findViewById(R.id.hindiText)).getText().toString());
    }

    @Test
    public void gamesTabShowsItsLayout() {
        HomeActivity home = home();
        assertFalse(texts(home).contains("No games yet."));
        // The tab strip is the TabLayout's first child, and its fourth tab, index 3, is GAMES.
        TabLayout tabs = home.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // The games text appears only once the tab has switched, which the assertion before the
        // click confirms.
        waitUntil("the games page", () -> texts(home).contains("No games yet."));
        assertTrue(texts(home).contains("Games"));
    }

    @Test
    public void categoryWithoutPostsSaysSo() {
        RecyclerView grid = home().findViewById(R.id.recyclerViewHome);
        // Position 4 is the fifth category, Idioms, which has no posts; the app shows a toast and
        // leaves the adapter empty.
        SubDetailsActivity posts = tap(grid, 4, SubDetailsActivity.class);
        waitUntil("the toast", () -> "No Data Found about this category".equals(lastToast()));
        assertEquals(0, ((RecyclerView) posts.findViewById(R.id.recyclerViewSubDetails)).getAdapter().getItemCount());
    }
}
