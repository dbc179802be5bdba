/*
 * Writes a quiz and its nested sub-quizzes into a Parcel field by field and rebuilds them through
 * CREATOR. Because the list holds the same type, each child writes and reads its own children in
 * the same way, recursively. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order.
 */
package com.calbedex.englishsentences.models.quizmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A quiz, or one of its sub-quizzes (then quizId is the parent quiz's id). Parcelable so the
 * sub-quizzes can travel in a Bundle as "arraylist".
 */
public class QuizCategory implements Parcelable {

    private String id;
    private String quizId;
    private String title;
    private String status;
    private String created_at;
    /**
     * Children of the same type, which may themselves have children or be null.
     */
    private ArrayList<QuizCategory> quizSubModels;

    /**
     * No-argument constructor for instances that are built up with setters.
     */
    public QuizCategory() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, then the list. Swapping two
     * reads would put values into the wrong fields without raising any error.
     */
    protected QuizCategory(Parcel in) {
        id = in.readString();
        quizId = in.readString();
        title = in.readString();
        status = in.readString();
        created_at = in.readString();
        // Uses CREATOR for each child, which recurses into that child's own list; a null list
        // written by writeTypedList reads back here as null.
        quizSubModels = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<QuizCategory> CREATOR = new Creator<QuizCategory>() {
        @Override
        public QuizCategory createFromParcel(Parcel in) {
            return new QuizCategory(in);
        }

        @Override
        public QuizCategory[] newArray(int size) {
            return new QuizCategory[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(quizId);
        dest.writeString(title);
        dest.writeString(status);
        dest.writeString(created_at);
        // Written last to match the constructor, which reads the list after the five strings.
        dest.writeTypedList(quizSubModels);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public ArrayList<QuizCategory> getQuizSubModels() {
        return quizSubModels;
    }

    public void setQuizSubModels(ArrayList<QuizCategory> quizSubModels) {
        this.quizSubModels = quizSubModels;
    }
}
