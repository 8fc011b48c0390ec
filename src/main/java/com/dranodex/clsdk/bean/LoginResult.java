/*
 * Carries one user id string through a getter and setter.
 */
package com.dranodex.clsdk.bean;

public class LoginResult {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
