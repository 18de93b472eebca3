/*
 * Tests PAds against the ad entry that StubServer serves. It covers the padsImg promotion dialog,
 * the help link and its fallback, and the update dialogs and notifications chosen from the entry's
 * versions. It also covers the store web page used when no app handles market links. Every test
 * starts from menuWithAds. reload edits the served entry in place, so edits from earlier reload
 * calls in one test carry over. The help URLs show that the installed version is 1.0.
 */
package com.obdalio.compassingujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PAdsTest {
    private MenuPage menuWithAds() throws Exception {
        MenuPage menu = App.launch().get();
        App.await(() -> PAds.isDialogReady);
        // Launch also starts the permission request activity, so clearing here leaves
        // getNextStartedActivity to return what a test's click opens.
        shadowOf(menu).clearNextStartedActivities();
        return menu;
    }

    /** Posts again after the server's entry for this app is changed, as the menu does. */
    private void reload(MenuPage menu, String... keysAndValues) throws Exception {
        // Entry 0 is taken as this app's. Values go into the live JSONArray that the server reads,
        // so the next post sees them.
        JSONObject entry = StubServer.ads.getJSONObject(0);
        for (int i = 0; i < keysAndValues.length; i += 2) entry.put(keysAndValues[i], keysAndValues[i + 1]);
        ShadowDialog.reset();
        // Nulling TARGET_PACKAGE lets the await detect that the new load has set it again.
        PAds.TARGET_PACKAGE = null;
        PAds.loadAds(menu, menu, false);
        App.await(() -> PAds.TARGET_PACKAGE != null);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        // The instanceof test sits in the loop condition, so a view that is not a group skips the
        // loop. The search is depth first and returns the first match in child order, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void promotionWaitsForTheAdImageAndItsViewIsCounted() throws Exception {
        MenuPage menu = menuWithAds();
        assertNull(ShadowDialog.getLatestDialog());
        menu.findViewById(R.id.padsImg).performClick();
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertTrue(promotion.isShowing());
        // The 2 View button opens the promoted package's market link, closes the dialog, and posts
        // a click that the server counts under this app's own package.
        find(promotion.getWindow().getDecorView(), "2 View").performClick();
        assertEquals("market://details?id=com.example.gujaraticalendar", shadowOf(menu).getNextStartedActivity().getDataString());
        assertFalse(promotion.isShowing());
        App.await(() -> StubServer.clicks.getOrDefault(menu.getPackageName(), 0) > 0);
    }

    @Test
    public void helpOpensTheServiceHelpPageOrTheFallback() throws Exception {
        MenuPage menu = menuWithAds();
        menu.findViewById(R.id.help).performClick();
        assertEquals("https://help.example/compass?lang=gu&version=1.0", shadowOf(menu).getNextStartedActivity().getDataString());
        // With HELP_URL set to none, the button opens the services index page with this app's
        // package and version instead.
        reload(menu, "HELP_URL", "none");
        menu.findViewById(R.id.help).performClick();
        assertEquals("https://app-services.example/AllApps/index.php?packagename=com.obdalio.compassingujarati&version=1.0",
                shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void versionRulesAndUpdateDescription() throws Exception {
        MenuPage menu = menuWithAds();
        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("♦નવા વાસ્તુ કંપાસ.\n♦ઝડપી ડાયલ", PAds.UPDATE_DESC);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // LAST_VERSION 2.0 is above the installed 1.0. The test expects a dialog titled Update is
        // Recommendent that is still showing after dismiss and a main-looper idle, a
        // diamond-prefixed description, and a notification naming VERSION 2.5.
        reload(menu, "LAST_VERSION", "2.0", "VERSION", "2.5", "UPDATE_DESC", "one");
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update is Recommendent", shadowOf(forced).getTitle().toString());
        forced.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forced.isShowing());
        assertEquals("♦one", PAds.UPDATE_DESC);
        Notification update = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Update to Version 2.5", update.extras.getString(Notification.EXTRA_SUB_TEXT));

        notifications.cancelAll();
        // Installed 1.0 is at least LAST_VERSION 0.5 but below VERSION 1.0.1. Here the test
        // expects the New Version Available dialog and exactly one notification, counted after
        // cancelAll.
        reload(menu, "LAST_VERSION", "0.5", "VERSION", "1.0.1");
        assertEquals("New Version Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // LAST_VERSION is still 0.5 from the previous reload. With VERSION equal to 1.0 and POPUP
        // 1, a dialog must show and isDialogReady must be false.
        reload(menu, "VERSION", "1.0", "POPUP", "1");
        App.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PAds.isDialogReady);
    }

    @Test
    public void withoutAStoreAppTheStoresWebPageOpens() throws Exception {
        MenuPage menu = menuWithAds();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // Only https views resolve, and checkActivities makes an intent with no matching activity
        // fail, so the market link cannot open and the https store page must be used.
        shadowOf(menu.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(menu.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(App.app()).checkActivities(true);
        menu.findViewById(R.id.padsImg).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2 View").performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.gujaraticalendar", shadowOf(menu).getNextStartedActivity().getDataString());
        reload(menu, "LAST_VERSION", "2.0");
        // The update dialog's neutral button must fall back the same way, to the store page for
        // this app's own package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=" + menu.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());
    }
}
