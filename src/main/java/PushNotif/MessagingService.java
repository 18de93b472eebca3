package PushNotif;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obdalio.compassingujarati.MenuPage;
import com.obdalio.compassingujarati.Notifier;
import com.obdalio.compassingujarati.R;

import java.util.Map;

import obdalio.preference.PSharedPreference;

/**
 * Receives push messages: "NotiClass" is the target MenuPage acts on when it resumes, "CLS" a
 * screen TokenClass opens once at the next start; the notification opens the menu.
 */
public class MessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        MenuPage.NotiClass = data.get("NotiClass");
        if (data.get("CLS") != null) {
            PSharedPreference.setString(this, "CLS", data.get("CLS"));
        }
        Intent intent = new Intent(this, MenuPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notifier.createNotificationSimple(this, intent, R.mipmap.ic_launcher, false, "My_Channel", data.get("title"), data.get("body"), 1);
    }
}
