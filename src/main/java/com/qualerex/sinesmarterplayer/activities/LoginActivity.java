package com.qualerex.sinesmarterplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.qualerex.sinesmarterplayer.LoginListener;
import com.qualerex.sinesmarterplayer.LoginResponse;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.ServerInfo;
import com.qualerex.sinesmarterplayer.SharedPrefs;
import com.qualerex.sinesmarterplayer.UserInfo;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Panel login screen. Checks the typed server, username and password with the panel's account
 * request (player_api.php with no action); when the panel accepts them (auth 1) it stores the
 * account where the other screens read it and opens DataLoadingActivity.
 */
public class LoginActivity extends AppCompatActivity implements LoginListener {

    private EditText serverText, usernameText, passwordText;
    private CheckBox rememberBox;
    private String server, username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        serverText = findViewById(R.id.et_server);
        usernameText = findViewById(R.id.et_username);
        passwordText = findViewById(R.id.et_password);
        rememberBox = findViewById(R.id.cb_remember_me);

        // The remember-me copies fill the form only when the user asked to be remembered.
        if (SharedPrefs.getSaveLogin(this)) {
            serverText.setText(SharedPrefs.getMagServerUrl(this));
            usernameText.setText(SharedPrefs.getUsername(this));
            passwordText.setText(SharedPrefs.getPassword(this));
            rememberBox.setChecked(true);
        }
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * The base URL of every request is the typed server, so it is stored before the request.
     */
    private void login() {
        server = serverText.getText().toString().trim();
        username = usernameText.getText().toString().trim();
        password = passwordText.getText().toString();
        if (server.isEmpty() || username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter server, username and password", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPrefs.setLoginServerUrl(server, this);
        Retrofit retrofit = AppUtils.createRetrofit(this);
        if (retrofit == null) {
            onError("Invalid server address");
            return;
        }
        WaveLoadingDialog.showLoading(this);
        retrofit.create(ApiService.class)
                .getAccountStatus("application/x-www-form-urlencoded", username, password)
                .enqueue(new Callback<LoginResponse>() {
                    // Retrofit answers on the main thread only where it detects Android (not under
                    // Robolectric), so the results are handed to the UI thread here.
                    @Override
                    public void onResponse(Call<LoginResponse> call, final Response<LoginResponse> response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onFinish();
                                if (response.isSuccessful() && response.body() != null) {
                                    onLoginResult(response.body(), "Invalid username or password");
                                } else {
                                    onError("Login failed (" + response.code() + ")");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, final Throwable t) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onFinish();
                                onError(t.getMessage());
                            }
                        });
                    }
                });
    }

    /**
     * LoginListener.onStart is also Activity.onStart, so the request does not call it; login()
     * shows the loader itself.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onError(String message) {
        Log.e("LoginActivity", "Login error: " + message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish() {
        WaveLoadingDialog.dismissLoading();
    }

    /**
     * A reply without user_info or with auth other than 1 is a refusal: the message is shown and
     * nothing is stored.
     */
    @Override
    public void onLoginResult(LoginResponse loginResponse, String message) {
        UserInfo userInfo = loginResponse.getUserInfo();
        if (userInfo == null || userInfo.getAuth() == null || userInfo.getAuth() != 1) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            return;
        }
        SharedPrefs.setLoginUsername(username, this);
        SharedPrefs.setLoginPassword(password, this);
        SharedPrefs.setLoginMagServerUrl(server, this);
        ServerInfo serverInfo = loginResponse.getServerInfo();
        if (serverInfo != null) {
            SharedPrefs.setServerUrl(serverInfo.getUrl(), this);
            SharedPrefs.setServerPort(serverInfo.getPort(), this);
        }
        SharedPrefs.setServerStatus(userInfo.getStatus(), this);
        SharedPrefs.setExpDate(userInfo.getExpDate(), this);
        SharedPrefs.setIsTrial(userInfo.getIsTrial(), this);
        SharedPrefs.setActiveCons(userInfo.getActiveCons(), this);
        SharedPrefs.setMaxConnections(userInfo.getMaxConnections(), this);
        SharedPrefs.setCreatedAt(userInfo.getCreatedAt(), this);
        // The live player's stream extension: "ts" when allowed, else the first allowed format.
        if (userInfo.getAllowedOutputFormats() != null && !userInfo.getAllowedOutputFormats().isEmpty()) {
            String format = userInfo.getAllowedOutputFormats().contains("ts") ? "ts" : userInfo.getAllowedOutputFormats().get(0);
            getSharedPreferences("allowedFormat", MODE_PRIVATE).edit().putString("allowedFormat", format).apply();
        }
        // The players and EpgUtil format programme times with this pattern (AppUtils' default).
        if (!getSharedPreferences("timeFormat", MODE_PRIVATE).contains("timeFormat")) {
            getSharedPreferences("timeFormat", MODE_PRIVATE).edit().putString("timeFormat", "HH:mm").apply();
        }
        // The Movies tab and My Account read the sharedPreference copies, so they are written on
        // every login; only the remember-me flag and server depend on the box.
        SharedPrefs.setUsername(username, this);
        SharedPrefs.setPassword(password, this);
        SharedPrefs.setSaveLogin(rememberBox.isChecked(), this);
        if (rememberBox.isChecked()) {
            SharedPrefs.setMagServerUrl(server, this);
        }
        // Screens read the credentials as loginUsername/loginPassword.
        GlobalApplication.getInstance().setLoginUsername(username);
        GlobalApplication.getInstance().setLoginPassword(password);
        onComplete();
    }

    @Override
    public void onComplete() {
        startActivity(new Intent(LoginActivity.this, DataLoadingActivity.class));
        finish();
    }
}
