/*
 * Holds a user's name and image string. It is Serializable because Question embeds it and is
 * serialized as a whole.
 */
package com.calbedex.englishsentences.models.newmodels;

import java.io.Serializable;

public class User implements Serializable {

    private String username;
    private String userImage;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
