package com.qualerex.sinesmarterplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.qualerex.sinesmarterplayer.activities.LoginActivity;
import com.qualerex.sinesmarterplayer.utility.singletone.AlertDialogHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import panel.PanelServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: the panel stand-in on a free loopback port, the login screen
 * driven as a user drives it, and a wait that lets background requests answer on the main looper.
 */
public abstract class AppTestSupport {

    protected static PanelServer panel;

    @BeforeClass
    public static void startPanel() {
        panel = PanelServer.start(0);
    }

    @AfterClass
    public static void stopPanel() {
        panel.stop();
    }

    protected static String server() {
        return "127.0.0.1:" + panel.port();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Types the account into a fresh login screen and presses login; returns the screen. */
    protected static LoginActivity typeLogin(String server, String user, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_server)).setText(server);
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in with the stand-in's account and returns the intent of the screen that follows. */
    protected static Intent login(String user, String pass) throws Exception {
        final LoginActivity login = typeLogin(server(), user, pass);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return shadowOf(login).getNextStartedActivity();
    }

    /** Builds and starts the activity that the given intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen while offline, then comes back online and presses the offline alert's OK. */
    protected static <T extends Activity> ActivityController<T> startOfflineThenPressOk(Class<T> type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<T> screen = Robolectric.buildActivity(type).setup();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        AlertDialogHelper.alertDialog.findViewById(R.id.ok).performClick();
        return screen;
    }

    /**
     * Starts the screen and lets its first requests answer; the user then leaves, and the requests
     * that follow answer after it is gone, refused by the panel.
     */
    protected static void leaveBeforeTheNextRequestIsRefused(Class<? extends Activity> type) {
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            GlobalApplication.getInstance().setLoginPassword("wrong");
            io.triggerActions();
            idle();
            screen.pause().stop().destroy();
            io.triggerActions();
            idle();
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** Presses each bottom tab of the screen; each starts the tab screen as the root of a new task. */
    protected static void assertEachBottomTabStartsAFreshTask(Activity screen) {
        for (int tab : new int[]{R.id.tv_home, R.id.tv_movies, R.id.tv_series, R.id.tv_all, R.id.tv_more}) {
            screen.findViewById(tab).performClick();
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(screen).getNextStartedActivity().getFlags());
        }
    }

    /** The live threads that run the given clock loop. */
    protected static Set<Thread> clocks(String loop) {
        Set<Thread> clocks = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(loop)) {
                    clocks.add(thread.getKey());
                }
            }
        }
        return clocks;
    }
}
