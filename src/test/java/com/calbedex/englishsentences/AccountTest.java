/*
 * Drives the login and sign-up screens through Robolectric against the test API server, and checks
 * the toasts, the user stored in AppPreferences and which activity starts next. The helpers type
 * into fields, tap a view and wait for the toast that follows, and build the activity an intent
 * names after checking its class. FavouritesTest reuses these helpers as static imports. The
 * stored user id reads "-1" before any login, and the tests compare against that value.
 */
package com.calbedex.englishsentences;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.activities.LoginActivity;
import com.calbedex.englishsentences.activities.SignUpActivity;
import com.calbedex.englishsentences.utilities.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up and log in, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * The five sign-up field ids in the order signUp relies on, where FORM[i] gets values[i]; the
     * empty-field loop also walks them in this order, so the last case leaves the confirm field
     * blank.
     */
    private static final int[] FORM = {R.id.editTextUserNameE, R.id.editTextEmailE, R.id.editTextMobileE,
            R.id.editTextPasswordE, R.id.editTextPasswordConfirm};

    /**
     * The cast assumes the id names an EditText in the activity's layout; any other id fails here
     * instead of in the assertion.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the toast that follows. */
    static String toastAfter(Activity activity, int id) {
        // Counting toasts before the click lets the wait tell a new toast from an older one with
        // the same text, as when the same "Please fill the form completely" shows twice in a row.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        // waitUntil idles the main looper, which is where the network answer that raises the toast
        // is delivered; it fails after ten seconds.
        waitUntil("a toast", () -> ShadowToast.shownToastCount() > shown);
        return lastToast();
    }

    static String userId() {
        return AppPreferences.getUserId(RuntimeEnvironment.getApplication());
    }

    /**
     * Checking the target class first makes a wrong navigation fail here with both class names,
     * instead of building the wrong screen.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the whole form with a new e-mail and taps sign up. */
    static void signUp(SignUpActivity signUp, String name) {
        // nanoTime makes the e-mail new on every run, because the server refuses an e-mail it
        // already holds; both password fields are equal, so only the server's answer decides the
        // outcome.
        String[] values = {name, "accounts-test-" + System.nanoTime() + "@example.com", "9000000001", "pw1", "pw1"};
        for (int i = 0; i < FORM.length; i++) {
            type(signUp, FORM[i], values[i]);
        }
        signUp.findViewById(R.id.buttonSignUp).performClick();
    }

    @Test
    public void logInFromTheLoginRequiredDialogStoresTheUserAndGoesHome() {
        // Starting logged out makes the favourites menu item show the login-required dialog
        // instead of the list.
        assertEquals("-1", userId());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_favourites);
        // The dialog's OK button is what starts LoginActivity, whose intent nextStarted picks up.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
        LoginActivity login = start(LoginActivity.class, nextStarted());
        type(login, R.id.editTextEmail, "priya@example.com");
        type(login, R.id.editTextPassword, "priya123");
        login.findViewById(R.id.buttonLogin).performClick();
        // A successful login starts HomeActivity and finishes the login screen.
        start(HomeActivity.class, nextStarted());
        assertTrue(login.isFinishing());
        // The seeded account comes back as id "2", and its name is saved along with the id.
        assertEquals("2", userId());
        assertEquals("priya", AppPreferences.getUserName(login));
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Three refusals in turn: both fields empty, then the password empty, then a wrong
        // password; each needs its own new toast, which toastAfter's count ensures.
        assertEquals("Please fill the form completely", toastAfter(login, R.id.buttonLogin));
        type(login, R.id.editTextEmail, "priya@example.com");
        assertEquals("Please fill the form completely", toastAfter(login, R.id.buttonLogin));
        type(login, R.id.editTextPassword, "wrong");
        assertEquals("Invalid email or password", toastAfter(login, R.id.buttonLogin));
        assertEquals("-1", userId());
        assertFalse(login.isFinishing());
        // None of the three failed attempts started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signUpRegistersStoresTheUserAndGoesHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textViewSignUp).performClick();
        SignUpActivity signUp = start(SignUpActivity.class, nextStarted());
        signUp(signUp, "newbie");
        Intent home = nextStarted();
        start(HomeActivity.class, home);
        // FLAG_ACTIVITY_CLEAR_TASK on the home intent means going back does not return to the
        // sign-up screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // New accounts get ids after the seeded users 1 and 2, so any id of at least 3 passes.
        assertTrue(Integer.parseInt(userId()) >= 3);
        assertEquals("newbie", AppPreferences.getUserName(signUp));
        // the server now holds the user: the same e-mail is taken
        assertEquals("The email has already been taken.", toastAfter(signUp, R.id.buttonSignUp));
    }

    @Test
    public void signUpRefusesAnyEmptyFieldAndUnmatchedPasswords() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // For each field in turn, only that field is blank and the other four hold "x"; all five
        // cases must be refused.
        for (int empty : FORM) {
            for (int id : FORM) {
                type(signUp, id, id == empty ? "" : "x");
            }
            assertEquals("Please fill the form completely", toastAfter(signUp, R.id.buttonSignUp));
        }
        // After the loop the confirm field is blank; a fresh e-mail and a "y" confirmation against
        // the password "x" leave only the mismatch to report.
        type(signUp, R.id.editTextEmailE, "mismatch-" + System.nanoTime() + "@example.com");
        type(signUp, R.id.editTextPasswordConfirm, "y");
        assertEquals("Passwords do not match", toastAfter(signUp, R.id.buttonSignUp));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
