/*
 * Shows three subscription plans and runs a Play Billing purchase for the one the user picks,
 * storing a single purchased flag in shared preferences. onCreate loads product IDs, prices, plan
 * statuses and a public key from saved app settings, fills the price labels and wires up the
 * buttons. Tapping subscribe finds the checked plan and checks that its status is available. It
 * then connects the billing client, queries that product's details and launches the purchase flow.
 * The store reports back through purchaseUpdateListener, which verifies and acknowledges
 * purchases, restores owned subscriptions, or clears the flag, depending on the response code.
 */
package com.bririvel.buzzvpn.Views;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bririvel.buzzvpn.Managers.MyManagers;
import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Models.AppSettingsModel;
import com.bririvel.buzzvpn.R;
import com.bririvel.buzzvpn.Utils.Security;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SubscriptionActivity extends AppCompatActivity {
    private BillingClient billingClient;
    private ImageView btnBack;
    private TextView myToolbar;
    /**
     * Public key used by verifyValidSignature to check each purchase's signed JSON; it stays empty
     * until setData copies it from the app settings.
     */
    private String BASE64_KEY = "";


    //Package IDs
    private String PACKAGE1_PRODUCT_ID = "";
    /**
     * Product IDs are passed to startBillingFlow as SUBS product IDs, so they must match
     * subscription products configured in the store.
     */
    private String PACKAGE2_PRODUCT_ID = "";
    private String PACKAGE3_PRODUCT_ID = "";

    //Prices
    private double package1_price = 0;
    /**
     * Plan 2 and plan 3 prices are full-term totals; setData divides them by 6 and 12 to get the
     * monthly figures below.
     */
    private  double package2_price = 0;
    private double package3_price = 0;
    private double package3_monthly_price = 0;
    private double package2_monthly_price = 0;

    /**
     * A plan can be bought only when its status loaded from settings equals this value; any other
     * status makes handleSubscription show "Package unavailable!".
     */
    private int AVAILABLE = 1;
    /**
     * Shared-preferences key for the one purchased flag, which is shared by all three plans rather
     * than kept per plan.
     */
    private String PURCHASE_INFO_KEY = "isPurchased";


    private TextView txtPackage1TotalPrice;
    private TextView txtPackage1MonthlyPrice;
    private TextView txtPackage2TotalPrice;
    private TextView txtPackage2MonthlyPrice;
    private TextView txtPackage3TotalPrice;
    private TextView txtPackage3MonthlyPrice;
    private TextView txtPaidServerCount;

    private AppCompatButton btnSubscribe;

    private RadioButton package1RB;
    private RadioButton package2RB;
    private RadioButton package3RB;


    //Status of Packages
    private int package1_status = 0;
    /**
     * Statuses default to 0, which is not AVAILABLE, so a plan stays unbuyable until setData loads
     * a status of 1.
     */
    private int package2_status = 0;
    private int package3_status = 0;


    /**
     * Receives every result of launchBillingFlow. Response codes not tested here, such as
     * SERVICE_UNAVAILABLE, change nothing: no toast and no flag update.
     */
    PurchasesUpdatedListener purchaseUpdateListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            showToast("Already Subscribed !");
            // The store says the user already owns the product, so the owned subscriptions are
            // re-read to set the local flag again after verification.
            restoreOwnedPurchases();
        }

        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED){
            showToast("Feature not supported !");
            savePurchaseInfo(false);
        }


        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.NETWORK_ERROR){
            showToast("Network Error !");
            savePurchaseInfo(false);
        }

        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            showToast("Cancelled !");
            savePurchaseInfo(false);
        }

        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR){
            showToast("Error !!!");
            savePurchaseInfo(false);
        }
    };


    /**
     * handlePurchase already saves the flag and sets the button text when it sends the
     * acknowledgement; this listener repeats both once the store confirms with OK and does nothing
     * on failure.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                savePurchaseInfo(true);
                btnSubscribe.setText("Subscribed");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initializeViews must run before setData and manageRBStates, because both use the view
        // fields it assigns.
        setContentView(R.layout.activity_subscription);
        initializeViews();
        MyManagers.setStatusBar(this, R.color.default_red);
        setData();
        manageRBStates();


        // Reflects the stored flag at start-up, without asking the store.
        if (getPurchaseInfo()) {
            btnSubscribe.setText("Subscribed");
        }

        // The builder enables pending purchases, and the PENDING branch of handlePurchase relies
        // on that; the connection itself is only opened in startBillingFlow.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();


        // The checks run in order, so the stored flag blocks any new purchase, and with several
        // plans checked the lowest-numbered plan would win; manageRBStates keeps this from
        // happening.
        btnSubscribe.setOnClickListener(v -> {
            if (getPurchaseInfo()) {
                showToast("Already subscribed!");
            } else if (package1RB.isChecked()) {
                handleSubscription(package1RB, package1_status, PACKAGE1_PRODUCT_ID);
            } else if (package2RB.isChecked()) {
                handleSubscription(package2RB, package2_status, PACKAGE2_PRODUCT_ID);
            } else if (package3RB.isChecked()) {
                handleSubscription(package3RB, package3_status, PACKAGE3_PRODUCT_ID);
            } else {
                showToast("Please select a plan");
            }
        });


    }

    /**
     * Receives the plan's status and product ID as values read from the fields at click time, so
     * the values used are the ones setData loaded.
     */
    private void handleSubscription(RadioButton radioButton, int packageStatus, String productId) {
        if (radioButton.isChecked()) {
            if (packageStatus == AVAILABLE) {
                startBillingFlow(productId);
            } else {
                showToast("Package unavailable!");
            }
        }
    }


    /**
     * Called once for each purchase delivered with an OK result. The consume request is sent
     * before the state is checked, so it is sent for every purchase, including pending ones and
     * ones that fail the signature check.
     */
    private void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    showToast("Error while purchasing !");
                }
            }
        };


        billingClient.consumeAsync(consumeParams, listener);
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // A purchase that fails verification leaves the stored flag as it was and is neither
            // acknowledged nor recorded.
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature(), BASE64_KEY)) {
                Toast.makeText(this, "Error: Invalid Purchase", Toast.LENGTH_SHORT).show();
                return;
            }


            // Only purchases the store has not yet acknowledged get an acknowledgement request; in
            // both branches the flag is set to true at once, without waiting for the
            // acknowledgement result.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                showToast("Purchase successful");
                savePurchaseInfo(true);
                btnSubscribe.setText("Subscribed");
            } else {
                savePurchaseInfo(true);
                btnSubscribe.setText("Subscribed");
            }

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            showToast("Pending");
            savePurchaseInfo(false);
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            showToast("Unpectfied State");
            savePurchaseInfo(false);
        }
    }


    /**
     * Queries owned subscriptions and stops at the first one that is PURCHASED and has a valid
     * signature. If none qualifies, or the query fails, the stored flag is left unchanged rather
     * than cleared.
     */
    private void restoreOwnedPurchases() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, (result, ownedPurchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || ownedPurchases == null) {
                return;
            }
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature(), BASE64_KEY)) {
                    savePurchaseInfo(true);
                    btnSubscribe.setText("Subscribed");
                    return;
                }
            }
        });
    }

    /**
     * Wraps Security.verifyPurchase so that an IOException counts as an invalid signature; other
     * exceptions are not caught here.
     */
    private boolean verifyValidSignature(String signedData, String signature, String base64Key) {
        try {
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the billing connection on every call. The product query runs inside the setup
     * callback, so it starts only after the connection attempt has finished.
     */
    private void startBillingFlow(String productId) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                List<QueryProductDetailsParams.Product> productList = Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                );

                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();


                // Only one product ID is requested, so normally at most one entry comes back and
                // one purchase screen opens. If the list is empty, nothing happens.
                billingClient.queryProductDetailsAsync(params, (detailsResult, productDetailsList) -> {
                    for (ProductDetails productDetails : productDetailsList) {
                        // Always uses the token of the first subscription offer, so the store's
                        // offer order decides which base plan or offer is bought.
                        String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                        // The result of the flow is not read here; it arrives later in
                        // purchaseUpdateListener.
                        billingClient.launchBillingFlow(SubscriptionActivity.this, billingFlowParams);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // billingClient is null if onCreate stopped before building it.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Each listener unchecks the other two buttons when its own button becomes checked, so at most
     * one plan is selected at a time. Unchecking a button triggers its own listener with isChecked
     * false, which returns without doing anything, so the calls do not loop.
     */
    private void manageRBStates() {
        package1RB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                package2RB.setChecked(false);
                package3RB.setChecked(false);
            }
        });

        package2RB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                package1RB.setChecked(false);
                package3RB.setChecked(false);
            }
        });

        package3RB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                package1RB.setChecked(false);
                package2RB.setChecked(false);
            }
        });
    }

    /**
     * Reads the saved settings once and copies IDs, prices, statuses and the key into fields;
     * getData() must return a non-null object for this to work.
     */
    private void setData() {
        AppSettingsModel appSettings = SharedPrefranceManager.getAppSettings(this);


        BASE64_KEY = appSettings.getData().getBase64key();
        PACKAGE1_PRODUCT_ID = appSettings.getData().getPackage1_product_id();
        PACKAGE2_PRODUCT_ID = appSettings.getData().getPackage2_product_id();
        PACKAGE3_PRODUCT_ID = appSettings.getData().getPackage3_product_id();

        package1_price = appSettings.getData().getPackage1_price();
        package2_price = appSettings.getData().getPackage2_price();
        package3_price = appSettings.getData().getPackage3_price();

        package1_status = appSettings.getData().getPackage1_status();
        package2_status = appSettings.getData().getPackage2_status();
        package3_status = appSettings.getData().getPackage3_status();


        // Plan 3 is treated as a 12-month term and plan 2 as a 6-month term; for example, a plan 3
        // price of 59.99 gives 4.999..., which "$%.2f" shows as "$5.00".
        package3_monthly_price = package3_price/12;
        package2_monthly_price = package2_price/6;


        String formattedPackage3MonthlyP = String.format("$%.2f", package3_monthly_price);
        String formattedPackage2MonthlyP = String.format("$%.2f", package2_monthly_price);
        // The same package1_total_price template formats all three total labels; each price goes
        // in as String.valueOf(double), so 9.99 becomes "9.99" and 10 becomes "10.0".
        String formatedPackage1TotalP = getString(R.string.package1_total_price);
        String finalPackage1TotalP = String.format(formatedPackage1TotalP,String.valueOf(package1_price));
        String formatedPackage1MP = getString(R.string.package1_monthly_price);
        String finalPackage1MP = String.format(formatedPackage1MP,String.valueOf(package1_price));
        String finalPackage2TotalP = String.format(formatedPackage1TotalP,String.valueOf(package2_price));
        String finalPackage3TotalP = String.format(formatedPackage1TotalP,String.valueOf(package3_price));

        txtPackage1TotalPrice.setText(finalPackage1TotalP);
        txtPackage1MonthlyPrice.setText(finalPackage1MP);
        txtPackage2TotalPrice.setText(finalPackage2TotalP);
        txtPackage2MonthlyPrice.setText(formattedPackage2MonthlyP);
        txtPackage3TotalPrice.setText(finalPackage3TotalP);
        txtPackage3MonthlyPrice.setText(formattedPackage3MonthlyP);

        // The lblfeature1 string resource receives the paid server count as a string format
        // argument.
        String formatedServerCount = getResources().getString(R.string.lblfeature1, String.valueOf(appSettings.getData().getPaidServerCount()));
        txtPaidServerCount.setText(formatedServerCount);

    }

    private void initializeViews() {
        myToolbar = findViewById(R.id.toolbar_title);
        btnBack = findViewById(R.id.btnBack);
        txtPackage1TotalPrice = findViewById(R.id.txtPackage1TotalPrice);
        txtPackage1MonthlyPrice = findViewById(R.id.txtPackage1MonthlyPrice);
        txtPackage2TotalPrice = findViewById(R.id.txtPackage2TotalPrice);
        txtPackage2MonthlyPrice = findViewById(R.id.txtPackage2MonthlyPrice);
        txtPackage3TotalPrice = findViewById(R.id.txtPackage3TotalPrice);
        txtPackage3MonthlyPrice = findViewById(R.id.txtPackage3MonthlyPrice);
        txtPaidServerCount = findViewById(R.id.txtPaidServerCount);

        btnSubscribe = findViewById(R.id.btnSubscribe);


        package1RB = findViewById(R.id.package1RB);
        package2RB = findViewById(R.id.package2RB);
        package3RB = findViewById(R.id.package3RB);


        // Sets the toolbar title in code, so it does not come from the layout.
        myToolbar.setText("Premium Plans");
        btnBack.setOnClickListener(v -> {
            onBackPressed();
        });
    }


    /**
     * Writes the one shared flag read by getPurchaseInfo; every plan and every purchase path goes
     * through this method.
     */
    private void savePurchaseInfo(boolean isPurchased) {
        SharedPrefranceManager.saveBooleanValue(this, isPurchased, PURCHASE_INFO_KEY);
    }


    /**
     * The value returned when the key has never been saved depends on
     * SharedPrefranceManager.getBooleanValue.
     */
    private boolean getPurchaseInfo() {
        return SharedPrefranceManager.getBooleanValue(this, PURCHASE_INFO_KEY);
    }
}
