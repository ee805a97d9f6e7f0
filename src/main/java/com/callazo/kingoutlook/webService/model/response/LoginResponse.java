/*
 * The reply to login and sign-up: the status that every reply carries, plus the user under the
 * "User" key.
 */
package com.callazo.kingoutlook.webService.model.response;

import com.callazo.kingoutlook.Medols.Install.User;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends RootResponse {

    @Expose
    @SerializedName("User")
    public User user;

    public User getUser() {
        return user;
    }
}
