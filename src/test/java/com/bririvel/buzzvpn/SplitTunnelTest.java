/*
 * Checks that apps switched on in the split-tunnel screen are kept out of the VPN built on the
 * next connect. Three launcher apps are installed in the Robolectric package manager, the screen
 * is opened from the drawer, rows are switched by their label, and the excluded packages are read
 * from ShadowTunnelBuilder.leftOut after connecting. It also checks that the screen refuses to
 * open while connected.
 */
package com.bririvel.buzzvpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririvel.buzzvpn.Views.MainActivity;
import com.bririvel.buzzvpn.Views.SplitTunnelingActivity;
import com.bririvel.buzzvpn.v2ray.utils.AppConfigs;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SplitTunnelTest extends AppTest {

    /**
     * Registers an installed package and a launcher activity for it, so the app is found by a
     * query for MAIN and LAUNCHER activities. The label is the name after its first twelve
     * characters, so com.example.browser becomes browser.
     */
    private void installLauncherApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.nonLocalizedLabel = packageName.substring(12);
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /**
     * Idles the main looper so the list is bound, then clicks the switch of each row whose app
     * name equals the label. Rows are read through view holders, so each must be laid out; a label
     * that matches no row changes nothing.
     */
    private static void flip(SplitTunnelingActivity split, String label) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = split.findViewById(R.id.splitRecyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.appName)).getText().toString().equals(label)) {
                row.findViewById(R.id.switchBtn).performClick();
            }
        }
    }

    @Test
    public void theChosenAppsAreLeftOutOfTheNextTunnel() throws Exception {
        installLauncherApp("com.example.browser");
        installLauncherApp("com.example.chat");
        installLauncherApp("com.example.bank");
        MainActivity main = startApp().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_tunnel, 0);
        SplitTunnelingActivity split = follow(SplitTunnelingActivity.class).get();
        // The three apps and this one.
        assertEquals(4, ((RecyclerView) split.findViewById(R.id.splitRecyclerView)).getAdapter().getItemCount());

        // Select all is confirmed by a toast, and deselect all follows it, so the flips below
        // start with no app blocked.
        split.findViewById(R.id.btnSelectAll).performClick();
        assertEquals("Blocked All Apps", ShadowToast.getTextOfLatestToast());
        split.findViewById(R.id.btnDeselectAll).performClick();
        // Browser and chat are each switched once, while bank is switched twice and ends where it
        // began.
        flip(split, "browser");
        flip(split, "bank");
        flip(split, "bank");
        flip(split, "chat");

        returnResult(main, tapServer(main, "United States"));
        connect(main);
        // Sorting makes the check independent of the order in which the packages reached the
        // tunnel builder.
        assertEquals(List.of("com.example.browser", "com.example.chat"), ShadowTunnelBuilder.leftOut.stream().sorted().toList());

        // With the state set to connected, opening the screen from the drawer must be refused with
        // a toast.
        AppConfigs.V2RAY_STATE = AppConfigs.V2RAY_STATES.V2RAY_CONNECTED;
        drawer.getMenu().performIdentifierAction(R.id.drawer_tunnel, 0);
        assertEquals("Disconnect Before Blocking Apps", ShadowToast.getTextOfLatestToast());
    }
}
