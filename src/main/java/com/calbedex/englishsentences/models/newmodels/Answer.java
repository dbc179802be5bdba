/*
 * Plain holder with getters and setters only. Its author is a nested User object rather than just
 * an id, and the values are kept in the types they arrive in.
 */
package com.calbedex.englishsentences.models.newmodels;

/**
 * One answer to a question, with its author and like state as the server sends them.
 */
public class Answer {

    private int id;
    private int userId;
    private String title;
    private User user;
    /**
     * An int, while likesCount beside it is a String, so callers that do arithmetic on the count
     * must parse it first.
     */
    private int isLiked;
    private String likesCount;
    /**
     * Already-formatted text; nothing here computes it from a timestamp.
     */
    private String timeago;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public String getTimeago() {
        return timeago;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }
}
