/*
 * Lists the cached VPN servers in two lists, free and paid, and hands the chosen server back to
 * the calling activity as a result intent. setData rebuilds both lists and their adapters from
 * preferences. Pull-to-refresh fetches a new list, pings, shuffles and saves it, then calls
 * setData again. The click listener indexes into freeServers and paidServers, so these lists are
 * cleared and refilled in place and stay the same objects the adapters show. Each pick goes
 * through handleServerClick, which opens the subscription screen, shows a rewarded ad first, or
 * returns at once.
 */
package com.bririvel.buzzvpn.Views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bririvel.buzzvpn.Adapters.FreeServerAdapter;
import com.bririvel.buzzvpn.Adapters.PaidServerAdapter;
import com.bririvel.buzzvpn.Listeners.OnServersClick;
import com.bririvel.buzzvpn.Managers.AdsManager;
import com.bririvel.buzzvpn.Managers.MyManagers;
import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Models.Post;
import com.bririvel.buzzvpn.Models.ServerModel;
import com.bririvel.buzzvpn.R;
import com.bririvel.buzzvpn.Rests.CallManager;
import com.bririvel.buzzvpn.Utils.PingHelper;
import com.bririvel.buzzvpn.v2ray.V2rayController;
import com.bririvel.buzzvpn.v2ray.utils.AppConfigs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServersActivity extends AppCompatActivity {

    private RecyclerView freeRV, paidRV;
    private ImageView btnBack;
    private TextView toolbar_title;
    private SwipeRefreshLayout serverRefreshLayout;
    /**
     * Holds the list last read from preferences; setData overwrites it on every call.
     */
    private List<Post> serverList;
    private List<Post> freeServers = new ArrayList<>();
    private List<Post> paidServers = new ArrayList<>();
    /**
     * The same key that SplashActivity uses when it saves the subscription status.
     */
    private String PURCHASE_INFO_KEY = "isPurchased";
    private static final String EXTRA_SERVER_NAME = "serverName";
    private static final String EXTRA_SERVER_FLAG = "serverFlag";
    private static final String EXTRA_SERVER_CONFIG = "serverConfig";
    /**
     * The activity that receives the result must read these exact key strings.
     */
    private static final String EXTRA_SERVER_ID = "severID";
    /**
     * FREE and PREMIUM are compared with getIsPaid, and WITH_ADS with getShowAds. PREMIUM and
     * WITH_ADS share the value 1 but test different fields.
     */
    private static final int FREE = 0;
    private static final int PREMIUM = 1;
    private static final int WITH_ADS = 1;

    /**
     * Each adapter passes a position in the list it was given. Because that is the same list
     * object held here, the index maps straight to the server.
     */
    OnServersClick onServersClick = new OnServersClick() {
        @Override
        public void onFreeClick(int index) {
            handleServerClick(freeServers.get(index));
        }

        @Override
        public void onPaidClick(int index) {
            handleServerClick(paidServers.get(index));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers);
        initializeViews();
        setData();
        MyManagers.setStatusBar(this, R.color.default_red);
        AdsManager.setAndShowBannerAd(this, findViewById(R.id.llServersBanner), SharedPrefranceManager.getAppSettings(this).getData().getBanner_ad_id4());
        // A swipe has already turned the spinner on before CallApi runs, which is why CallApi
        // checks isRefreshing.
        serverRefreshLayout.setOnRefreshListener(this::CallApi);
    }

    private void CallApi() {
        // The spinner is started and the toast shown only when the refresh did not come from a
        // swipe, since a swipe already shows the spinner.
        if (!serverRefreshLayout.isRefreshing()) {
            serverRefreshLayout.setRefreshing(true);
            Toast.makeText(this, "Refreshing servers. Please wait...", Toast.LENGTH_SHORT).show();
        }
        // doInBackground only enqueues the request and returns null at once. All response handling
        // happens later, in the callbacks.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                CallManager.serverCall(ServersActivity.this).enqueue(new Callback<ServerModel>() {
                    @Override
                    public void onResponse(Call<ServerModel> call, Response<ServerModel> response) {
                        if (response.isSuccessful()) {
                            List<Post> serverList = response.body().getPosts();
                            PingHelper.pingServers(serverList, ((server, result) -> server.setServerPing(result)));
                            Collections.shuffle(serverList);
                            // The old list is cleared before the new one is saved, so the cache
                            // holds only this response.
                            SharedPrefranceManager.clearServerList(ServersActivity.this);
                            SharedPrefranceManager.saveServerList(ServersActivity.this, serverList);
                            setData();
                            serverRefreshLayout.setRefreshing(false);
                            Toast.makeText(ServersActivity.this, "Refreshed successfully !", Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-2xx answer takes the failure path. For example, HTTP 500 shows
                            // the failure toast, stops the spinner and redraws the old cached
                            // list.
                            onFailure(call, new IOException("HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerModel> call, Throwable t) {
                        Toast.makeText(ServersActivity.this, "Failed to refresh servers !", Toast.LENGTH_SHORT).show();
                        serverRefreshLayout.setRefreshing(false);
                        // Redrawing from the cache keeps the previously saved servers on screen
                        // after a failed refresh.
                        setData();
                    }
                });
                return null;
            }
        };
        asyncTask.execute();
    }

    /**
     * Any getIsPaid value other than 0 counts as paid. The sort is descending on showAds, so
     * showAds 1 comes before 0. Collections.sort is stable, so servers with equal showAds keep
     * their saved, shuffled order.
     */
    private void setData() {
        serverList = SharedPrefranceManager.getServerList(this);
        freeServers.clear();
        paidServers.clear();
        for (Post server : serverList) {
            if (server.getIsPaid() == FREE) {
                freeServers.add(server);
            } else {
                paidServers.add(server);
            }
        }
        // Paid servers that can be unlocked with ads come first
        Collections.sort(paidServers, (server1, server2) -> Integer.compare(server2.getShowAds(), server1.getShowAds()));
        // New adapters are built on every call, but over the same list objects the click listener
        // reads.
        FreeServerAdapter freeAdapter = new FreeServerAdapter(this, freeServers, onServersClick);
        PaidServerAdapter paidAdapter = new PaidServerAdapter(this, paidServers, onServersClick);
        freeRV.setAdapter(freeAdapter);
        paidRV.setAdapter(paidAdapter);
    }

    /**
     * Handles three cases. A paid server with no subscription and no ads opens the subscription
     * screen and returns no result. A non-subscriber on a server with showAds 1 sees a reward ad
     * before returning; this applies to free servers too. All other cases return at once. Example:
     * isPaid 1, showAds 1, not subscribed fails the first test, so the reward ad runs.
     */
    private void handleServerClick(Post server) {
        int isPremium = server.getIsPaid();
        int showAds = server.getShowAds();
        Intent sendData = new Intent();
        sendData.putExtra(EXTRA_SERVER_NAME, server.getServerName());
        sendData.putExtra(EXTRA_SERVER_FLAG, server.getFlagURL());
        sendData.putExtra(EXTRA_SERVER_CONFIG, server.getV2rayConfig());
        sendData.putExtra(EXTRA_SERVER_ID, server.getId());
        if (isPremium == PREMIUM && !getPurchaseInfo() && showAds != WITH_ADS) {
            showToast("You are not a premium member !");
            startActivity(new Intent(this, SubscriptionActivity.class));
        } else {
            if (showAds == WITH_ADS && !getPurchaseInfo()) {
                // The result is set and the activity closed only when AdsManager calls this
                // callback.
                AdsManager.showRewardAd(this, () -> {
                    // The reconnect broadcast is sent before the result is set and the activity
                    // finishes.
                    showConnectingAgainDialog();
                    setResult(RESULT_OK, sendData);
                    finish();
                });
            } else {
                showConnectingAgainDialog();
                setResult(RESULT_OK, sendData);
                finish();
            }
        }
    }

    /**
     * Reads the flag that SplashActivity.savePurchaseInfo writes under the same key.
     */
    private boolean getPurchaseInfo() {
        return SharedPrefranceManager.getBooleanValue(this, PURCHASE_INFO_KEY);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void initializeViews() {
        freeRV = findViewById(R.id.freeRV);
        paidRV = findViewById(R.id.paidRV);
        btnBack = findViewById(R.id.btnBack);
        toolbar_title = findViewById(R.id.toolbar_title);
        serverRefreshLayout = findViewById(R.id.serverRefreshLayout);
        toolbar_title.setText("Server Locations");
        btnBack.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Sends an implicit "connectAgain" broadcast only while V2Ray reports a connected state.
     * Otherwise nothing is sent.
     */
    private void showConnectingAgainDialog() {
        if (V2rayController.getConnectionState() == AppConfigs.V2RAY_STATES.V2RAY_CONNECTED) {
            Intent connectAgain = new Intent("connectAgain");
            sendBroadcast(connectAgain);
        }
    }
}
