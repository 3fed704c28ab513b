/*
 * Callback contract reporting an operation's start, its failure message and its finish.
 */
package com.qualerex.sinesmarterplayer;

public interface StatusCallback {
    void onStart();
    void onError(String message);
    void onFinish();
}
