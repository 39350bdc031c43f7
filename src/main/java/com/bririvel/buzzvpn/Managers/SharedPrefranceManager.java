/*
 * Stores app settings, the server list and single key/value pairs in one private SharedPreferences
 * file, with Gson turning model objects into JSON strings. Writers use apply, so the disk write
 * happens in the background, while later reads in the same process see the new value at once.
 * Readers fall back to a default when a key is absent: a new AppSettingsModel, an empty list,
 * null, false or 0. The class also holds Base64 decoding steps that work with MyManagers to
 * produce values used elsewhere.
 */
package com.bririvel.buzzvpn.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bririvel.buzzvpn.Models.AppSettingsModel;
import com.bririvel.buzzvpn.Models.Post;
import com.bririvel.buzzvpn.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPrefranceManager {
    private static final String PREF_NAME = "My_Preferences";
    private static final String KEY_APP_SETTINGS = "APP_SETTINGS";
    private static final String KEY_LIST = "SERVER_LIST";
    private static final String TAG = AdsManager.class.getSimpleName();

    /**
     * Replaces the whole stored settings JSON; getAppSettings reads it back.
     */
    public static void saveAppSettings(Context context, AppSettingsModel appSettingsModel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(appSettingsModel);
        editor.putString(KEY_APP_SETTINGS, json).apply();
    }

    /**
     * Each call parses the JSON again, so AdsManager methods that call it twice parse twice. With
     * nothing saved, callers get a model with only the defaults of AppSettingsModel's constructor.
     */
    public static AppSettingsModel getAppSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(KEY_APP_SETTINGS, null);
        if (json != null) {
            return gson.fromJson(json, AppSettingsModel.class);
        } else {
            return new AppSettingsModel(); // Return a new instance if no settings are found
        }
    }

    /**
     * Saves the whole list as one JSON array under SERVER_LIST, replacing any earlier list.
     */
    public static void saveServerList(Context context, List<Post> serverList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(serverList); // Serialize the list to a JSON string
        editor.putString(KEY_LIST, json).apply();
    }

    public static void clearServerList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(KEY_LIST).apply();
    }

    /**
     * The TypeToken keeps the generic element type so that Gson builds Post objects rather than
     * maps. An empty stored array gives an empty list, and malformed JSON makes Gson throw.
     */
    public static List<Post> getServerList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(KEY_LIST, null);
        if (json != null) {
            Type type = new TypeToken<List<Post>>() {
            }.getType();
            return gson.fromJson(json, type); // Deserialize the JSON string back to a list of Post
        } else {
            return new ArrayList<>(); // Return an empty list if no data is found
        }
    }


    /**
     * The value comes before the key here, which is the reverse of the usual key/value order.
     */
    public static void saveStringValue(Context context, String value, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value).apply();
    }

    public static void removeValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key).apply();

    }

    public static String getStringValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    public static void saveBooleanValue(Context context, boolean value, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value).apply();
    }

    /**
     * Absent keys read as false, which is what lets AdsManager show ads by default.
     */
    public static boolean getBooleanValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public static void saveIntValue(Context context, int value, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value).apply();
    }

    /**
     * Absent keys read as 0, which cannot be told apart from a stored 0.
     */
    public static int getIntValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }


    /**
     * The backend's api_key: a third Base64 decode on top of decodeResourceString's two.
     * Malformed input throws IllegalArgumentException.
     */
    public static String getApiKey(Context context) {

        // The text MyManagers.decodeResourceString returns is itself Base64 here; malformed input
        // throws IllegalArgumentException.
        String encodedString = MyManagers.decodeResourceString(context);

        // One more Base64 layer on top of the resource string decoding.
        byte[] decodedBytes1 = Base64.decode(encodedString, Base64.DEFAULT);

        // The bytes become text in the platform default charset.
        return new String(decodedBytes1);

    }

    /**
     * The result feeds MyManagers.getBaseUrl, which decodes it twice more.
     */
    public static String decodeResourceValue(Context context) {
        // Reads the string resource that the next lines decode. Malformed Base64 at either step
        // throws IllegalArgumentException.
        String encodedString = context.getResources().getString(R.string.y9TghyHtM);

        // The resource string is Base64-encoded twice.
        byte[] decodedBytes1 = Base64.decode(encodedString, Base64.DEFAULT);
        byte[] decodedBytes2 = Base64.decode(decodedBytes1, Base64.DEFAULT);

        return new String(decodedBytes2);

    }
}
