/*
 * Shows the privacy policy from the cached app settings as styled HTML text, under a fixed toolbar
 * title with a back button and a banner ad. onCreate binds the views first because setData writes
 * into the text view that initializeViews finds.
 */
package com.bririvel.buzzvpn.Views;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bririvel.buzzvpn.Managers.AdsManager;
import com.bririvel.buzzvpn.Managers.MyManagers;
import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Models.AppSettingsModel;
import com.bririvel.buzzvpn.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private ImageView btnBack;
    private TextView myToolbar, txtPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initializeViews();
        setData();
        MyManagers.setStatusBar(this, R.color.default_red);
    }

    private void setData() {
        // Reads the settings object that SplashActivity saves to preferences. getData() is used
        // with no check, so this screen relies on those settings being present.
        AppSettingsModel appSettings = SharedPrefranceManager.getAppSettings(this);
        String htmlText = appSettings.getData().getApp_privacy_policy();
        // The one-argument Html.fromHtml turns the policy's HTML tags into styled spans that the
        // TextView can show.
        Spanned spannedText = Html.fromHtml(htmlText);
        txtPrivacyPolicy.setText(spannedText);
        // The banner uses the third banner ad id from the same settings object.
        AdsManager.setAndShowBannerAd(this, findViewById(R.id.llPPBanner), appSettings.getData().getBanner_ad_id3());
    }

    private void initializeViews() {
        myToolbar = findViewById(R.id.toolbar_title);
        btnBack = findViewById(R.id.btnBack);
        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        myToolbar.setText("Privacy Policy");
        btnBack.setOnClickListener(v -> onBackPressed());
    }
}
