/*
 * Carries the four sign-up strings from the form to Global.userRegistration, which sends them as
 * the username, email, mobile_no and password fields. No validation happens here.
 */
package com.calbedex.englishsentences.models;

/**
 * The sign-up form's data.
 */
public class ModelUser {

    private String userName;
    private String email;
    private String mobileNo;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
