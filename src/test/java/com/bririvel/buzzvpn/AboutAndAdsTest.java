/*
 * Robolectric tests that walk the app from the navigation drawer. They cover the About screen's
 * fields and contact links, the privacy policy, share and contact-us intents, and which ads load
 * with and without the purchase flag. Each test starts the app through AppTest.startApp against
 * the test backend. Each activity that is opened is then built by hand with follow or
 * Robolectric.buildActivity, because Robolectric records started activities without launching
 * them.
 */
package com.bririvel.buzzvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Views.AboutActivity;
import com.bririvel.buzzvpn.Views.MainActivity;
import com.bririvel.buzzvpn.Views.PrivacyPolicyActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

public class AboutAndAdsTest extends AppTest {

    /**
     * Fires the menu item as if tapped, reaching the activity's navigation listener without
     * opening the drawer.
     */
    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheSettingsAndOpensWhatsAppOnTheWebOrSaysTelegramIsMissing() throws Exception {
        drawer(startApp().get(), R.id.drawer_about);
        AboutActivity about = follow(AboutActivity.class).get();
        assertEquals("28.28.29", text(about, R.id.txtVersionName));
        assertEquals("stand-in 1.0", text(about, R.id.txtCoreVersion));
        assertEquals("Bririvel", text(about, R.id.txtAuthorName));
        assertEquals("support@contact.example", text(about, R.id.txtEmailAddress));
        assertEquals("buzzvpn_support", text(about, R.id.txtWebsiteAddress));
        assertTrue(text(about, R.id.txtAboutUS).startsWith("BuzzVPN keeps"));

        // With no activity registered for the web link, this first tap ends in the toast.
        about.findViewById(R.id.txtDeveloperName).performClick();
        assertEquals("WhatsApp is not installed and no web browser is available", ShadowToast.getTextOfLatestToast());
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        // Registers a browser for https VIEW intents, so the second tap resolves and its intent
        // can be read back.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, new IntentFilter(Intent.ACTION_VIEW) {{ addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https"); }});
        about.findViewById(R.id.txtDeveloperName).performClick();
        Uri web = shadowOf(about).getNextStartedActivity().getData();
        assertEquals("api.whatsapp.com", web.getHost());
        assertEquals("15550100200", web.getQueryParameter("phone"));

        // From here a startActivity that resolves to nothing throws, as on a device, so the
        // Telegram tap takes its not-installed path.
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.telegram_layout).performClick();
        assertEquals("Telegram app is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyShareAndContactUs() throws Exception {
        MainActivity main = startApp().get();
        drawer(main, R.id.drawer_privacypolicy);
        assertTrue(text(follow(PrivacyPolicyActivity.class).get(), R.id.txtPrivacyPolicy).contains("BuzzVPN keeps no logs"));

        drawer(main, R.id.drawer_share);
        // The started intent is a chooser; the share intent itself sits in its EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.bririvel.buzzvpn"));

        drawer(main, R.id.drawer_contact_us);
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("support@contact.example", email.getData().getSchemeSpecificPart());
    }

    @Test
    public void eachAdIsRequestedByItsFlagAndNoneOncePremium() throws Exception {
        MainActivity main = startApp().get();
        // Idling the main looper lets the ad-load callbacks run before their log lines are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logged = ShadowLog.getLogsForTag("AdsManager").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(logged.containsAll(List.of("onAdLoaded: ConnectDisconnectAd ", "onAdLoaded: Reward ad loaded",
                "onAdLoaded: App Open Ad loaded")));
        // A second MainActivity, built after the app open ad has loaded, is the one expected to
        // show it.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowLog.getLogsForTag("AdsManager").stream().anyMatch(log -> log.msg.equals("showAppOpenAd: App open ad showed")));

        // The native and banner checks are made only after picking a server and connecting.
        returnResult(main, tapServer(main, "United States"));
        connect(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_native_template).getVisibility());
        assertEquals("Ad banner-home", ((TextView) ((LinearLayout) main.findViewById(R.id.home_banner)).getChildAt(0)).getText().toString());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((LinearLayout) about.findViewById(R.id.llAboutBanner)).getChildCount());

        // With the purchase flag set and the log cleared, fresh activities must log no ad load and
        // leave the About banner empty.
        SharedPrefranceManager.saveBooleanValue(app, true, "isPurchased");
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((LinearLayout) about.findViewById(R.id.llAboutBanner)).getChildCount());
        assertTrue(ShadowLog.getLogsForTag("AdsManager").stream().noneMatch(log -> log.msg.startsWith("onAdLoaded")));
    }
}
