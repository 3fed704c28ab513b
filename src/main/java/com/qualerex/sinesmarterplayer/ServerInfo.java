/*
 * Gson-mapped server_info object exposing url and port, both strings and null when the JSON omits
 * them.
 */
package com.qualerex.sinesmarterplayer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerInfo {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("port")
    @Expose
    private String port;

    public String getUrl() {
        return url;
    }


    public String getPort() {
        return port;
    }


}
