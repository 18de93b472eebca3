/*
 * Checks the compass menu end to end under Robolectric: its buttons, its notification-permission
 * request, the push token posted with the device's country, one opening of a stored screen, push
 * messages acted on at resume, and the settings screen's permission list. Each test starts the
 * menu with App.launch. Where work finishes in the background, it waits on a preference, a static
 * field or a StubServer map before asserting. StubServer's maps are keyed by push token or
 * package, so the tests read what the app posted straight from them.
 */
package com.obdalio.compassingujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import PushNotif.MessagingService;
import garrirex.Garrirex_List;
import obdalio.preference.PSharedPreference;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void startOpensTheMenuWithEveryButtonWired() throws Exception {
        MenuPage menu = App.launch().get();
        // Each of the six menu buttons must have a click listener; only that a listener is set is
        // checked, not what it opens.
        for (int id : new int[]{R.id.compass, R.id.compasswithcamera, R.id.vastucompass, R.id.gallery, R.id.padsImg, R.id.help}) {
            assertTrue(menu.findViewById(id).hasOnClickListeners());
        }
        // Robolectric records a runtime permission request as an activity started for result whose
        // REQUEST_PERMISSIONS_NAMES extra lists the names, so the first name shows that launch
        // asks for POST_NOTIFICATIONS.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(menu).getNextStartedActivityForResult().intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        App.await(() -> PAds.isDialogReady);
    }

    @Test
    public void pushTokenIsKeptAndPostedWithTheCountry() throws Exception {
        MenuPage menu = App.launch().get();
        // The token is saved under the key FIREBASE_TOEN and must be read only once it is
        // non-empty, because the server's map is keyed by it.
        App.await(() -> !PSharedPreference.getString(menu, "FIREBASE_TOEN", "").isEmpty());
        String token = PSharedPreference.getString(menu, "FIREBASE_TOEN", "");
        App.await(() -> StubServer.tokens.containsKey(token));
        assertEquals(java.util.Locale.getDefault().getDisplayCountry(), StubServer.tokens.get(token));
    }

    @Test
    public void storedClassOpensOnce() throws Exception {
        // CLS holds a class name starting with a dot. Launch must open Setting_Screen from it and
        // then empty the key, so a later launch does not open it again.
        PSharedPreference.setString(App.app(), "CLS", ".Setting_Screen");
        MenuPage menu = App.launch().get();
        assertEquals(Setting_Screen.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PSharedPreference.getString(menu, "CLS", ""));
    }

    @Test
    public void pushMessageNotifiesAndTheMenuActsOnItOnResume() throws Exception {
        App.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        ActivityController<MenuPage> controller = App.launch();
        MenuPage menu = controller.get();
        App.await(() -> !PSharedPreference.getString(menu, "FIREBASE_TOEN", "").isEmpty());
        String token = PSharedPreference.getString(menu, "FIREBASE_TOEN", "");
        // Each pair is a message text and the class expected to open. A text starting with http
        // opens a view of that address, and null with any other text, here ab, means nothing
        // opens.
        String[][] cases = {{"https://example.org/news", null}, {"Open Camera Mode now", MainActivity.class.getName()},
                {"Garrirex dials", Garrirex_List.class.getName()}, {"ab", null}};
        for (String[] message : cases) {
            shadowOf(menu).clearNextStartedActivities();
            receive(message[0]);
            // Receiving only stores the text in the static MenuPage.NotiClass; nothing opens until
            // the menu resumes.
            assertEquals(message[0], MenuPage.NotiClass);
            // Pause and resume run onResume, which must act on NotiClass and set it back to null.
            controller.pause().resume();
            assertNull(MenuPage.NotiClass);
            Intent opened = shadowOf(menu).getNextStartedActivity();
            if (message[0].startsWith("http")) {
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals(message[0], opened.getDataString());
            } else if (message[1] != null) {
                assertEquals(message[1], opened.getComponent().getClassName());
            } else {
                assertNull(opened);
            }
        }
        assertTrue(MainActivity.isGarrirex);
        // The opened notification is posted with its Token and table fields, and the server keeps
        // the table name against the token.
        App.await(() -> "CompassGuj_gen".equals(StubServer.opened.get(token)));
        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(MenuPage.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // Calling Notifier directly with id 2 checks that the NotiClass extra of the given intent
        // survives into that notification's saved content intent.
        Notifier.createNotificationSimple(menu, new Intent(menu, MenuPage.class).putExtra("NotiClass", "Garrirex dials"), R.mipmap.ic_launcher, false, "My_Channel", "Compass", "Garrirex", 2);
        assertEquals("Garrirex dials", shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent().getStringExtra("NotiClass"));
    }

    private static void receive(String target) {
        // The service's onStartCommand turns these extras into the message's data map, so
        // NotiClass, title and body arrive as data keys.
        Intent message = new Intent(App.app(), MessagingService.class).putExtra("NotiClass", target).putExtra("title", "Compass").putExtra("body", target);
        Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void settingsShowEachPermissionAndOpenTheSystemPage() throws Exception {
        App.grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        MenuPage menu = App.launch().get();
        shadowOf(menu).clickMenuItem(R.id.actionsetting);
        ActivityController<Setting_Screen> controller = Robolectric.buildActivity(Setting_Screen.class, shadowOf(menu).getNextStartedActivity()).setup();
        TextView permissions = controller.get().findViewById(R.id.permissions);
        assertTrue(permissions.getText().toString().contains("સ્થાન: મંજૂર\n"));
        assertTrue(permissions.getText().toString().contains("કેમેરા: મંજૂર નથી"));
        App.grant(Manifest.permission.CAMERA);
        controller.pause().resume();
        // The trailing newline keeps this check from matching the not-granted form, whose state
        // words continue past the granted word.
        assertTrue(permissions.getText().toString().contains("કેમેરા: મંજૂર\n"));
        controller.get().findViewById(R.id.open_settings).performClick();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + menu.getPackageName(), settings.getDataString());
        assertFalse(permissions.getText().toString().contains("ફોટા: મંજૂર\n"));
    }
}
