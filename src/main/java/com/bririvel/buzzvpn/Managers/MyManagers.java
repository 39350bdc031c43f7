/*
 * Static helpers: a connectivity check that can open a retry dialog, a status-bar tint, and Base64
 * decoding steps that turn string resources into values other classes use. decodeResourceString
 * feeds SharedPrefranceManager.getApiKey. getBaseUrl builds on
 * SharedPrefranceManager.decodeResourceValue, so the two classes call into each other for these
 * values.
 */
package com.bririvel.buzzvpn.Managers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.bririvel.buzzvpn.R;

public class MyManagers {
    private static final String TAG = AdsManager.class.getSimpleName();

    /**
     * Returns true only when there is an active network that reports connected. If the system
     * gives no ConnectivityManager, the method returns false and shows no dialog. When
     * showNoInternetDialog is true, context must be able to host a Dialog, such as an Activity.
     */
    public static boolean isNetworkAvailable(Context context, boolean showNoInternetDialog) {
        boolean isNetworkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isNetworkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();

            if (!isNetworkAvailable && showNoInternetDialog) {
                showNoInternetDialog(context);
            }
        }
        return isNetworkAvailable;
    }

    /**
     * color is a colour resource id resolved through ContextCompat, not a raw ARGB value.
     */
    public static void setStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, color));
    }

    /**
     * Malformed Base64 at either step throws IllegalArgumentException, and new String decodes the
     * bytes with the platform default charset.
     */
    public static String decodeResourceString(Context context) {
        String encodedString = context.getResources().getString(R.string.pFWrrZaiSl);

        // The resource string is Base64-encoded twice.
        byte[] decodedBytes1 = Base64.decode(encodedString, Base64.DEFAULT);
        byte[] decodedBytes = Base64.decode(decodedBytes1, Base64.DEFAULT);

        return new String(decodedBytes);

    }

    /**
     * The backend's base URL: the result of decodeResourceValue decoded twice more, so that
     * resource goes through four Base64 decodes in all.
     */
    public static String getBaseUrl(Context context) {
        String decodedString = SharedPrefranceManager.decodeResourceValue(context);

        // Two decodes here on top of decodeResourceValue's two; either failing throws
        // IllegalArgumentException.
        byte[] decodedBytes1 = Base64.decode(decodedString, Base64.DEFAULT);
        byte[] decodedBytes2 = Base64.decode(decodedBytes1, Base64.DEFAULT);

        return new String(decodedBytes2);
    }

    /**
     * Retry only dismisses the dialog and does not check the network again.
     */
    private static void showNoInternetDialog(Context context) {
        Dialog noInternetDialog = new Dialog(context);
        noInternetDialog.setContentView(R.layout.nointernet_dialog);
        noInternetDialog.getWindow().setBackgroundDrawableResource(R.drawable.blank_bg);
        AppCompatButton btnRetry = noInternetDialog.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(v -> noInternetDialog.dismiss());
        noInternetDialog.show();
    }
}
