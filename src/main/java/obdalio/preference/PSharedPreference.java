/*
 * Stores and reads strings in one private preferences file named after the app package; setString
 * writes with apply, in the background.
 */
package obdalio.preference;

import android.content.Context;

public class PSharedPreference {
    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
