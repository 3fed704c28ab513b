/*
 * Runs one full app start under Robolectric and checks where each step leads. It follows the
 * splash, login and data-loading screens into the tab screen, taking each step's started-activity
 * intent as the next screen. Login and loading wait on requests answered by the PanelServer that
 * AppTestSupport starts for the class, so the steps must run in this order. Each one consumes the
 * intent the step before it left queued.
 */
package com.qualerex.sinesmarterplayer;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.qualerex.sinesmarterplayer.activities.DataLoadingActivity;
import com.qualerex.sinesmarterplayer.activities.LoginActivity;
import com.qualerex.sinesmarterplayer.activities.SplashActivity;
import com.qualerex.sinesmarterplayer.activities.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a user meets it: the launcher's SplashActivity, the login screen, data
 * loading and the tab screen. Also the README's start command, which passes another account with
 * -Dstart.account=user:password; it prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    @Test
    public void splashLeadsToLoginAndLoginToTheHomeTab() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main-looper tasks that fall due within the next 1.5 s of virtual time. The
        // login intent is expected to be started inside that window, or the next line finds
        // nothing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        report(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Without the property it uses demo:demo1234. The limit of 2 keeps any later colon in the
        // password, so a:b:c gives user a and password b:c.
        String[] account = System.getProperty("start.account", "demo:demo1234").split(":", 2);
        next = login(account[0], account[1]);
        report(next);
        assertEquals(DataLoadingActivity.class.getName(), next.getComponent().getClassName());

        final Activity loading = start(next);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks rather than takes, so the intent stays queued for getNextStartedActivity
                // below.
                return shadowOf(loading).peekNextStartedActivity() != null;
            }
        });
        next = shadowOf(loading).getNextStartedActivity();
        report(next);
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());

        TabActivity tabs = start(next);
        int tab = ((TabLayout) tabs.findViewById(R.id.tab_layout)).getSelectedTabPosition();
        System.out.println("screen: TabActivity, tab " + tab + " ("
                + ((android.widget.TextView) tabs.findViewById(R.id.toolbar_tab)).getText() + ")");
        // The home tab is expected at position 0 of the TabLayout.
        assertEquals(0, tab);
    }

    private static void report(Intent intent) {
        System.out.println("screen: " + intent.getComponent().getShortClassName());
    }
}
