/*
 * Checks a post's bookmark button and the My favourites list, logging in through the login screen
 * or by saving a user straight into preferences. openTravelPost walks from home through the second
 * category to one of its post rows. myFavourites opens the list from the home menu and waits for
 * its progress bar to hide. icon reads the resource the bookmark image was loaded from, which
 * tells a bookmarked post from one that is not. One test seeds favourites by posting straight to
 * the server, as another client would.
 */
package com.calbedex.englishsentences;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.activities.LoginActivity;
import com.calbedex.englishsentences.activities.SignUpActivity;
import com.calbedex.englishsentences.activities.SubDetailsActivity;
import com.calbedex.englishsentences.activities.SubSubDetailActivity;
import com.calbedex.englishsentences.utilities.AppPreferences;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.calbedex.englishsentences.AccountTest.start;
import static com.calbedex.englishsentences.AccountTest.toastAfter;
import static com.calbedex.englishsentences.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookmark of a post and the My favourites list, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestBase {

    /**
     * Waiting for the started activity means the login's answer has arrived and the user is stored
     * before the caller goes on.
     */
    static void logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, password);
        login.findViewById(R.id.buttonLogin).performClick();
        nextStarted();
    }

    /** Home, the Travel category, then its post in the given row. */
    static SubSubDetailActivity openTravelPost(int row) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerViewHome);
        // Grid position 1 is the Travel category.
        waitUntil("the categories", () -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        SubDetailsActivity list = start(SubDetailsActivity.class, nextStarted());
        RecyclerView rows = list.findViewById(R.id.recyclerViewSubDetails);
        waitUntil("the posts", () -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return start(SubSubDetailActivity.class, nextStarted());
    }

    /** Home's toolbar menu, My favourites, once the list has loaded. */
    static SubDetailsActivity myFavourites() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_favourites);
        Intent intent = nextStarted();
        // The "from" extra set to "fav" is what has SubDetailsActivity list favourites instead of
        // a category's posts.
        assertEquals("fav", intent.getStringExtra("from"));
        SubDetailsActivity list = start(SubDetailsActivity.class, intent);
        waitUntil("the favourites", () -> list.findViewById(R.id.progress_barSubDetails).getVisibility() == View.GONE);
        return list;
    }

    static int icon(SubSubDetailActivity post) {
        // getCreatedFromResId gives the resource id the current drawable came from, so each
        // assertion can name the expected icon.
        return shadowOf(((ImageView) post.findViewById(R.id.add_fav)).getDrawable()).getCreatedFromResId();
    }

    static String hindi(SubSubDetailActivity post) {
        return ((TextView) post.findViewById(R.id.hindiText)).getText().toString();
    }

    @Test
    public void aScrollWhileAPageLoadsAsksForNoFurtherPage() throws Exception {
        // A new account on every run, so it starts with no favourites; its id from the returned
        // "user" object is used below.
        JSONObject user = post("http://api.learning-app.example/api/register", "username", "collector",
                "email", "collector-" + System.nanoTime() + "@example.com", "mobile_no", "9000000002", "password", "pw")
                .getJSONObject("user");
        // 21 favourites: three pages
        for (int postId = 1; postId <= 21; postId++) {
            // With pages of ten, the list shows ten rows, then 20, then 21, which are the counts
            // the waits below expect.
            post("http://api.phrasebook.example/api/store/favourite/posts", "user_id", user.getString("id"), "post_id", "" + postId);
        }
        // Saving the user directly skips the login screen.
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), user.getString("id"), "collector");
        SubDetailsActivity list = myFavourites();
        RecyclerView rows = list.findViewById(R.id.recyclerViewSubDetails);
        // The first scroll to the end starts the request for page 2; the small scroll back while
        // that request is pending must not ask again, so pageNo stays 2.
        rows.scrollBy(0, 100000);
        rows.scrollBy(0, -10);
        assertEquals(2, list.pageNo);
        waitUntil("page 2", () -> rows.getAdapter().getItemCount() == 20);
        rows.scrollBy(0, 100000);
        // A further scroll at the end brings the 21st favourite.
        waitUntil("page 3", () -> rows.getAdapter().getItemCount() == 21);
    }

    @Test
    public void bookmarkAsksToLogInWhenLoggedOut() {
        // Logged out, so the bookmark shows the login-required dialog instead of calling the
        // server.
        SubSubDetailActivity post = openTravelPost(1);
        post.findViewById(R.id.add_fav).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Login required"));
        dialog.findViewById(R.id.ok_dialog).performClick();
        start(LoginActivity.class, nextStarted());
        // The icon stays the unbookmarked one after the dialog.
        assertEquals(R.drawable.fav_icon, icon(post));
    }

    @Test
    public void bookmarkStoresThenRemovesTheFavourite() {
        logIn("priya@example.com", "priya123");
        SubSubDetailActivity post = openTravelPost(1);
        assertEquals(R.drawable.fav_icon, icon(post));
        // Each tap toggles the favourite on the server, first added and then removed, and the icon
        // follows each answer.
        assertEquals("Post added to your favourites", toastAfter(post, R.id.add_fav));
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon(post));
        assertEquals("Post removed from your favourites", toastAfter(post, R.id.add_fav));
        assertEquals(R.drawable.fav_icon, icon(post));
    }

    @Test
    public void myFavouritesShowTheUsersFavouritesAndNotAnothers() {
        logIn("priya@example.com", "priya123");
        SubSubDetailActivity post = openTravelPost(0);
        String hindi = hindi(post);
        // toastAfter waits for the server's answer, so the favourite is stored before the list
        // loads.
        toastAfter(post, R.id.add_fav);

        RecyclerView rows = myFavourites().findViewById(R.id.recyclerViewSubDetails);
        waitUntil("the favourite's row", () -> texts(rows).contains(hindi));
        // The loop has no bound; the wait above ensures that some laid-out row shows the text, and
        // that row ends the loop.
        for (int i = 0; ; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(hindi)) {
                row.performClick();
                break;
            }
        }
        Intent intent = nextStarted();
        // The "check" extra set to "fav" marks the post as opened from favourites, and it shows
        // the bookmarked icon.
        assertEquals("fav", intent.getStringExtra("check"));
        SubSubDetailActivity shown = start(SubSubDetailActivity.class, intent);
        assertEquals(hindi, hindi(shown));
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon(shown));

        // another user (new, so with no favourites) does not have it
        AccountTest.signUp(Robolectric.buildActivity(SignUpActivity.class).setup().get(), "other");
        // Waiting for the home start after sign-up means the new user's id is stored before the
        // list opens.
        nextStarted();
        RecyclerView others = myFavourites().findViewById(R.id.recyclerViewSubDetails);
        // The new user has no favourites, so the list loads empty and shows this toast.
        assertEquals("No Data Found about this category", lastToast());
        assertFalse(texts(others).contains(hindi));
    }
}
