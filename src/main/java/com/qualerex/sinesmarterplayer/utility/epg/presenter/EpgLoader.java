/*
 * Fetches the TV guide with Retrofit and reports the result to an EpgListener. loadEpg signals
 * start and shows a loading dialog. It then either queues an asynchronous request or, when no
 * Retrofit instance is available, reports failure at once. Results arrive later in the callback,
 * which calls onEpgLoaded or onEpgError and then onFinish.
 */
package com.qualerex.sinesmarterplayer.utility.epg.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit2.Response;
import retrofit2.Retrofit;

import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.TvGuideResponse;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;
import retrofit2.Callback;
import retrofit2.Call;

public class EpgLoader {

    private EpgListener view;
    private Context context;

    public EpgLoader(EpgListener view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Calls onStart and shows the loading dialog before the request is built. The request carries
     * the login username and password from GlobalApplication.
     */
    public void loadEpg(String loginSecret, String loginToken) {
        view.onStart();
        WaveLoadingDialog.showLoading(context);
        Retrofit retrofit = AppUtils.createMagRetrofit(context);
        // When createMagRetrofit returns null, failure is reported and the dialog dismissed, and
        // no request is sent.
        if (retrofit != null) {
            ApiService apiService = retrofit.create(ApiService.class);
            Call<TvGuideResponse> tvGuideResponseCall = apiService.getXmlTv("application/x-www-form-urlencoded", GlobalApplication.getInstance().getLoginUsername(),GlobalApplication.getInstance().getLoginPassword());
            tvGuideResponseCall.enqueue(new Callback<TvGuideResponse>() {
                @Override
                public void onResponse(@NonNull Call<TvGuideResponse> call, @NonNull Response<TvGuideResponse> response) {
                    // On success the body, which may be null, goes to onEpgLoaded; an unsuccessful
                    // response calls onEpgError only when its body is null. onFinish runs in both
                    // cases.
                    if (response.isSuccessful()) {
                        view.onEpgLoaded(response.body());
                    } else if (response.body() == null) {
                        view.onEpgError("Failed");
                    }
                    view.onFinish();
                }

                @Override
                public void onFailure(@NonNull Call<TvGuideResponse> call, @NonNull Throwable t) {
                    // On a network or conversion failure the listener gets onEpgError, then
                    // onFinish, then onError with the throwable's message, and after that the
                    // dialog closes.
                    view.onEpgError("Failed");
                    view.onFinish();
                    view.onError(t.getMessage());
                    WaveLoadingDialog.dismissLoading();
                }
            });
        } else {
            view.onEpgError("Failed");
            view.onFinish();
            WaveLoadingDialog.dismissLoading();
        }

    }
}
