/*
 * Plays the quiz from HomeActivity's third tab. openArticles goes through English Grammar to its
 * two-question Articles sub-quiz and builds QuizQuestionActivity from the started intent, keeping
 * its controller for the lifecycle test. Media players are faked with ShadowMediaPlayer and each
 * created player's shadow is appended to sounds, so the list follows creation order. The tests
 * cover answer colours and sounds, the score on the result screen, the refusal to move on without
 * an answer, sharing screenshots after a permission grant, keeping place and score across a
 * restart, and failed loads and offline sub-quizzes.
 */
package com.calbedex.englishsentences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.activities.QuizQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QUIZ tab, a sub-quiz played to its result, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest extends AppTestBase {

    /**
     * Filled by the create listener set in openArticles; the tests read index 0 as the
     * right-answer sound and index 1 as the wrong-answer sound.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();
    private ActivityController<QuizQuestionActivity> controller;

    @Test
    public void playsASubQuizToItsResult() {
        QuizQuestionActivity quiz = openArticles();
        // The resource colours that option backgrounds are compared against.
        int green = ContextCompat.getColor(quiz, R.color.color_green_right);
        int red = ContextCompat.getColor(quiz, R.color.color_red);
        assertEquals("Articles", text(quiz, R.id.tv_title));
        assertEquals("___ apple a day keeps the doctor away.", text(quiz, R.id.quesBlock));
        assertEquals(Arrays.asList("A", "An", "The"), texts(quiz.findViewById(R.id.recyclerViewQuQuestions)));

        // Option 1, "An", answers the first question.
        pick(quiz, 1);
        assertEquals("Correct Answer", lastToast());
        assertEquals(green, colour(quiz, 1));
        // A right answer starts the first player and leaves the second prepared but unplayed.
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.PREPARED, sounds.get(1).getState());

        quiz.findViewById(R.id.nextQuestion).performClick();
        assertEquals("2/2", text(quiz, R.id.toolbarTextView));
        assertEquals("He is ___ honest man.", text(quiz, R.id.quesBlock));
        // A wrong pick turns that option red, marks the right one (option 0) green and starts the
        // second player.
        pick(quiz, 1);
        assertEquals(red, colour(quiz, 1));
        assertEquals(green, colour(quiz, 0));
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(1).getState());
        pick(quiz, 0); // a second pick does not change the score

        ViewGroup result = finish(quiz);
        // Two questions, one right and one wrong; the later extra pick is not counted.
        assertEquals("2", text(result, R.id.totalQuestion));
        assertEquals("1", text(result, R.id.correctAns));
        assertEquals("1", text(result, R.id.inCorrectAns));
        // The result screen's next button finishes the activity.
        result.findViewById(R.id.nextQuestion).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void nextWithoutAPickAsksForAnAnswer() {
        QuizQuestionActivity quiz = openArticles();
        // Next without a pick shows the toast and stays on 1/2.
        quiz.findViewById(R.id.nextQuestion).performClick();
        assertEquals("select answer first", lastToast());
        assertEquals("1/2", text(quiz, R.id.toolbarTextView));

        pick(quiz, 0);
        quiz.findViewById(R.id.nextQuestion).performClick();
        assertEquals("2/2", text(quiz, R.id.toolbarTextView));
        quiz.findViewById(R.id.nextQuestion).performClick();
        assertEquals("select answer first", lastToast());
        assertEquals("2/2", text(quiz, R.id.toolbarTextView));
        // The result container has no children, so no result was shown.
        assertEquals(0, ((ViewGroup) quiz.findViewById(R.id.resultFragment)).getChildCount());
    }

    @Test
    public void sharesScreenshotsOfTheResultOnceStorageIsGrantedAndOfTheQuiz() throws Exception {
        QuizQuestionActivity quiz = openArticles();
        pick(quiz, 1);
        quiz.findViewById(R.id.nextQuestion).performClick();
        pick(quiz, 0);
        finish(quiz).findViewById(R.id.shareResult).performClick();
        // The result share asks for permissions first; the test grants them and then calls
        // onRequestPermissionsResult itself with both marked granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(quiz).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        quiz.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertShared("eng_expertresult.png");

        // The toolbar share needs no new request now and writes its own file name.
        quiz.findViewById(R.id.shareIconQuiz).performClick();
        assertShared("eng_expert.png");
    }

    @Test
    public void comingBackToTheQuizKeepsItsPlaceAndScore() {
        QuizQuestionActivity quiz = openArticles();
        pick(quiz, 1);
        quiz.findViewById(R.id.nextQuestion).performClick();
        // as after the share sheet or the permission dialog
        controller.pause().stop().restart().start().resume();
        waitUntil("any load to end", AppTestBase::noDialogShowing);
        // Still on question 2 with the first answer counted, so picking the wrong option 1 leaves
        // one correct answer.
        assertEquals("2/2", text(quiz, R.id.toolbarTextView));
        pick(quiz, 1);
        assertEquals("1", text(finish(quiz), R.id.correctAns));
    }

    @Test
    public void failedLoadsSayWhyAndSubQuizzesShowOffline() {
        // The quiz category request fails, so the toast must appear and no dialog may remain.
        override("/api/quiz", 500, SERVER_ERROR);
        HomeActivity failed = Robolectric.buildActivity(HomeActivity.class).setup().get();
        quizTab(failed);
        waitUntil("the error", () -> "Server error".equals(lastToast()) && noDialogShowing());
        endOverride();

        // An id the server does not know yields the "Sub quiz not found" toast.
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), QuizQuestionActivity.class)
                .putExtra("title", "Removed").putExtra("quiz_id", "999");
        Robolectric.buildActivity(QuizQuestionActivity.class, gone).setup();
        waitUntil("the error", () -> "Sub quiz not found".equals(lastToast()) && noDialogShowing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView quizzes = quizTab(home);
        // Waits until row 0 is bound before the network is removed.
        row(quizzes, 0);
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network; both sub-quizzes must still be listed.
        shadowOf(network).setActiveNetworkInfo(null);
        row(quizzes, 0).performClick();
        waitUntil("the sub-quizzes", () -> home.findViewById(R.id.recyclerViewQuizSubCat) != null);
        RecyclerView subQuizzes = home.findViewById(R.id.recyclerViewQuizSubCat);
        row(subQuizzes, 1);
        assertEquals(Arrays.asList("Tenses", "Articles"), texts(subQuizzes));
    }

    private static RecyclerView quizTab(HomeActivity home) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2).performClick();
        // The quiz list view exists only once the tab's content loads, so the test waits for it.
        waitUntil("the quiz tab", () -> home.findViewById(R.id.recyclerViewQuizCat) != null);
        return home.findViewById(R.id.recyclerViewQuizCat);
    }

    /** From the QUIZ tab: "English Grammar", then its sub-quiz "Articles" (2 questions), loaded. */
    private QuizQuestionActivity openArticles() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView quizzes = quizTab(home);
        // Waits until row 1 is bound, so texts sees both categories.
        row(quizzes, 1);
        assertEquals(Arrays.asList("English Grammar", "Vocabulary"), texts(quizzes));
        row(quizzes, 0).performClick();
        waitUntil("the sub-quizzes", () -> home.findViewById(R.id.recyclerViewQuizSubCat) != null);
        assertTrue(home.findViewById(R.id.container).isShown());
        RecyclerView subQuizzes = home.findViewById(R.id.recyclerViewQuizSubCat);
        row(subQuizzes, 1);
        assertEquals(Arrays.asList("Tenses", "Articles"), texts(subQuizzes));
        row(subQuizzes, 1).performClick();

        // Both hooks must be in place before the activity creates its players: every source gets a
        // 250 ms duration and a preparation delay of 0, and each new player's shadow is collected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        controller = Robolectric.buildActivity(QuizQuestionActivity.class, nextStarted()).setup();
        QuizQuestionActivity quiz = controller.get();
        // "1/2" means the questions arrived and the first one is shown.
        waitUntil("the questions", () -> "1/2".equals(text(quiz, R.id.toolbarTextView)));
        return quiz;
    }

    /** Next after the last question; the result screen. */
    private static ViewGroup finish(QuizQuestionActivity quiz) {
        // Next after the last question fills the result container.
        quiz.findViewById(R.id.nextQuestion).performClick();
        ViewGroup result = quiz.findViewById(R.id.resultFragment);
        waitUntil("the result", () -> result.findViewById(R.id.totalQuestion) != null);
        return result;
    }

    private static void pick(QuizQuestionActivity quiz, int option) {
        row(quiz.findViewById(R.id.recyclerViewQuQuestions), option).performClick();
    }

    /** The background colour that an option shows. */
    private static int colour(QuizQuestionActivity quiz, int option) {
        View row = row(quiz.findViewById(R.id.recyclerViewQuQuestions), option);
        // The option background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) row.findViewById(R.id.questionOptions).getBackground()).getColor();
    }

    /**
     * Unlike the helpers in the other test files, this one does no layout of its own; it waits
     * until the row is bound.
     */
    private static View row(RecyclerView list, int i) {
        waitUntil("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Looks up the id from the window's decor view, which holds every view the activity shows.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void assertShared(String file) throws Exception {
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file travels as a content URI under the app's images path with the given name, and
        // the file itself must exist and be non-empty.
        assertEquals("content://com.calbedex.englishsentences/images/" + file, uri.toString());
        File png = new File(Environment.getExternalStorageDirectory(), "EngExpertImages/" + file);
        assertTrue(png.length() > 0);
    }
}
