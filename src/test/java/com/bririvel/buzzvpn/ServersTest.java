/*
 * Covers the server list screen: free servers are taken at once, paid ones need a purchase, and
 * servers unlocked by ads need a loaded, earned reward. A pick counts as taken only when the list
 * activity finishes; returnResult then hands it to home, and the choice is saved under serverName
 * and severID. The refresh test gets the SwipeRefreshLayout listener by reflection and calls it
 * directly, after editing the backend, to see both a changed list and a failed refresh.
 */
package com.bririvel.buzzvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Views.MainActivity;
import com.bririvel.buzzvpn.Views.ServersActivity;
import com.bririvel.buzzvpn.Views.SubscriptionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class ServersTest extends AppTest {

    @Test
    public void aFreeServerPickedFromTheListIsShownAndKept() throws Exception {
        MainActivity main = startApp().get();
        ServersActivity servers = tapServer(main, "United States");
        // The free list holds two servers from the backend.
        assertEquals(2, ((RecyclerView) servers.findViewById(R.id.freeRV)).getAdapter().getItemCount());
        // The paid row is read through its view holder, so row 0 must already be laid out.
        RecyclerView paid = servers.findViewById(R.id.paidRV);
        // Paid servers that ads unlock come first.
        assertEquals("Singapore", ((TextView) paid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txtserverName)).getText().toString());
        // A free pick finishes the list screen at once, which is the sign that it was taken.
        assertTrue(servers.isFinishing());
        returnResult(main, servers);
        assertEquals("United States", ((TextView) main.findViewById(R.id.home_server_name)).getText().toString());
        assertEquals("United States", SharedPrefranceManager.getStringValue(app, "serverName"));
        // United States is stored with id 1 under the severID key.
        assertEquals(1, SharedPrefranceManager.getIntValue(app, "severID"));
    }

    @Test
    public void aPaidServerWithoutPurchaseOpensThePlans() throws Exception {
        MainActivity main = startApp().get();
        ServersActivity servers = tapServer(main, "Japan");
        // Without a purchase the list stays open and shows a toast, and follow expects the
        // subscription screen to be the next started activity.
        assertEquals("You are not a premium member !", ShadowToast.getTextOfLatestToast());
        assertFalse(servers.isFinishing());
        follow(SubscriptionActivity.class);
    }

    @Test
    public void aServerWithAdsIsTakenOnceTheRewardIsEarned() throws Exception {
        MainActivity main = startApp().get();
        ServersActivity servers = tapServer(main, "Singapore");
        // Singapore needs an ad, and once the reward is earned the list closes with it as the
        // pick.
        assertTrue(servers.isFinishing());
        returnResult(main, servers);
        assertEquals("Singapore", SharedPrefranceManager.getStringValue(app, "serverName"));
    }

    @Test
    public void withoutALoadedRewardedAdTheServerIsNotTaken() throws Exception {
        // Setting reward_ad to 0 leaves no rewarded ad loaded, so Germany is refused with a toast
        // and the list stays open.
        backend.settings.getAsJsonObject("data").addProperty("reward_ad", 0);
        MainActivity main = startApp().get();
        ServersActivity servers = tapServer(main, "Germany");
        assertEquals("Ad is not loaded yet.", ShadowToast.getTextOfLatestToast());
        assertFalse(servers.isFinishing());
    }

    @Test
    public void swipingRefreshesTheListFromTheBackendOrSaysItFailed() throws Exception {
        MainActivity main = startApp().get();
        // The list is opened through the home card rather than tapServer, so nothing is picked.
        main.findViewById(R.id.cardServers).performClick();
        ServersActivity servers = follow(ServersActivity.class).get();
        // Removing the first backend server gives the refresh a shorter list to fetch.
        backend.servers.getAsJsonArray("posts").remove(0);
        SwipeRefreshLayout refresh = servers.findViewById(R.id.serverRefreshLayout);
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it lets
        // the test start a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener swipe = (SwipeRefreshLayout.OnRefreshListener) listener.get(refresh);
        swipe.onRefresh();
        waitFor(() -> "Refreshed successfully !".equals(ShadowToast.getTextOfLatestToast()));
        // After the refresh the free list holds one server, down from two, and the saved list
        // holds three, down from four.
        assertEquals(1, ((RecyclerView) servers.findViewById(R.id.freeRV)).getAdapter().getItemCount());
        assertEquals(3, SharedPrefranceManager.getServerList(app).size());
        assertFalse(refresh.isRefreshing());
        // An error status ends the refresh as a failure, keeping the list.
        backend.apiKey = "another-key";
        swipe.onRefresh();
        waitFor(() -> "Failed to refresh servers !".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refresh.isRefreshing());
        // The failed refresh leaves the saved list at three servers.
        assertEquals(3, SharedPrefranceManager.getServerList(app).size());
    }
}
