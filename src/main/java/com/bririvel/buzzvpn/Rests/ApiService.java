/*
 * Retrofit declarations for the two backend calls. Each call posts to a fixed path and sends the
 * API key as a URL query parameter, not in the request body.
 */
package com.bririvel.buzzvpn.Rests;

import com.bririvel.buzzvpn.Models.AppSettingsModel;
import com.bririvel.buzzvpn.Models.ServerModel;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @POST("/api/getservers")
    Call<ServerModel>  getAllServers(@Query("api_key") String apiKey);

    @POST("/api/getappsettings")
    Call<AppSettingsModel>  getAllSettings(@Query("api_key") String apiKey);
}
