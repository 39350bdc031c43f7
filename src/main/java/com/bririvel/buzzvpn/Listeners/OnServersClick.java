/*
 * Receives row taps from the server adapters: FreeServerAdapter calls onFreeClick and
 * PaidServerAdapter calls onPaidClick, each with the tapped position.
 */
package com.bririvel.buzzvpn.Listeners;

public interface OnServersClick {
    void onFreeClick(int position);

    void onPaidClick(int position);
}
