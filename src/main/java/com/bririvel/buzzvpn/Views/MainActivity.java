/*
 * Drives the VPN home screen: it restores the last chosen server from preferences, starts and
 * stops the tunnel through V2rayController, and keeps the status text and the connect, connecting
 * and disconnect buttons in step with the tunnel state. onCreate builds the views, shows the
 * configured update and notice dialogs, reads the stored state, registers two broadcast receivers
 * and sets up the navigation drawer. A server picked in ServersActivity comes back through
 * onActivityResult and is written to the same preference keys that checkPreviousStates reads on
 * the next launch. State is polled from V2rayController when the screen opens and is then pushed
 * by broadcasts, which onDestroy unregisters.
 */
package com.bririvel.buzzvpn.Views;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bririvel.buzzvpn.BuildConfig;
import com.bririvel.buzzvpn.Managers.AdsManager;
import com.bririvel.buzzvpn.Managers.MyManagers;
import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Models.AppSettingsModel;
import com.bririvel.buzzvpn.Models.Post;
import com.bririvel.buzzvpn.R;
import com.bririvel.buzzvpn.Utils.GDPR;
import com.bririvel.buzzvpn.v2ray.V2rayController;
import com.bririvel.buzzvpn.v2ray.utils.AppConfigs;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private Dialog dialogconnect;

    private ImageView btnPremium
            ;
    private ImageView btnConnect;
    private ImageView btnDisconnect;
    private ImageView btnConnecting;
    private CircleImageView home_flag_image;
    private TextView txtConnectionTime, txtStatus;
    private TextView txtDownload, txtUpload;
    private TextView home_server_name;
    private CardView cardServers;

    /**
     * Request code shared by both ways of opening ServersActivity, so onActivityResult accepts a
     * result from either.
     */
    private static final int REQUEST_CODE_SERVERS = 1;
    /**
     * Kept null until a server is restored or picked; startV2ray treats any null among name, flag
     * and config as no server chosen.
     */
    private String serverName , serverFlag , serverConfig;
    private int serverID;

    private static final String EXTRA_SERVER_NAME = "serverName";
    private static final String EXTRA_SERVER_FLAG = "serverFlag";
    private static final String EXTRA_SERVER_CONFIG = "serverConfig";
    /**
     * The key "severID" matches the preference key used by checkRemovedServers,
     * checkPreviousStates and onActivityResult, so all must change together.
     */
    private static final String EXTRA_SERVER_ID = "severID";

    private BroadcastReceiver v2rayBroadCastReceiver;
    private BroadcastReceiver connectAgainReceiver;
    /**
     * Preference key whose boolean getPurchaseInfo reads to decide whether to greet a premium
     * member.
     */
    private String PURCHASE_INFO_KEY = "isPurchased";

    /**
     * Compared against the server-supplied force version code in checkUpdate.
     */
    int versionCode = BuildConfig.VERSION_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Views must be bound first, because checkPreviousStates, setupReceiver and setUpDrawer
        // all write to these fields.
        initializeViews();
        checkUpdate();
        showCustomDialog();
        setGDPR();
        MyManagers.setStatusBar(this , R.color.default_red);
        // Runs before setupReceiver, so the screen first shows the polled tunnel state and later
        // broadcasts overwrite it.
        checkPreviousStates();
        setupReceiver();
        setUpDrawer();

        AdsManager.loadInterstitialAd(MainActivity.this);
        AdsManager.loadRewardedAd(MainActivity.this);
        AdsManager.loadAppOpenAd(MainActivity.this);
        AdsManager.showAppOpenAd(MainActivity.this);


        if (getPurchaseInfo()){
          Toast.makeText(this, "Welcome ! Premium Member", Toast.LENGTH_SHORT).show();
        }

        // Each tap only goes as far as the first unmet step in startV2ray, so a fresh install may
        // need several taps: grant VPN consent, pick a server, then connect.
        btnConnect.setOnClickListener(v-> {
            startV2ray();
        });
        btnDisconnect.setOnClickListener(v-> {
            showDisconnectDialog();
        });

        btnPremium.setOnClickListener(v->{
            passActivity(SubscriptionActivity.class);
        });


    }

//if server deleted from server activity , then it will remove in shared preferances
    private void checkRemovedServers()
    {
        List<Post> serverList = SharedPrefranceManager.getServerList(MainActivity.this);

        int currentID = SharedPrefranceManager.getIntValue(MainActivity.this,"severID");
        boolean isServerAvailable = false;

        for (Post server : serverList)
        {
            if (server.getId() == currentID)
            {
                isServerAvailable = true;
                Log.d(MainActivity.class.getSimpleName(), "checkRemovedServers:  Matched");
            }
        }

        if(!isServerAvailable)
        {
            SharedPrefranceManager.removeValue(MainActivity.this,"serverName");
            SharedPrefranceManager.removeValue(MainActivity.this,"serverFlag");
            SharedPrefranceManager.removeValue(MainActivity.this,"serverConfig");
            SharedPrefranceManager.removeValue(MainActivity.this,"severID");
        }
    }

    /**
     * Reuses the disconnect dialog layout, retitled and relabelled, to offer a reconnect while a
     * tunnel is up.
     */
    private void showAutoConnectDialog()
    {
        Dialog autoConnectDialog = new Dialog(this);
        autoConnectDialog.setContentView(R.layout.disconnect_dialog);
        TextView dcTitle = autoConnectDialog.findViewById(R.id.dcTitle);
        AppCompatButton btnDialogCancel = autoConnectDialog.findViewById(R.id.btnDialogCancel);
        AppCompatButton btnDialogDisconnect = autoConnectDialog.findViewById(R.id.btnDialogDisconnect);

        dcTitle.setText(getString(R.string.autoConnect));

        btnDialogCancel.setOnClickListener(v->{
            autoConnectDialog.dismiss();
        });

        btnDialogDisconnect.setText("Connect");
        btnDialogDisconnect.setOnClickListener(v->{
            // The tunnel is stopped and startV2ray runs one second later; startV2ray returns early
            // unless the state reads disconnected by then, so the delay gives the stop time to
            // land.
            stopV2ray();
            autoConnectDialog.dismiss();
            Toast.makeText(MainActivity.this, "Connecting again !!!", Toast.LENGTH_SHORT).show();
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                startV2ray();
            } , 1000);
        });

        autoConnectDialog.show();
    }
    private void passActivity(Class<?> destination) {
        Intent intent = new Intent(MainActivity.this , destination);
        startActivity(intent);
    }
    /**
     * Confirms a disconnect. On confirm, the loading dialog is shown at once and the tunnel is
     * stopped after 5000 ms, when that dialog is also dismissed.
     */
    private void showDisconnectDialog()
    {
        AdsManager.showInterstitialAd(this);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.disconnect_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.blank_bg);
        AppCompatButton btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
        AppCompatButton btnDialogDisconnect = dialog.findViewById(R.id.btnDialogDisconnect);

        btnDialogCancel.setOnClickListener(v->{
            dialog.dismiss();
        });
        btnDialogDisconnect.setOnClickListener(v->{
            AdsManager.showInterstitialAd(this);
            dialogConnecting();
            dialog.dismiss();
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // stopV2ray does nothing unless the state is still connected when the delay ends.
                stopV2ray();
                dialogConnectDismiss();
            } , 5000);
        });
        dialog.show();
    }

    /**
     * The button swap happens only when the tunnel is disconnected, which is the case when
     * startV2ray calls this; from the disconnect path the buttons are left for the state
     * broadcasts to update.
     */
    private void dialogConnecting() {
        if(V2rayController.getConnectionState() == AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED) {
            btnConnect.setVisibility(View.GONE);
            btnConnecting.setVisibility(View.VISIBLE);
        }


        // Only the most recent loading dialog is kept in this field, so dialogConnectDismiss
        // closes that one.
        dialogconnect = new Dialog(this);
        dialogconnect.setContentView(R.layout.connection_loading);
        // Not cancelable, so the user cannot dismiss the spinner; the delayed callers are what
        // close it.
        dialogconnect.setCancelable(false);
        dialogconnect.getWindow().setBackgroundDrawable(getDrawable(R.drawable.blank_bg));
        dialogconnect.show();
    }
    /**
     * Null check covers a dismiss arriving before any loading dialog was created.
     */
    private void dialogConnectDismiss() {
        if (dialogconnect != null) {
            dialogconnect.dismiss();
        }
    }

    private void initializeViews()
    {
        drawerLayout     = findViewById(R.id.drawerlayout);
        navigationView   = findViewById(R.id.nav_view);
        toolbar          = findViewById(R.id.myToolbar);
        btnPremium       = findViewById(R.id.imgPremium);
        btnConnect       = findViewById(R.id.btnConnect);
        btnDisconnect    = findViewById(R.id.btnDisconnect);
        home_flag_image  = findViewById(R.id.home_flag_image);
        txtConnectionTime= findViewById(R.id.txtConnectionTime);
        txtDownload      = findViewById(R.id.txtDownloadSpeed);
        txtUpload        = findViewById(R.id.txtUploadSpeed);
        home_server_name = findViewById(R.id.home_server_name);
        txtStatus        = findViewById(R.id.txtStatus);
        cardServers      = findViewById(R.id.cardServers);
        drawerLayout     = findViewById(R.id.drawerlayout);
        btnConnecting    = findViewById(R.id.btnConnecting);

        // Initialize Firebase Analytics
        FirebaseAnalytics.getInstance(this);


        cardServers.setOnClickListener(v -> {
            passToServers();
        });

    }
    /**
     * The stop request is sent only when the state reads connected; while connecting or
     * disconnected this does nothing.
     */
    private void stopV2ray()
    {
        if(V2rayController.getConnectionState() == AppConfigs.V2RAY_STATES.V2RAY_CONNECTED) {
            // The application context is passed so the call does not hold a reference to this
            // activity.
            V2rayController.StopV2ray(getApplicationContext());
        }
    }
    /**
     * Steps run in order and each can end the call. Without VPN consent it asks for it and
     * returns. If a tunnel is not fully disconnected it does nothing. With no stored server it
     * opens the server list for a result. Only with all three server values and a network does it
     * start the tunnel and show the loading dialog for 5000 ms.
     */
    private void startV2ray()
    {
        if(!V2rayController.IsPreparedForConnection((this)))
        {
            prepareForConnection();
            return;
        }

        if(V2rayController.getConnectionState() != AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED)
        {
            return;
        }

        if(serverName == null || serverFlag == null || serverConfig == null)
        {
            Intent intent = new Intent(MainActivity.this , ServersActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SERVERS);
        }
        else
        {
            if(MyManagers.isNetworkAvailable(MainActivity.this , true))
            {
                dialogConnecting();
                // getSelectedAppsList returns null when no apps were chosen, and that null is
                // passed here as is.
                V2rayController.StartV2ray(MainActivity.this.getApplicationContext(),serverName, serverConfig, getSelectedAppsList());
                loadAllAds();
                Handler handler = new Handler();
                handler.postDelayed(this::dialogConnectDismiss , 5000);
            }
        }
    }

    private void loadAllAds() {

        // Reads the second banner id from the cached app settings; getAppSettings must have data
        // by this point or getData fails.
        AdsManager.setAndShowBannerAd(MainActivity.this,
                findViewById(R.id.home_banner),
                SharedPrefranceManager.getAppSettings(MainActivity.this).getData().getBanner_ad_id2());
        AdsManager.setAndShowNativeAd(MainActivity.this,
                findViewById(R.id.home_native_template));
        AdsManager.loadRewardedAd(MainActivity.this);
        AdsManager.showInterstitialAd(MainActivity.this);
    }

    /**
     * VpnService.prepare returns null when consent is already held, so the system prompt is
     * launched only when it is still needed.
     */
    private void prepareForConnection()
    {

            Intent vpnServicePrepareIntent = VpnService.prepare(this);
            if (vpnServicePrepareIntent != null) {
                activityResultLauncher.launch(vpnServicePrepareIntent);
            }

        //region requestFor postNotification permission in android 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }
        //endregion

    }

    /**
     * Registered as a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires. The result only reports the outcome; startV2ray has
     * already returned, so the user must tap connect again.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Toast.makeText(this, "Permission granted please click again on connection button", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission not granted.", Toast.LENGTH_LONG).show();
                }
            });
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are registered in setupReceiver during onCreate, so each is unregistered
        // exactly once here.
        unregisterReceiver(v2rayBroadCastReceiver);
        unregisterReceiver(connectAgainReceiver);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker that returns no intent leaves the current selection untouched.
        if(data != null) {
            if (requestCode == REQUEST_CODE_SERVERS && resultCode == RESULT_OK) {
                serverName = data.getStringExtra(EXTRA_SERVER_NAME);
                serverFlag = data.getStringExtra(EXTRA_SERVER_FLAG);
                serverConfig = data.getStringExtra(EXTRA_SERVER_CONFIG);
                // Defaults to 0 when the id extra is missing, and that 0 is stored as the selected
                // id.
                serverID = data.getIntExtra(EXTRA_SERVER_ID,0);

                // The flag URL is loaded only when both name and flag are present; the values are
                // still saved below even if either is null.
                if (serverName != null && serverFlag != null) {
                    home_server_name.setText(serverName);
                    Picasso.get().load(serverFlag).into(home_flag_image);
                }

                SharedPrefranceManager.saveStringValue(MainActivity.this,
                        serverName,
                        "serverName");

                SharedPrefranceManager.saveStringValue(MainActivity.this,
                        serverFlag,
                        "serverFlag");

                SharedPrefranceManager.saveStringValue(MainActivity.this,
                        serverConfig,
                        "serverConfig");

                SharedPrefranceManager.saveIntValue(MainActivity.this,
                        serverID,
                        "severID");

            }
        }
    }
    /**
     * Returns null, not an empty list, when the "selectedApps" set in "MyPrefs" is empty; a set of
     * three package names gives a three-item list in no fixed order.
     */
    private ArrayList<String> getSelectedAppsList ()
    {
        SharedPreferences preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Only read here, so the set returned by getStringSet is not modified.
        Set<String> selectedAppsSet = preferences.getStringSet("selectedApps", new HashSet<>());
        return selectedAppsSet.isEmpty() ? null : new ArrayList<>(selectedAppsSet);
    }
    /**
     * Restores the selection after checkRemovedServers has pruned it, so a deleted server is never
     * shown. The id is not reloaded into serverID.
     */
    private void checkPreviousStates() {

        checkRemovedServers();
        serverName = SharedPrefranceManager.getStringValue(MainActivity.this,
                "serverName");

         serverFlag = SharedPrefranceManager.getStringValue(MainActivity.this,
                "serverFlag");

         serverConfig = SharedPrefranceManager.getStringValue(MainActivity.this,
                "serverConfig");

        if(serverName != null && serverFlag != null) {
            home_server_name.setText(serverName);
            Picasso.get().load(serverFlag).into(home_flag_image);
        }

        // Matches on the enum constant's name; a state with any other name falls through and
        // leaves the layout defaults.
        switch (V2rayController.getConnectionState().toString())
        {
            case "V2RAY_CONNECTED":
                txtStatus.setText(R.string.lbl_connected);
                btnConnect.setVisibility(View.GONE);
                btnDisconnect.setVisibility(View.VISIBLE);
                btnConnecting.setVisibility(View.GONE);
                break;

            case "V2RAY_DISCONNECTED":
                txtStatus.setText(R.string.lbl_disconnected);
                btnConnect.setVisibility(View.VISIBLE);
                btnDisconnect.setVisibility(View.GONE);
                break;

            case "V2RAY_CONNECTING":
                txtStatus.setText(R.string.lbl_connecting);
                btnConnect.setVisibility(View.GONE);
                btnConnecting.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Sets the toolbar as the action bar before building the drawer toggle, which needs both;
     * syncState makes the icon match the drawer's current open or closed state.
     */
    private void setUpDrawer()
    {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,toolbar,R.string.open,R.string.close);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(item -> {
                    int itemid = item.getItemId();

            // Split tunnelling is blocked only while connected; while connecting or disconnected
            // the screen opens.
            if (itemid == R.id.drawer_tunnel) {
                if (V2rayController.getConnectionState() == AppConfigs.V2RAY_STATES.V2RAY_CONNECTED) {
                    // Toast message
                    Toast.makeText(MainActivity.this, "Disconnect Before Blocking Apps", Toast.LENGTH_SHORT).show();
                } else {
                    // Start the SplitTunnelingActivity
                    Intent intent = new Intent(MainActivity.this, SplitTunnelingActivity.class);
                    startActivity(intent);
                }
            }
           else if (itemid == R.id.drawer_speedTest)
            {
                startActivity(new Intent(MainActivity.this, SpeedTestActivity.class));
            }
            else if (itemid == R.id.drawer_privacypolicy)
            {
                startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
            }
            else if (itemid == R.id.drawer_about)
            {
                startActivity(new Intent(MainActivity.this,AboutActivity.class));
            }
            else if(itemid == R.id.drawer_share)
            {
                shareApp();
            }
            else if (itemid == R.id.drawer_contact_us)
            {
               sendEmail();
            }

            // Returning false leaves the tapped item unselected in the navigation view.
            return false;
        });

        btnPremium.setOnClickListener(v->{
            AdsManager.showInterstitialAd(this);
            startActivity(new Intent(MainActivity.this , SubscriptionActivity.class));
        });
    }
    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
     */
    private void sendEmail() {
        // Email address and subject are optional in the ACTION_SENDTO Intent
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@contact.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback or Inquiry");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Write your message here...");

        startActivity(Intent.createChooser(emailIntent, "Send email..."));


    }

    /**
     * Both receivers use RECEIVER_NOT_EXPORTED, so only broadcasts from within this app reach
     * them.
     */
    private void setupReceiver() {
        v2rayBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // requireNonNull throws if a broadcast arrives with no extras; the later getExtras
                // calls rely on this check.
                txtConnectionTime.setText("Connection time: "+ Objects.requireNonNull(intent.getExtras()).getString("DURATION"));

                txtDownload.setText(intent.getExtras().getString("DOWNLOAD_TRAFFIC"));
                txtUpload.setText(intent.getExtras().getString("UPLOAD_TRAFFIC"));

                // STATE is read as a Serializable and matched by its string form, the same names
                // used in checkPreviousStates.
                switch (Objects.requireNonNull(intent.getExtras().getSerializable("STATE")).toString()) {

                    case "V2RAY_CONNECTED":
                        txtStatus.setText(R.string.lbl_connected);
                        btnConnect.setVisibility(View.GONE);
                        btnDisconnect.setVisibility(View.VISIBLE);
                        btnConnecting.setVisibility(View.GONE);
                        break;

                    case "V2RAY_DISCONNECTED":
                        txtStatus.setText(R.string.lbl_disconnected);
                        btnConnect.setVisibility(View.VISIBLE);
                        btnDisconnect.setVisibility(View.GONE);
                        btnConnecting.setVisibility(View.GONE);
                        break;

                    case "V2RAY_CONNECTING":
                        txtStatus.setText(R.string.lbl_connecting);
                        btnConnect.setVisibility(View.GONE);
                        btnConnecting.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;

                }
            }
        };

        ContextCompat.registerReceiver(this, v2rayBroadCastReceiver, new IntentFilter("ROJO_CONNECTION_INFO"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Offers a reconnect only while connected; in any other state the broadcast is ignored.
        connectAgainReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (V2rayController.getConnectionState() == AppConfigs.V2RAY_STATES.V2RAY_CONNECTED) {
                    showAutoConnectDialog();
                }
            }
        };

        ContextCompat.registerReceiver(this, connectAgainReceiver, new IntentFilter("connectAgain"), ContextCompat.RECEIVER_NOT_EXPORTED);


    }
    private void setGDPR()
    {
        GDPR gdpr = new GDPR(this);
        gdpr.setGDPR();
    }
    private void shareApp() {
        String textToShare = "Check out Buzz VPN, a super-fast VPN app!";
        // Built from the runtime package name, so the store link follows the installed application
        // id.
        String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare + "\n" + appLink);

        startActivity(Intent.createChooser(shareIntent, "Share Rojo VPN"));
    }
    /**
     * Same request code as the one used in startV2ray, so the pick is handled by onActivityResult
     * either way.
     */
    private void passToServers() {
        AdsManager.showInterstitialAd(this);
        Intent intent = new Intent(MainActivity.this , ServersActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SERVERS);
    }

    /**
     * Builds the update dialog from cached settings but shows it only when force update is 1 and
     * the installed version is lower. With force update 1, version 12 and force version 15 it
     * appears; at 15 and 15, or with force update 0, it is never shown.
     */
    private void checkUpdate() {

        AppSettingsModel model = SharedPrefranceManager.getAppSettings(MainActivity.this);
        int status = model.getData().getForce_update();
        int forceVersionCode =  model.getData().getForce_version_code();
        String title = model.getData().getForce_title();
        String message = model.getData().getForce_message();
        String positiveText = model.getData().getForce_yes_button();
        String negaticeText = model.getData().getForce_no_button();
        String destinationUrl = model.getData().getForce_apk_link();

        Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.custom_dialog);
        ImageView view = dialog.findViewById(R.id.download_ic);
        TextView dTitle = dialog.findViewById(R.id.dialog_title);
        TextView dMessage = dialog.findViewById(R.id.dialog_message);
        AppCompatButton dbtnNo = dialog.findViewById(R.id.btnCancel);
        AppCompatButton dbtnOK = dialog.findViewById(R.id.btnAccept);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.blank_bg);

        // An "Exit" label makes the dialog non-cancelable, so back or an outside tap cannot skip a
        // forced update.
        if (negaticeText.equals("Exit")){ dialog.setCancelable(false);}

        dTitle.setText(title);
        dMessage.setText(message);
        dbtnOK.setText(positiveText);
        dbtnNo.setText(negaticeText);

        dbtnOK.setOnClickListener(v->{
            // A non-empty label opens the download link and leaves the dialog open; only an empty
            // label dismisses it.
            if (!positiveText.equals("")){
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(destinationUrl));
                startActivity(i);
            }else {
                dialog.dismiss();
            }
        });

        // Only the labels "Exit" and "Close" act: "Exit" finishes the activity and "Close"
        // dismisses; any other label does nothing.
        dbtnNo.setOnClickListener(v->{
            if (negaticeText.equals("Exit")){
                finish();
            }else if (negaticeText.equals("Close")){
                dialog.dismiss();
            }
        });

        if (status == 1){
            if (versionCode < forceVersionCode) {
                dialog.show();
            }
        }
    }

    /**
     * Shows a server-configured notice whose text, buttons and link come from cached settings. It
     * appears only when show_dialog is 1, and each button is hidden when its show flag is 0.
     */
    private void showCustomDialog() {

        AppSettingsModel model = SharedPrefranceManager.getAppSettings(MainActivity.this);

        Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.blank_bg);

        ImageView imgIcon     = dialog.findViewById(R.id.download_ic);
        TextView  txtTitle	  = dialog.findViewById(R.id.dialog_title);
        TextView  txtMessage  = dialog.findViewById(R.id.dialog_message);
        AppCompatButton btnYes 		  = dialog.findViewById(R.id.btnAccept);
        AppCompatButton btnNo 		  = dialog.findViewById(R.id.btnCancel);

        imgIcon.setImageResource(R.drawable.ic_alert);

        // Both buttons start visible so that the two flag checks below decide alone which ones to
        // hide.
        btnYes.setVisibility(View.VISIBLE);
        btnNo.setVisibility(View.VISIBLE);

        if (model.getData().getShow_yes_button() == 0) {btnYes.setVisibility(View.GONE);}
        if (model.getData().getShow_no_button() == 0) {btnNo.setVisibility(View.GONE);}

        txtTitle.setText(model.getData().getDialog_title());
        txtMessage.setText(model.getData().getDialog_message());
        btnYes.setText(model.getData().getDialog_yes_button());
        btnNo.setText(model.getData().getDialog_no_button());

        // Cancelability follows the no-button label; for any label other than "Exit" or "Close"
        // the dialog keeps its default.
        if (model.getData().getDialog_no_button().equals("Exit")){ dialog.setCancelable(false);}
        else if (model.getData().getDialog_no_button().equals("Close")){dialog.setCancelable(true);}

        btnYes.setOnClickListener(v->{
            // An empty link makes the yes button do nothing and the dialog stays open.
            if (!model.getData().getDialog_link().isEmpty()){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getData().getDialog_link())));
            }
        });

        btnNo.setOnClickListener(v->{
            if (model.getData().getDialog_no_button().equals("Exit")){
                finish();
            }else if (model.getData().getDialog_no_button().equals("Close")){ dialog.dismiss(); }
        });

        if (model.getData().getShow_dialog() == 1){
            dialog.show();
        }

    }

    /**
     * Reads the flag through SharedPrefranceManager under PURCHASE_INFO_KEY; the greeting in
     * onCreate depends on it.
     */
    private boolean getPurchaseInfo()
    {
        return SharedPrefranceManager.getBooleanValue(MainActivity.this ,PURCHASE_INFO_KEY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also runs on every return to the foreground, not just the first launch, so the app-open
        // ad can be shown each time the screen becomes visible.
        AdsManager.showAppOpenAd(this);
    }


}
