/*
 * Holds one question's fields with plain accessors. It is Serializable so that it can travel in an
 * Intent or a Bundle. Serializing it also writes its nested User, which works because User is
 * Serializable too. The answer count is kept as a String, while id, userId, status and pageno are
 * ints.
 */
package com.calbedex.englishsentences.models.newmodels;

import java.io.Serializable;

public class Question implements Serializable {

    private int id;
    private String title;
    private int userId;
    /**
     * An int here, whereas ModelSubCategory keeps its status as a String.
     */
    private int status;
    private String createdAt;
    private String updatedAt;
    private String timeago;
    private String answerscount;
    /**
     * Must stay Serializable; otherwise serializing a Question whose user is set fails with
     * NotSerializableException.
     */
    private User user;
    private int pageno;
    private String ads;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTimeago() {
        return timeago;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }

    public String getAnswerscount() {
        return answerscount;
    }

    public void setAnswerscount(String answerscount) {
        this.answerscount = answerscount;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getPageno() {
        return pageno;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public String getAds() {
        return ads;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }
}
