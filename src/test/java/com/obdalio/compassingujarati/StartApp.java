/*
 * Launches the menu and waits until StubServer holds a push token and the ad data is ready. It
 * then prints the menu's title, its visible text and clickable images, and its options items. It
 * also prints the server's tokens with the loaded ad entry, and any showing dialog through the
 * same print walk.
 */
package com.obdalio.compassingujarati;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** The README's start: opens the menu through the launcher intent and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MenuPage menu = App.launch().get();
        App.await(() -> !StubServer.tokens.isEmpty() && PAds.isDialogReady);
        System.out.println("== " + menu.getTitle() + " ==");
        print(menu.getWindow().getDecorView(), "");
        // A PopupMenu supplies an empty Menu that onCreateOptionsMenu fills, so the items can be
        // listed.
        android.view.Menu options = new android.widget.PopupMenu(menu, menu.help).getMenu();
        menu.onCreateOptionsMenu(options);
        for (int i = 0; i < options.size(); i++) System.out.println("[menu] " + options.getItem(i).getTitle());
        System.out.println("server: tokens " + StubServer.tokens + ", ad entry for " + PAds.TARGET_PACKAGE + " (" + PAds.NAME + ")");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    static void print(View view, String indent) {
        // An invisible view ends the walk for its whole subtree. A TextView with empty text prints
        // nothing, and a clickable Button is a TextView, so it is marked [button], not [image
        // button].
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view.hasOnClickListeners() ? "[button] " : "") + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.hasOnClickListeners()) {
            System.out.println(indent + "[image button] " + view.getContentDescription());
        } else if (view instanceof ViewGroup) {
            // Children keep the parent's indent, so the output stays flat.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
