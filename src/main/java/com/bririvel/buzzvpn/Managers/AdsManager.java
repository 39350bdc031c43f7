/*
 * Loads and shows Google Mobile Ads formats (native, banner, app open, interstitial and rewarded),
 * each gated by remote app settings. Every load method reads an on/off flag from the
 * AppSettingsModel cached by SharedPrefranceManager. It does nothing unless that flag is 1 and the
 * isPurchased preference is false. Full-screen ads are kept in static fields that the matching
 * show method reads, so a show does nothing until a load callback has stored an ad. Interstitial
 * and rewarded shows start the next load at once. These fields are shared process-wide, and
 * whichever load callback runs last sets the field.
 */
package com.bririvel.buzzvpn.Managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririvel.buzzvpn.Listeners.OnRewardEarnedListener;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdsManager {
    /**
     * Set by the load callbacks and cleared to null when a load fails; read by the show methods.
     */
    private static InterstitialAd mInterstitialAd;
    private static RewardedAd rewardedAd;
    private static AppOpenAd appOpenAd;
    private static final String TAG = AdsManager.class.getSimpleName();
    /**
     * getBooleanValue defaults to false, so ads stay enabled until this key is saved as true.
     */
    private static final String PURCHASE_INFO_KEY = "isPurchased";
    private static final int AD_ON = 1;
    private static final int AD_OFF = 0;


    /**
     * Builds an AdLoader for the native unit id taken from settings. On success the template gets
     * a white background, the ad, and visibility. A failed load is only logged, so the view keeps
     * the visibility the layout gave it.
     */
    public static void setAndShowNativeAd(Activity activity, TemplateView nativeAdView) {
        int status = SharedPrefranceManager.getAppSettings(activity).getData().getNative_ad();
        boolean isPurchased = SharedPrefranceManager.getBooleanValue(activity, PURCHASE_INFO_KEY);
        if (status == AD_ON && (!isPurchased)) {
            AdLoader adLoader = new AdLoader.Builder(activity, SharedPrefranceManager.getAppSettings(activity).getData().getNative_ad_id())
                    .forNativeAd(nativeAd -> {

                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();

                        nativeAdView.setStyles(styles);
                        nativeAdView.setNativeAd(nativeAd);
                        nativeAdView.setVisibility(View.VISIBLE);
                        Log.d(TAG, "Native Ad loaded successfully");
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d(TAG, "onAdFailedToLoad: Native Ad " + loadAdError.toString());
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Unlike the other load methods, the banner's unit id comes from the caller rather than from
     * settings.
     */
    public static void setAndShowBannerAd(Activity activity, LinearLayout adContainer, String adID) {
        int status = SharedPrefranceManager.getAppSettings(activity).getData().getBanner_ad();
        boolean isPurchased = SharedPrefranceManager.getBooleanValue(activity, PURCHASE_INFO_KEY);
        if (status == AD_ON && (!isPurchased)) {
            // AdView creation
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adID);
            // Set an AdListener to handle ad events
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Ad loaded successfully
                    Log.d(TAG, "Ad loaded successfully");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Ad failed to load
                    Log.d(TAG, "Ad failed to load: " + adError.getMessage());
                }
            });

            // Clearing the container first stops repeated calls from stacking several banners in
            // it.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }


    /**
     * Loads a portrait app open ad into appOpenAd. A failed load sets it to null, so showAppOpenAd
     * then only logs.
     */
    public static void loadAppOpenAd(Context context) {
        int status = SharedPrefranceManager.getAppSettings(context).getData().getApp_open_ad();
        boolean isPurchased = SharedPrefranceManager.getBooleanValue(context, PURCHASE_INFO_KEY);
        String adID = SharedPrefranceManager.getAppSettings(context).getData().getApp_open_ad_id();
        if (status == AD_ON && (!isPurchased)) {
            AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has loaded.
                 *
                 * @param ad the loaded app open ad.
                 */
                @Override
                public void onAdLoaded(@NonNull AppOpenAd ad) {
                    super.onAdLoaded(ad);
                    appOpenAd = ad;
                    Log.d(TAG, "onAdLoaded: App Open Ad loaded");
                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    appOpenAd = null;
                    Log.e(TAG, "OnAppOpenFailed: " + loadAdError.getMessage());

                }
            };
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(context, adID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }


    /**
     * appOpenAd stays set after showing and is replaced only when loadAppOpenAd's callback runs
     * again.
     */
    public static void showAppOpenAd(Activity activity) {
        if (appOpenAd != null) {
            appOpenAd.show(activity);
            Log.d(TAG, "showAppOpenAd: App open ad showed");
        } else {
            Log.d(TAG, "showAppOpenAd: Show app open ad failed");
        }
    }

    /**
     * Uses getInterstital_ad_id2 from settings as the unit id and stores the result in
     * mInterstitialAd.
     */
    public static void loadInterstitialAd(Context context) {
        int status = SharedPrefranceManager.getAppSettings(context).getData().getInterstital_ad();
        boolean isPurchased = SharedPrefranceManager.getBooleanValue(context, PURCHASE_INFO_KEY);
        if (status == AD_ON && (!isPurchased)) {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(context, SharedPrefranceManager.getAppSettings(context).getData().getInterstital_ad_id2(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    mInterstitialAd = interstitialAd;
                    Log.i(TAG, "onAdLoaded: ConnectDisconnectAd ");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mInterstitialAd = null;
                    Log.i(TAG, "onAdFailedToLoad: ConnectDisconnectAd " + loadAdError.getMessage());

                }
            });
        }
    }

    /**
     * The next load starts right after show. Until its callback runs, mInterstitialAd still refers
     * to the ad just shown. If that load fails, the field becomes null.
     */
    public static void showInterstitialAd(Activity context) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(context);
            loadInterstitialAd(context); // Load the next ad while the current one is being displayed
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Stores the loaded ad in rewardedAd, or null on failure, for showRewardAd.
     */
    public static void loadRewardedAd(Context context) {
        int status = SharedPrefranceManager.getAppSettings(context).getData().getReward_ad();
        boolean isPurchased = SharedPrefranceManager.getBooleanValue(context, PURCHASE_INFO_KEY);
        if (status == AD_ON && (!isPurchased)) {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(context, SharedPrefranceManager.getAppSettings(context).getData().getReward_ad_id(), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.d(TAG, "Load Reward Ad" + loadAdError.getMessage());
                    rewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    super.onAdLoaded(ad);
                    rewardedAd = ad;
                    Log.d(TAG, "onAdLoaded: Reward ad loaded");
                }
            });
        }
    }

    /**
     * The listener is called only from the SDK's reward callback and must not be null by then. The
     * next ad starts loading immediately after show. With no ad loaded, the user gets a short
     * toast instead.
     */
    public static void showRewardAd(Activity activity, OnRewardEarnedListener listener) {
        if (rewardedAd != null) {


            rewardedAd.show(activity, rewardItem -> {
                // Handle the reward when the user earns the reward.
                listener.onRewardEarnedListener();


            });
            loadRewardedAd(activity); // Load the next ad while the current one is being displayed
        } else {
            // Show a message or handle the case when the ad is not loaded yet.
            Toast.makeText(activity, "Ad is not loaded yet.", Toast.LENGTH_SHORT).show();

        }

    }
}
