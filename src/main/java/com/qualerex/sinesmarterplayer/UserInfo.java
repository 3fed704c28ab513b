/*
 * Gson-mapped user_info object describing the logged-in account. Only auth is numeric and the
 * output formats form a list. Every other value, including expiry, connection counts and creation
 * time, is kept as the string the server sent, so callers parse it themselves. A key missing from
 * the JSON leaves its field null.
 */
package com.qualerex.sinesmarterplayer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfo {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;
    /**
     * Boxed Integer, so it reads null rather than 0 when the reply has no auth key.
     */
    @SerializedName("auth")
    @Expose
    private Integer auth;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("exp_date")
    @Expose
    private String expDate;
    @SerializedName("is_trial")
    @Expose
    private String isTrial;
    @SerializedName("active_cons")
    @Expose
    private String activeCons;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("max_connections")
    @Expose
    private String maxConnections;
    /**
     * The getter returns this same list instance, so a change made by one caller is seen by every
     * other holder of it.
     */
    @SerializedName("allowed_output_formats")
    @Expose
    private List<String> allowedOutputFormats = null;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public Integer getAuth() {
        return auth;
    }

    public String getStatus() {
        return status;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getIsTrial() {
        return isTrial;
    }

    public String getActiveCons() {
        return activeCons;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getMaxConnections() {
        return maxConnections;
    }

    public List<String> getAllowedOutputFormats() {
        return allowedOutputFormats;
    }

}
