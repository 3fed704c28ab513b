/*
 * Gson-mapped login reply holding the user_info and server_info objects, returned by getUserInfo and
 * getServerInfo respectively; either is null when absent.
 */
package com.qualerex.sinesmarterplayer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("user_info")
    @Expose
    private UserInfo userInfo;
    @SerializedName("server_info")
    @Expose
    private ServerInfo serverInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }



    public ServerInfo getServerInfo() {
        return serverInfo;
    }

}
