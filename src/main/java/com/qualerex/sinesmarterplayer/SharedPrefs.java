/*
 * Static accessors over four private SharedPreferences files. LanguageSelectionPref holds the UI
 * language. sharedPreference holds remembered credentials and the MAG server address. loginPrefs
 * holds the logged-in account and its server details, and loginPrefsserverurl holds one server
 * address. Every call opens its file by name, so any Context of the app reaches the same data and
 * the class keeps no state of its own. Setters write through apply(), which updates the in-memory
 * copy at once and saves to disk in the background, so a getter called right after a setter
 * already sees the new value.
 */
package com.qualerex.sinesmarterplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * File names and keys are string literals repeated in each method, so a getter and its setter only
 * match while both spell the file name and the key identically.
 */
public class SharedPrefs {

    /**
     * Returns "English" when no language was ever stored.
     */
    public static String getSelectedLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LanguageSelectionPref", Context.MODE_PRIVATE);
        return preferences.getString("SelectedLanguage", "English");

    }

    /**
     * Reads the username remembered in sharedPreference, not the loginPrefs copy returned by
     * getLoginUsername; an empty string means nothing was saved.
     */
    public static String getUsername(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        return sharedPreferences.getString("username", "");
    }


    /**
     * isChecked must not be null, because putBoolean takes a primitive and unboxing null throws
     * NullPointerException.
     */
    public static void setSaveLogin(Boolean isChecked, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("savelogin", isChecked);
        editor.apply();
    }


    public static void setUsername(String username, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", username);
        editor.apply();
    }

    /**
     * Reads the password copy in sharedPreference, which is independent of the one written by
     * setLoginPassword into loginPrefs; "" when never set.
     */
    public static String getPassword(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        return sharedPreferences.getString("password", "");
    }

    public static void setPassword(String password, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("password", password);
        editor.apply();
    }


    /**
     * The key serverUrlMAG appears in three files: here in sharedPreference, in
     * loginPrefsserverurl via setLoginServerUrl and in loginPrefs via setLoginMagServerUrl. Each
     * file holds its own value, so writing one never changes the others.
     */
    public static String getMagServerUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        return sharedPreferences.getString("serverUrlMAG", "");
    }

    public static void setMagServerUrl(String url, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("serverUrlMAG", url);
        editor.apply();
    }


    /**
     * Defaults to false, so remember-login stays off until setSaveLogin(true, ...) has run.
     */
    public static Boolean getSaveLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("savelogin", false);
    }

    public static void setLoginWith(String url, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("loginWith", url);
        editor.apply();
    }

    /**
     * Overwrites activationCode with the literal text "activationCode" rather than removing the
     * key, so later reads of that key get this text and not a default.
     */
    public static void resetActivationCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("activationCode", "activationCode");
        editor.apply();
    }


    /**
     * Writes to loginPrefsserverurl, a file that neither clear method touches, so this address
     * survives when loginPrefs is wiped.
     */
    public static void setLoginServerUrl(String url, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefsserverurl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("serverUrlMAG", url);
        editor.apply();
    }
    public static String getLoginWith(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        return sharedPreferences.getString("loginWith", "");
    }

    /**
     * The Login* accessors share loginPrefs with the server and account details below, and all of
     * them are wiped together by clearLoginPrefs or clearLogin.
     */
    public static void setLoginUsername(String username, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", username);
        editor.apply();
    }

    public static String getLoginServerUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefsserverurl", Context.MODE_PRIVATE);
        return sharedPreferences.getString("serverUrlMAG", "");
    }

    public static void setLoginPassword(String password, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("password", password);
        editor.apply();
    }

    /**
     * Removes every key in loginPrefs in one edit; sharedPreference, loginPrefsserverurl and
     * LanguageSelectionPref keep their values.
     */
    public static void clearLoginPrefs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Port, status, expiry date, trial flag, connection counts and creation time are all stored as
     * strings under loginPrefs, so callers must parse them.
     */
    public static void setServerPort(String port, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("serverPort", port);
        editor.apply();
    }

    public static String getLoginUsername(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("username", "");
    }

    public static void setServerStatus(String status, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("serverstatus", status);
        editor.apply();
    }

    public static String getLoginPassword(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("password", "");
    }

    public static void setServerUrl(String url, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("serverUrl", url);
        editor.apply();
    }

    public static String getServerPort(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("serverPort", "");
    }

    public static void setExpDate(String password, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("expDate", password);
        editor.apply();
    }

    public static String getServerStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("serverstatus", "");
    }

    public static void setIsTrial(String password, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isTrial", password);
        editor.apply();
    }

    public static String getExpDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("expDate", "");
    }

    public static void setActiveCons(String activeCons, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("activeCons", activeCons);
        editor.apply();
    }

    public static String getIsTrial(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("isTrial", "");
    }

    public static void setCreatedAt(String createdAt, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("createdAt", createdAt);
        editor.apply();
    }

    public static String getActiveCons(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("activeCons", "");
    }

    public static void setMaxConnections(String maxConnections, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("maxConnections", maxConnections);
        editor.apply();
    }

    public static String getCreatedAt(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("createdAt", "");
    }

    /**
     * loginPrefs copy of serverUrlMAG, erased by clearLogin unlike the loginPrefsserverurl copy
     * written by setLoginServerUrl.
     */
    public static void setLoginMagServerUrl(String url, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("serverUrlMAG", url);
        editor.apply();
    }

    public static String getMaxConnections(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("maxConnections", "");
    }

    public static String getLoginMagServerUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("serverUrlMAG", "");
    }

    /**
     * Has the same effect as clearLoginPrefs: it empties loginPrefs only.
     */
    public static void clearLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

}
