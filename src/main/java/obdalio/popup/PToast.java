/*
 * Shows the message briefly in a short toast for the given context.
 */
package obdalio.popup;

import android.content.Context;
import android.widget.Toast;

public class PToast {
    public static void showT(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
