/*
 * A startup screen that downloads the server list and app settings into preferences, checks Play
 * Billing subscriptions, then opens MainActivity. runTasks waits for a network, retrying 3 seconds
 * apart. callApi sends both requests; each success sets its flag and calls checkAndProceed, and
 * each failure calls retryAfterDelay. Once both flags are set, a progress bar runs from 0 to 100
 * and then MainActivity starts. The subscription result is saved separately and never holds up
 * navigation. retryCount is shared between waiting for the network and retrying the requests.
 */
package com.bririvel.buzzvpn.Views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bririvel.buzzvpn.Managers.MyManagers;
import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Models.AppSettingsModel;
import com.bririvel.buzzvpn.Models.Post;
import com.bririvel.buzzvpn.Models.ServerModel;
import com.bririvel.buzzvpn.R;
import com.bririvel.buzzvpn.Rests.CallManager;
import com.bririvel.buzzvpn.Utils.PingHelper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * Because retryCount is shared, two failed network checks leave only one request retry.
     */
    private static final int MAX_RETRIES = 3;
    private static final int MAX_PROGRESS = 100;
    /**
     * The bar moves 1 step every 10 ms, so 100 steps take about one second plus handler delay.
     */
    private static final int PROGRESS_INTERVAL = 10;
    private ProgressBar progressBar;
    private int retryCount = 0;
    private int currentProgress = 0;
    /**
     * Each flag is set on its request's success, and callApi skips any request whose flag is
     * already set.
     */
    private boolean isServer = false, isSettings = false;
    private BillingClient billingClient;
    private String PURCHASE_INFO_KEY = "isPurchased";
    /**
     * Set as soon as the animation starts, so no later callback can start it or MainActivity a
     * second time.
     */
    private boolean isNextActivityStarted = false;
    /**
     * True from the moment a retry is scheduled until callApi runs again. Several failures in one
     * round therefore schedule only one retry.
     */
    private boolean isRetryPending = false;

    /**
     * The billing client needs a listener; this one ignores purchase updates, and the status is
     * read only through queryPurchase.
     */
    private final PurchasesUpdatedListener purchaseUpdateListener = (billingResult, purchases) -> {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initializeAll();
        runTasks();
        MyManagers.setStatusBar(this, R.color.default_red);
    }

    private void runTasks() {
        // Example: fully offline, checks run at 0, 3, 6 and 9 seconds. After the fourth check,
        // retryCount is 3, so the error toast shows and the screen finishes.
        if (MyManagers.isNetworkAvailable(this, false)) {
            callApi();
            checkSubsStatus();
        } else {
            if (retryCount < MAX_RETRIES) {
                Toast.makeText(this, "No Internet Connection. Retrying...", Toast.LENGTH_SHORT).show();
                retryCount++;
                new Handler().postDelayed(this::runTasks, 3000);
            } else {
                Toast.makeText(this, "Unable to establish connection. Please check your internet connection and try again later.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void callApi() {
        // Cleared before the requests go out, so a failure in this round can schedule the next
        // retry.
        isRetryPending = false;
        AsyncTask.execute(() -> {
            // A retry asks again only for what has not arrived yet.
            if (!isServer) CallManager.serverCall(this).enqueue(new Callback<ServerModel>() {
                @Override
                public void onResponse(Call<ServerModel> call, Response<ServerModel> response) {
                    if (response.isSuccessful()) {
                        List<Post> serverList = response.body().getPosts();
                        PingHelper.pingServers(serverList, ((server, result) -> server.setServerPing(result)));
                        Collections.shuffle(serverList);
                        SharedPrefranceManager.saveServerList(SplashActivity.this, serverList);
                        isServer = true;
                        // If the settings have not arrived yet, checkAndProceed schedules a retry.
                        // Example: servers arrive first, so a retry is set for 3 s later and
                        // retryCount becomes 1. If the settings then arrive, the bar starts, and
                        // the later callApi finds both flags set and sends nothing.
                        checkAndProceed();
                    } else {
                        retryAfterDelay();
                    }
                }

                @Override
                public void onFailure(Call<ServerModel> call, Throwable t) {
                    retryAfterDelay();
                }
            });
            if (!isSettings) CallManager.appSettingsCall(this).enqueue(new Callback<AppSettingsModel>() {
                @Override
                public void onResponse(Call<AppSettingsModel> call, Response<AppSettingsModel> response) {
                    if (response.isSuccessful()) {
                        // Stores the settings that the other screens read later through
                        // getAppSettings.
                        SharedPrefranceManager.saveAppSettings(SplashActivity.this,response.body());
                        isSettings = true;
                        checkAndProceed();
                    } else {
                        retryAfterDelay();
                    }
                }

                @Override
                public void onFailure(Call<AppSettingsModel> call, Throwable t) {
                    retryAfterDelay();
                }
            });
        });

    }

    private void retryAfterDelay() {
        // One retry at a time, however many calls fail, and MAX_RETRIES in all, then the splash ends.
        if (isRetryPending || isFinishing()) {
            return;
        }
        // Example: the third failed round sets retryCount to 3. The next failure shows the error
        // toast and finishes.
        if (retryCount < MAX_RETRIES) {
            isRetryPending = true;
            retryCount++;
            new Handler().postDelayed(this::callApi, 3000);
        } else {
            Toast.makeText(this, "Unable to establish connection. Please check your internet connection and try again later.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initializeAll() {
        progressBar = findViewById(R.id.SplashPG);
    }

    /**
     * The runnable posts itself again after each step and shows values 0 to 99. When
     * currentProgress reaches 100 it opens MainActivity instead.
     */
    private void startProgressbarAnimation() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentProgress < MAX_PROGRESS) {
                    progressBar.setProgress(currentProgress);
                    currentProgress++;
                    handler.postDelayed(this, PROGRESS_INTERVAL);
                } else {
                    proceedToMainActivity();
                }
            }
        }, PROGRESS_INTERVAL);
    }

    /**
     * isNextActivityStarted is already true from checkAndProceed; setting it again here does no
     * harm.
     */
    private void proceedToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        isNextActivityStarted = true;
        finish();
    }

    private void checkAndProceed() {
        if (!isNextActivityStarted) {
            // Both pieces must be cached, because the later screens read the servers and settings
            // from preferences.
            if (isServer && isSettings) {
                // Set now, so that a later answer does not start a second animation.
                isNextActivityStarted = true;
                startProgressbarAnimation();
            } else {
                retryAfterDelay();
            }
        }
    }

    /**
     * Runs alongside callApi. Navigation does not wait for its result.
     */
    private void checkSubsStatus() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();
        queryPurchase();
    }

    private void queryPurchase() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {}

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // If setup does not return OK, nothing is saved and the stored flag keeps its
                // earlier value.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // A new single-thread executor is made for each query and shut down in
                    // finally. queryPurchasesAsync returns before its listener runs.
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    executorService.execute(() -> {
                        try {
                            billingClient.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                    (billingResult1, purchaseList) -> {
                                        boolean isPurchased = false;
                                        // Only the first non-null purchase counts, and its
                                        // acknowledged state decides the result. An empty list
                                        // saves false.
                                        for (Purchase purchase : purchaseList) {
                                            if (purchase != null) {
                                                isPurchased = purchase.isAcknowledged();
                                                break;
                                            }
                                        }
                                        savePurchaseInfo(isPurchased);
                                    });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Any exception while starting the query saves false.
                            savePurchaseInfo(false);
                        } finally {
                            executorService.shutdown();
                        }
                    });
                }
            }
        });
    }

    /**
     * ServersActivity reads this key to decide premium access.
     */
    private void savePurchaseInfo(boolean isPurchased) {
        SharedPrefranceManager.saveBooleanValue(this, isPurchased, PURCHASE_INFO_KEY);
    }
}
