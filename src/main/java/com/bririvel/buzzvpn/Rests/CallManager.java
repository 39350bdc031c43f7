/*
 * Builds ready-to-run Retrofit calls for servers and settings, using the shared service from
 * RetrofitClient and the API key from SharedPrefranceManager.
 */
package com.bririvel.buzzvpn.Rests;

import android.content.Context;
import android.util.Log;

import com.bririvel.buzzvpn.Managers.AdsManager;
import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Models.AppSettingsModel;
import com.bririvel.buzzvpn.Models.ServerModel;

import retrofit2.Call;

public class CallManager {

    private static final String TAG = AdsManager.class.getSimpleName();
    /**
     * Returns the Call without running it; the caller must enqueue or execute it, and a Retrofit
     * Call runs only once.
     */
    public static Call<ServerModel> serverCall(Context context) {
       ApiService apiService = RetrofitClient.getRetrofitInstance(context);
       return apiService.getAllServers( SharedPrefranceManager.getApiKey(context));
    }

    public static Call<AppSettingsModel> appSettingsCall(Context context) {
       ApiService apiService = RetrofitClient.getRetrofitInstance(context);
        // Creates a separate Call only so it can be logged; that Call is never run, so this line
        // sends no request.
        Log.d(TAG, "testyyy"+apiService.getAllSettings(SharedPrefranceManager.getApiKey(context)));
       return apiService.getAllSettings(SharedPrefranceManager.getApiKey(context));
    }
}
