/*
 * Holds one question's text and fields together with its list of AnswerModel options. The getter
 * returns the stored list itself and the setter keeps the list it is given, so any change made
 * through either is seen by the other holder.
 */
package com.calbedex.englishsentences.models.quizmodels;

import java.util.ArrayList;

/**
 * One quiz question with its options.
 */
public class QuestionModel {

    private String id;
    private String question;
    private String sub_quiz_id;
    private String status;
    private String created_at;
    /**
     * Stays null until setAnswerModelArrayList is called, so reading it earlier returns null.
     */
    private ArrayList<AnswerModel> answerModelArrayList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSub_quiz_id() {
        return sub_quiz_id;
    }

    public void setSub_quiz_id(String sub_quiz_id) {
        this.sub_quiz_id = sub_quiz_id;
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

    public ArrayList<AnswerModel> getAnswerModelArrayList() {
        return answerModelArrayList;
    }

    public void setAnswerModelArrayList(ArrayList<AnswerModel> answerModelArrayList) {
        this.answerModelArrayList = answerModelArrayList;
    }
}
