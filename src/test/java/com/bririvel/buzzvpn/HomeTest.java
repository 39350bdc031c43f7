/*
 * Checks what the home screen shows on launch: the status text, the drawer menu, the announcement
 * dialog from the backend settings, the one-time consent alert, the forced-update dialog, the
 * restored server choice and the premium welcome toast. Custom dialogs are told apart by their
 * dialog_title view, while the consent prompt is the AlertDialog. Some tests change
 * backend.settings before startApp; others write preferences after it and build a new
 * MainActivity, so that home reads the new values when it is created.
 */
package com.bririvel.buzzvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Views.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTest {

    /**
     * Collects the titles of dialogs that are still showing and have a dialog_title view, in the
     * order they were shown; alert dialogs without that view and dismissed dialogs are skipped.
     */
    private static List<String> shownDialogTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.dialog_title);
            if (title != null && dialog.isShowing()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void homeShowsStateDrawerAnnouncementAndAsksConsent() throws Exception {
        MainActivity main = startApp().get();
        // The consent alert can appear after other start-up work, so the test waits for it before
        // reading anything.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Disconnected", ((TextView) main.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals(6, ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().size());
        // settings.json asks for the announcement; its update is not newer than this build.
        assertEquals(List.of("Welcome to BuzzVPN"), shownDialogTitles());
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // Accepting consent must close the alert once the looper has run.
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());

        // Resetting the shadow dialogs and opening home again shows the second launch: exactly one
        // dialog comes up, and it is not the consent alert, since consent was already given.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse("consent is asked once", ShadowDialog.getShownDialogs().get(0) instanceof AlertDialog);
    }

    @Test
    public void aNewerForcedVersionShowsTheUpdateDialogAndExitCloses() throws Exception {
        // A forced version code of 512 is meant to be above this build, and show_dialog 0 turns
        // the announcement off, so the update dialog is the only titled dialog.
        backend.settings.getAsJsonObject("data").addProperty("force_version_code", 512);
        backend.settings.getAsJsonObject("data").addProperty("force_no_button", "Exit");
        backend.settings.getAsJsonObject("data").addProperty("show_dialog", 0);
        MainActivity main = startApp().get();
        assertEquals(List.of("Update available"), shownDialogTitles());
        Dialog update = ShadowDialog.getShownDialogs().get(0);
        // The cancel button, given the Exit action through force_no_button, must finish the home
        // activity.
        update.findViewById(R.id.btnCancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSavedServerIsShownUnlessTheListNoLongerHasIt() throws Exception {
        // The launch comes first, so the values saved below are in place when the next
        // MainActivity is created and reads them.
        startApp();
        SharedPrefranceManager.saveStringValue(app, "Japan", "serverName");
        SharedPrefranceManager.saveStringValue(app, "http://127.0.0.1:8089/flags/jp.png", "serverFlag");
        SharedPrefranceManager.saveStringValue(app, "{}", "serverConfig");
        // Id 3 matches a server in the saved list, so the saved name is shown.
        SharedPrefranceManager.saveIntValue(app, 3, "severID");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Japan", ((TextView) main.findViewById(R.id.home_server_name)).getText().toString());

        // Id 42 matches no server: home must fall back to the prompt text and clear the saved
        // config.
        SharedPrefranceManager.saveIntValue(app, 42, "severID");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Select a server", ((TextView) main.findViewById(R.id.home_server_name)).getText().toString());
        assertNull(SharedPrefranceManager.getStringValue(app, "serverConfig"));
    }

    @Test
    public void aPremiumMemberIsWelcomed() throws Exception {
        startApp();
        // A stored purchase flag makes home greet the user with a toast when it is created.
        SharedPrefranceManager.saveBooleanValue(app, true, "isPurchased");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Welcome ! Premium Member", ShadowToast.getTextOfLatestToast());
    }
}
