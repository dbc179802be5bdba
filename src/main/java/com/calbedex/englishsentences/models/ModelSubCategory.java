/*
 * Holds every field of one post as a String with plain accessors. Serializable lets a whole post
 * travel as an Intent extra, which the list adapter does under "subDetails". Identity rests on
 * postId alone: equals and hashCode ignore every other field. So two copies of the same post that
 * differ in text or favourite state compare equal and share a hash.
 */
package com.calbedex.englishsentences.models;

import java.io.Serializable;

/**
 * One post (a Hindi sentence and its English form). "id" holds the favourite record's id when the
 * post is a favourite; "postId" is the post's own id.
 */
public class ModelSubCategory implements Serializable {

    /**
     * The only field that equals and hashCode read.
     */
    private String postId;
    /**
     * The adapter sends this as "fav_id", apart from postId, which goes as "post_id".
     */
    private String id;
    private String categoryId;
    private String hindi;
    private String english;
    /**
     * Forwarded unchanged in the adapter's broadcast as "english_filtered".
     */
    private String english_filtered;
    private String optionalSentense;
    private String postOfTheDay;
    private String status;
    private String usageHindi;
    private String usageEnglish;
    /**
     * These fields are spelt synonymos and antonymos, but the adapter's broadcast sends them under
     * the keys "synonyms" and "antonyms".
     */
    private String synonymos;
    private String antonymos;
    private String wordDetails;
    private String createdAt;
    private String updateAt;
    /**
     * Kept as a String and forwarded as "fav_post" in both of the adapter's tap branches.
     */
    private String favouritePost;
    private String ads;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getHindi() {
        return hindi;
    }

    public void setHindi(String hindi) {
        this.hindi = hindi;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getEnglish_filtered() {
        return english_filtered;
    }

    public void setEnglish_filtered(String english_filtered) {
        this.english_filtered = english_filtered;
    }

    public String getOptionalSentense() {
        return optionalSentense;
    }

    public void setOptionalSentense(String optionalSentense) {
        this.optionalSentense = optionalSentense;
    }

    public String getPostOfTheDay() {
        return postOfTheDay;
    }

    public void setPostOfTheDay(String postOfTheDay) {
        this.postOfTheDay = postOfTheDay;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsageHindi() {
        return usageHindi;
    }

    public void setUsageHindi(String usageHindi) {
        this.usageHindi = usageHindi;
    }

    public String getUsageEnglish() {
        return usageEnglish;
    }

    public void setUsageEnglish(String usageEnglish) {
        this.usageEnglish = usageEnglish;
    }

    public String getSynonymos() {
        return synonymos;
    }

    public void setSynonymos(String synonymos) {
        this.synonymos = synonymos;
    }

    public String getAntonymos() {
        return antonymos;
    }

    public void setAntonymos(String antonymos) {
        this.antonymos = antonymos;
    }

    public String getWordDetails() {
        return wordDetails;
    }

    public void setWordDetails(String wordDetails) {
        this.wordDetails = wordDetails;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public String getFavouritePost() {
        return favouritePost;
    }

    public void setFavouritePost(String favouritePost) {
        this.favouritePost = favouritePost;
    }

    public String getAds() {
        return ads;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    /**
     * Two items are the same post when their post ids match; the search screens rely on this
     * to drop duplicate hits with contains().
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once, without reading any field.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false; subclass instances pass
        // this check.
        if (!(o instanceof ModelSubCategory)) {
            return false;
        }
        ModelSubCategory that = (ModelSubCategory) o;
        // Two posts whose postId is "12" are equal whatever their other fields hold; two posts
        // with a null postId are also equal to each other.
        return postId != null ? postId.equals(that.postId) : that.postId == null;
    }

    @Override
    public int hashCode() {
        // A null postId hashes to 0. Because equals and hashCode both read only postId, objects
        // that are equal always get the same hash, which contains() and hash sets depend on.
        return postId != null ? postId.hashCode() : 0;
    }
}
