/*
 * Plain holder for one option, with snake_case field names. Every value is a String, including
 * is_correct, so callers compare text rather than reading a boolean.
 */
package com.calbedex.englishsentences.models.quizmodels;

/**
 * One option of a quiz question; is_correct is "1" for the right option and "0" otherwise.
 */
public class AnswerModel {

    private String id;
    private String option_value;
    /**
     * Being a String, this must be tested with equals("1"); a value such as "true" or " 1" would
     * not match.
     */
    private String is_correct;
    private String sub_quiz_question_id;
    private String created_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOption_value() {
        return option_value;
    }

    public void setOption_value(String option_value) {
        this.option_value = option_value;
    }

    public String getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(String is_correct) {
        this.is_correct = is_correct;
    }

    public String getSub_quiz_question_id() {
        return sub_quiz_question_id;
    }

    public void setSub_quiz_question_id(String sub_quiz_question_id) {
        this.sub_quiz_question_id = sub_quiz_question_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
