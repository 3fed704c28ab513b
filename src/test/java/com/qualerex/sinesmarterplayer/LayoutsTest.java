package com.qualerex.sinesmarterplayer;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every layout of src/main/res/layout inflates under the app's theme, and the key screens hold the
 * ids their code looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesWithTheIdsItsCodeLooksUp() throws Exception {
        Map<String, String[]> ids = new HashMap<>();
        ids.put("activity_login", new String[]{"et_server", "et_username", "et_password", "cb_remember_me", "btn_login"});
        ids.put("activity_tab", new String[]{"toolbar", "toolbar_tab", "toolbar_time", "tab_layout", "main_tab_content"});
        ids.put("layout_alert_dialoge", new String[]{"dialog_title", "dialog_message", "ok"});
        ids.put("mycustomprogressbar", new String[]{"waveLoadingView"});
        ids.put("fragment_my_account", new String[]{"tv_username", "tv_status", "tv_expiry_date", "tv_is_trial",
                "tv_active_conn", "tv_created_at", "tv_max_connections", "btn_back_account_info", "logout"});

        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue(files != null && files.length > 0);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            View view;
            try {
                view = inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), false);
            } catch (Exception e) {
                throw new AssertionError("layout " + name + " does not inflate", e);
            }
            for (String id : ids.getOrDefault(name, new String[0])) {
                assertNotNull(name + " lacks " + id, view.findViewById(R.id.class.getField(id).getInt(null)));
            }
        }
    }
}
