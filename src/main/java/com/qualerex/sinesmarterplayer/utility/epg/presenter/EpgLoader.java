package com.qualerex.sinesmarterplayer.utility.epg.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import c.l;
import c.m;

import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.TvGuideResponse;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

public class EpgLoader {

    private EpgListener view;
    private Context context;

    public EpgLoader(EpgListener view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Calls onStart and shows the loading dialog before the request is built. The request carries
     * the current title and URL from GlobalApplication.
     */
    public void loadEpg(String loginSecret, String loginToken) {
        view.onStart();
        WaveLoadingDialog.showLoading(context);
        m retrofit = AppUtils.createMagRetrofit(context);
        if (retrofit != null) {
            ApiService apiService = retrofit.a(ApiService.class);
            c.b_2<TvGuideResponse> tvGuideResponseCall = apiService.getXmlTv("application/x-www-form-urlencoded", GlobalApplication.getInstance().getCurrentTitle(),GlobalApplication.getInstance().getCurrentUrl());
            tvGuideResponseCall.a(new c.d<TvGuideResponse>() {
                @Override
                public void a(@NonNull c.b_2<TvGuideResponse> call, @NonNull l<TvGuideResponse> response) {
                    if (response.d()) {
                        view.onEpgLoaded(response.e());
                    } else if (response.e() == null) {
                        view.onEpgError("Failed");
                    }
                }

                @Override
                public void a(@NonNull c.b_2<TvGuideResponse> call, @NonNull Throwable t) {
                    // On failure the steps run in this order: onEpgError, onFinish, onError with
                    // the throwable's message, then the loading dialog is dismissed.
                    view.onEpgError("Failed");
                    view.onFinish();
                    view.onError(t.getMessage());
                    WaveLoadingDialog.dismissLoading();
                }
            });
        }

    }
}
