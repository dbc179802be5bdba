package com.calbedex.englishsentences;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.activities.SubDetailsActivity;
import com.calbedex.englishsentences.activities.SubSubDetailActivity;
import com.calbedex.englishsentences.activities.TopCatagoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The search box of a category's posts and of a category of the day. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    /** The two search screens, as the user opens them: {activity, search box, overlay, hit list}. */
    static Object[][] screens() {
        HomeActivity home = BrowseTest.home();
        return new Object[][]{
                {BrowseTest.tap(home.findViewById(R.id.recyclerViewHome), 0, SubDetailsActivity.class),
                        R.id.searchView3, R.id.linearLayoutListView2, R.id.listview3},
                {BrowseTest.tap(home.findViewById(R.id.recyclerViewHomeCategories), 1, TopCatagoryActivity.class),
                        R.id.searchView4, R.id.linearLayoutListView4, R.id.listview4}};
    }

    /** Types the query a key at a time; after the pause the overlay shows the hits of the newest answer. */
    static ListView search(Object[] screen, String query) {
        Activity activity = (Activity) screen[0];
        SearchView box = activity.findViewById((Integer) screen[1]);
        View overlay = activity.findViewById((Integer) screen[2]);
        ListView hits = activity.findViewById((Integer) screen[3]);
        Object before = hits.getAdapter();
        for (int i = 1; i <= query.length(); i++) {
            box.setQuery(query.substring(0, i), false);
        }
        // Nothing happens before the 600 ms pause.
        assertEquals(View.GONE, overlay.getVisibility());
        waitUntil("the hits", () -> overlay.getVisibility() == View.VISIBLE && hits.getAdapter() != before
                && hits.getChildCount() > 0);
        return hits;
    }

    @Test
    public void searchShowsEachHitOnceAndOpensIt() {
        for (Object[] screen : screens()) {
            // The stand-in answers post 22 twice: it matches in Hindi and in English.
            ListView hits = search(screen, "email");
            assertEquals(Collections.singletonList("कृपया मुझे email भेज दीजिए।"), texts(hits));
            hits.getChildAt(0).findViewById(R.id.searchView).performClick();
            Intent intent = nextStarted();
            assertEquals("search", intent.getStringExtra("check"));
            SubSubDetailActivity post = Robolectric.buildActivity(SubSubDetailActivity.class, intent).setup().get();
            assertEquals("कृपया मुझे email भेज दीजिए।", ((TextView) post.findViewById(R.id.hindiText)).getText().toString());
        }
    }

    @Test
    public void noMatchingHitShowsNoDataAndAShortQueryHidesTheHits() {
        for (Object[] screen : screens()) {
            Activity activity = (Activity) screen[0];
            View overlay = activity.findViewById((Integer) screen[2]);
            View noData = activity.findViewById(R.id.tv_noDataFound);
            SearchView box = activity.findViewById((Integer) screen[1]);
            ListView hits = search(screen, "you");
            assertEquals(7, hits.getAdapter().getCount());
            assertEquals(View.GONE, noData.getVisibility());

            // The hits so far are filtered by the new query at once; none has "youx".
            box.setQuery("youx", false);
            waitUntil("no data", () -> noData.getVisibility() == View.VISIBLE && hits.getChildCount() == 0);
            assertEquals(Arrays.asList("No data found"), texts(overlay));

            box.setQuery("yo", false);
            waitUntil("the hits to hide", () -> overlay.getVisibility() == View.GONE);
        }
    }
}
