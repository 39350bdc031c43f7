/*
 * Callback with no arguments that AdsManager.showRewardAd calls when the rewarded ad reports a
 * reward.
 */
package com.bririvel.buzzvpn.Listeners;

public interface OnRewardEarnedListener {

    void onRewardEarnedListener();
}
