package obdalio.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PDialog {
    /**
     * Both buttons hand their click to the one listener, which tells them apart by the button
     * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public static void showSimple(Context context, DialogInterface.OnClickListener listener, String title, String message, String positive, String negative) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show();
    }
}
