/*
 * Lists the device's launcher apps in a RecyclerView through AppListAdapter, with buttons that
 * select or deselect every app at once. initializeViews queries the package manager and wires the
 * buttons before setRV builds the adapter. The button handlers read appAdapter only when tapped,
 * by which time it exists.
 */
package com.bririvel.buzzvpn.Views;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bririvel.buzzvpn.Adapters.AppListAdapter;
import com.bririvel.buzzvpn.Managers.AdsManager;
import com.bririvel.buzzvpn.Managers.MyManagers;
import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.R;

import java.util.List;

public class SplitTunnelingActivity extends AppCompatActivity {

    private RecyclerView splitTunnelRV;
    private Button selectAllBtn, deselectAllBtn;
    private AppListAdapter appAdapter;
    private PackageManager packageManager;
    private TextView toolbar_title;
    private ImageView btnBack;
    private List<ResolveInfo> resolveInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_tunneling);
        initializeViews();
        setRV();
        MyManagers.setStatusBar(this, R.color.default_red);
        AdsManager.setAndShowBannerAd(this, findViewById(R.id.tunnelBanner), SharedPrefranceManager.getAppSettings(this).getData().getBanner_ad_id5());
    }

    private void setRV() {
        // The adapter gets the app list and the PackageManager along with this context.
        appAdapter = new AppListAdapter(resolveInfoList, packageManager, this);
        splitTunnelRV.setAdapter(appAdapter);
    }

    private void initializeViews() {
        splitTunnelRV = findViewById(R.id.splitRecyclerView);
        selectAllBtn = findViewById(R.id.btnSelectAll);
        deselectAllBtn = findViewById(R.id.btnDeselectAll);
        toolbar_title = findViewById(R.id.toolbar_title);
        btnBack = findViewById(R.id.btnBack);

        packageManager = getPackageManager();
        // The app list must be loaded before setRV, which passes it to the adapter.
        resolveInfoList = getInstalledApps(packageManager);

        toolbar_title.setText("Split Tunneling");
        btnBack.setOnClickListener(v -> onBackPressed());
        selectAllBtn.setOnClickListener(v -> {
            // notifyDataSetChanged redraws every row after the bulk change to the selection.
            appAdapter.selectAll();
            ShowToast("Blocked All Apps");
            appAdapter.notifyDataSetChanged();
        });
        deselectAllBtn.setOnClickListener(v -> {
            appAdapter.deselectAll();
            ShowToast("Unblocked All Apps");
            appAdapter.notifyDataSetChanged();
        });
    }

    private void ShowToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns one ResolveInfo per activity that handles MAIN with the LAUNCHER category. An app
     * with two launcher activities therefore appears twice, and apps with no launcher activity are
     * left out.
     */
    private List<ResolveInfo> getInstalledApps(PackageManager packageManager) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Flags 0 applies no extra match filters to the query.
        return packageManager.queryIntentActivities(intent, 0);
    }
}
