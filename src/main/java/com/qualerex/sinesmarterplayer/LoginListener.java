/*
 * Adds a login result with a message and a completion notice to StatusCallback.
 */
package com.qualerex.sinesmarterplayer;

public interface LoginListener extends StatusCallback {

    void onLoginResult(LoginResponse loginResponse, String message);

    void onComplete();

}
