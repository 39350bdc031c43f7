package com.bririvel.buzzvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Views.MainActivity;
import com.bririvel.buzzvpn.Views.SplashActivity;
import com.bririvel.buzzvpn.Views.SubscriptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

public class SubscriptionTest extends AppTest {
    /**
     * purchaseState 0 reads as PURCHASED through Purchase.getPurchaseState, and acknowledged false
     * leaves acknowledging to the app. buyWithKey signs exactly these bytes, so editing this text
     * changes what is verified.
     */
    private static final String PURCHASE_JSON =
            "{\"productId\":\"buzz_monthly\",\"purchaseToken\":\"token-1\",\"purchaseState\":0,\"acknowledged\":false}";

    /**
     * Taps the premium image and returns the SubscriptionActivity that the tap starts, as follow
     * hands it back.
     */
    private SubscriptionActivity openPlans(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.imgPremium).performClick();
        return follow(SubscriptionActivity.class).get();
    }

    private static String text(SubscriptionActivity plans, int id) {
        return ((TextView) plans.findViewById(id)).getText().toString();
    }

    /** Gives the store a purchase signed by a key of the test's own, whose public half the settings carry. */
    private void buyWithKey(boolean signedByTheSettingsKey) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // Two pairs are made: the settings always carry store's public half, and the argument
        // picks which private half signs.
        KeyPair store = generator.generateKeyPair();
        KeyPair other = generator.generateKeyPair();
        // The key goes into the backend settings before the app asks for them, so this method must
        // run before startApp, as both purchase tests do.
        backend.settings.getAsJsonObject("data").addProperty("base64key",
                Base64.getEncoder().encodeToString(store.getPublic().getEncoded()));
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(signedByTheSettingsKey ? store.getPrivate() : other.getPrivate());
        signer.update(PURCHASE_JSON.getBytes());
        BillingClient.setPurchaseForTesting(new Purchase(PURCHASE_JSON, Base64.getEncoder().encodeToString(signer.sign())));
    }

    @Test
    public void thePlansShowTheSettingsAndOnlyAnAvailableCheckedPlanIsBought() throws Exception {
        SubscriptionActivity plans = openPlans(startApp().get());
        // These strings come from the backend's settings data, so they change whenever that data
        // does.
        assertEquals("$4.99", text(plans, R.id.txtPackage1TotalPrice));
        assertEquals("$4.99/month", text(plans, R.id.txtPackage1MonthlyPrice));
        assertEquals("$23.99", text(plans, R.id.txtPackage2TotalPrice));
        assertEquals("$4.00", text(plans, R.id.txtPackage2MonthlyPrice));
        assertEquals("$3.00", text(plans, R.id.txtPackage3MonthlyPrice));
        assertEquals("Access to 2 premium servers", text(plans, R.id.txtPaidServerCount));

        // With no plan checked, the button only asks for a plan.
        plans.findViewById(R.id.btnSubscribe).performClick();
        assertEquals("Please select a plan", ShadowToast.getTextOfLatestToast());
        plans.findViewById(R.id.package3RB).performClick();
        plans.findViewById(R.id.btnSubscribe).performClick();
        // Package 3 can be checked, but subscribing with it ends in the unavailable toast instead
        // of a purchase.
        assertEquals("Package unavailable!", ShadowToast.getTextOfLatestToast());
        plans.findViewById(R.id.package1RB).performClick();
        // Checking package 1 must uncheck package 3, so only one plan is ever taken as chosen.
        assertFalse(((RadioButton) plans.findViewById(R.id.package3RB)).isChecked());
        plans.findViewById(R.id.btnSubscribe).performClick();
        // No purchase was given to the store here, so the stub's launchBillingFlow answers
        // USER_CANCELED with no purchases, and isPurchased stays false.
        assertEquals("Cancelled !", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefranceManager.getBooleanValue(app, "isPurchased"));
    }

    @Test
    public void aVerifiedPurchaseMakesThePremiumMember() throws Exception {
        // Set before startApp so the app fetches settings that already hold the signing key.
        buyWithKey(true);
        MainActivity main = startApp().get();
        SubscriptionActivity plans = openPlans(main);
        plans.findViewById(R.id.package1RB).performClick();
        plans.findViewById(R.id.btnSubscribe).performClick();
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        assertEquals("Subscribed", text(plans, R.id.btnSubscribe));
        assertTrue(SharedPrefranceManager.getBooleanValue(app, "isPurchased"));

        // The app started again keeps the plan bought, shows no ads and takes a server with ads at once.
        newProcess();
        // After newProcess the app is started again from the splash screen, and the bought state
        // must come back from the store or the saved preference.
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = follow(MainActivity.class).get();
        assertEquals("Welcome ! Premium Member", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.home_banner)).getChildCount());
        assertTrue(tapServer(main, "Germany").isFinishing());
        assertTrue(tapServer(main, "Japan").isFinishing());
    }

    @Test
    public void aPurchaseThatFailsVerificationIsRefused() throws Exception {
        // Signed by the other key, so checking against the settings key fails and the app refuses
        // the purchase.
        buyWithKey(false);
        SubscriptionActivity plans = openPlans(startApp().get());
        plans.findViewById(R.id.package2RB).performClick();
        plans.findViewById(R.id.btnSubscribe).performClick();
        assertEquals("Error: Invalid Purchase", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefranceManager.getBooleanValue(app, "isPurchased"));
    }
}
