/*
 * Drives the login screen through the shared test helpers and checks what the user is left with. A
 * refused login keeps LoginActivity open with a toast and starts nothing. An expired account gets
 * past login and is then stopped inside DataLoadingActivity by the EXPIRED alert. Each test reads
 * its results from Robolectric's shadows (latest toast, latest dialog, next started activity)
 * after letting queued work run.
 */
package com.qualerex.sinesmarterplayer;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.activities.DataLoadingActivity;
import com.qualerex.sinesmarterplayer.activities.LoginActivity;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen's refusals (wrong password, an empty field) and an expired account, whose login
 * is accepted but whose data loading stops at the EXPIRED alert.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    @Test
    public void wrongPasswordKeepsTheLoginScreenWithAMessage() throws Exception {
        LoginActivity login = typeLogin(server(), "demo", "wrong");
        // The refusal comes only after the request is answered, so the test polls until a toast
        // exists before comparing its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldSendsNoRequest() {
        LoginActivity login = typeLogin(server(), "demo", "");
        // No request is expected, so running queued main-thread work once is enough before the
        // toast is read.
        idle();
        assertEquals("Please enter server, username and password", ShadowToast.getTextOfLatestToast());
        // A request would show the wave loader first.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anExpiredAccountStopsDataLoadingWithTheExpiredAlert() throws Exception {
        android.content.Intent next = login("expired", "expired1234");
        assertEquals(DataLoadingActivity.class.getName(), next.getComponent().getClassName());

        final Activity loading = start(next);
        // Polls until the latest dialog has a dialog_title view, so an earlier dialog without that
        // view does not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("EXPIRED !", ((TextView) alert.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("PLEASE RENEW YOUR MEMBERSHIP", ((TextView) alert.findViewById(R.id.dialog_message)).getText().toString());
        // The alert must not sit on top of a wave loader that is still showing.
        assertFalse(WaveLoadingDialog.loadingDialog.isShowing());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }
}
