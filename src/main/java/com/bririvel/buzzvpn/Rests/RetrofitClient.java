/*
 * Caches one Retrofit instance in a static field and hands out ApiService proxies built from it.
 */
package com.bririvel.buzzvpn.Rests;

import android.content.Context;

import com.bririvel.buzzvpn.Managers.MyManagers;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit;

    public static ApiService getRetrofitInstance(Context context) {
        // The base URL is read only on the first call; later calls reuse the cached instance,
        // whatever context they pass.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyManagers.getBaseUrl(context))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // A new proxy is created on every call; only the Retrofit instance is cached.
        return retrofit.create(ApiService.class);
    }
}
