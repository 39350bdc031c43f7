/*
 * Shows the about screen. It fills labels from the stored app settings and from the build and core
 * versions, shows banner ads and wires up two links. Tapping the contact label opens a chat link
 * for the stored number; it tries an app handler first, then a web handler, then shows a toast.
 * Tapping the channel row opens a link restricted to one named messaging app.
 */
package com.bririvel.buzzvpn.Views;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririvel.buzzvpn.BuildConfig;
import com.bririvel.buzzvpn.Managers.AdsManager;
import com.bririvel.buzzvpn.Managers.MyManagers;
import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Models.AppSettingsModel;
import com.bririvel.buzzvpn.R;
import com.bririvel.buzzvpn.v2ray.V2rayController;

public class AboutActivity extends AppCompatActivity {

    private ImageView btnBack;
    private TextView myToolbar, txtVersionName, txtAuthorName, txtEmailAddress, txtDeveloperName,
            txtWebsiteAddress, txtAboutUS, txtCoreVersion;
    ConstraintLayout telegram_layout;
    String web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must run before setData, which writes to these views and sets their click listeners; in
        // the other order those calls throw NullPointerException.
        initializeViews();
        setData();
        MyManagers.setStatusBar(this, R.color.default_red);
        AdsManager.setAndShowBannerAd(this, findViewById(R.id.llAboutBanner),
                SharedPrefranceManager.getAppSettings(this).getData().getBanner_ad_id());
    }

    private void setData() {

        // Assumes settings were stored earlier; every read calls getData() on this object with no
        // null check.
        AppSettingsModel appSettingsModel = SharedPrefranceManager.getAppSettings(this);
        // The build's own version name, not read from the package or the settings.
        String versionName = BuildConfig.VERSION_NAME;
        String authorName = appSettingsModel.getData().getApp_author();
        String emailAddress = appSettingsModel.getData().getApp_email();
        web = appSettingsModel.getData().getApp_website();
        // The label shows web as stored, while the link puts a fixed prefix in front of it.
        String websiteAddress = "https://t.me/"+web;
        String AboutUs = appSettingsModel.getData().getApp_description();
        // Treats the description as HTML, so tags render as styled text instead of showing
        // literally.
        Spanned spannedText = Html.fromHtml(AboutUs);
        String phoneNumber = appSettingsModel.getData().getApp_contact();


        txtVersionName.setText(versionName);
        txtAuthorName.setText(authorName);
        txtEmailAddress.setText(emailAddress);
        // The developer-name label shows the contact number, the same value the click handler puts
        // into the chat link.
        txtDeveloperName.setText(phoneNumber);
        txtWebsiteAddress.setText(web);
        txtAboutUS.setText(spannedText);
        // The core version comes from V2rayController, not from the settings.
        txtCoreVersion.setText(V2rayController.getCoreVersion());
        AdsManager.setAndShowBannerAd(this, findViewById(R.id.llAboutBanner),
                appSettingsModel.getData().getBanner_ad_id3());

        txtDeveloperName.setOnClickListener(v -> {
            String message = getString(R.string.message_dev);

            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
            // The link is wp_api + number + wp_text + message; every part except the number comes
            // from resources.
            whatsappIntent.setData(Uri.parse(getString(R.string.wp_api) + phoneNumber + getString(R.string.wp_text) + message));

            PackageManager packageManager = getPackageManager();

            // resolveActivity checks for a handler first, so startActivity on this path is only
            // called when one exists and cannot throw ActivityNotFoundException.
            if (whatsappIntent.resolveActivity(packageManager) != null) {
                startActivity(whatsappIntent);
            } else {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                // Same link shape with the wp_web prefix, so a browser can open it when no app
                // handles the first link.
                webIntent.setData(Uri.parse(getString(R.string.wp_web) + phoneNumber + getString(R.string.wp_text) + message));

                if (webIntent.resolveActivity(packageManager) != null) {
                    startActivity(webIntent);
                } else {
                    Toast.makeText(AboutActivity.this, "WhatsApp is not installed and no web browser is available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        telegram_layout.setOnClickListener(v -> {
            try {
                Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteAddress));
                // Pinning the package lets only that app handle the link; if the app is absent,
                // startActivity throws and the catch shows a toast instead of opening a browser.
                telegramIntent.setPackage("org.telegram.messenger"); // Specify Telegram package
                startActivity(telegramIntent);
            } catch (Exception e) {
                // Telegram is not installed
                Toast.makeText(AboutActivity.this, "Telegram app is not installed", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initializeViews(){

        myToolbar = findViewById(R.id.toolbar_title);
        btnBack = findViewById(R.id.btnBack);
        txtVersionName = findViewById(R.id.txtVersionName);
        txtAuthorName = findViewById(R.id.txtAuthorName);
        txtEmailAddress = findViewById(R.id.txtEmailAddress);
        txtDeveloperName = findViewById(R.id.txtDeveloperName);
        txtWebsiteAddress = findViewById(R.id.txtWebsiteAddress);
        telegram_layout = findViewById(R.id.telegram_layout);
        txtAboutUS = findViewById(R.id.txtAboutUS);
        txtCoreVersion = findViewById(R.id.txtCoreVersion);

        // The title is a literal rather than a string resource, so it is not translated.
        myToolbar.setText("About");
        // The back arrow goes through the activity's own back handling, the same as the system
        // back key.
        btnBack.setOnClickListener(v -> onBackPressed());
    }
}
