/*
 * Thin static wrappers that forward permission checks, rationale checks and notification-channel
 * creation to the platform calls on MainActivity or MenuPage, keeping these API-level-dependent
 * calls in one class.
 */
package albumn;

import android.app.NotificationChannel;

import com.obdalio.compassingujarati.MainActivity;
import com.obdalio.compassingujarati.MenuPage;

public final class ApiCompat {
    /**
     * Returns the platform's PERMISSION_GRANTED or PERMISSION_DENIED value.
     */
    public static int checkPermission(MainActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkPermission(MenuPage page, String permission) {
        return page.checkSelfPermission(permission);
    }

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static boolean shouldShowRationale(MenuPage page, String permission) {
        return page.shouldShowRequestPermissionRationale(permission);
    }
}
