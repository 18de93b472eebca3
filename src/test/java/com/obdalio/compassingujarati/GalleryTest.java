/*
 * Drives the gallery under Robolectric. openGallery launches the app, optionally puts two copies
 * of the launcher icon in the save folder with set modification times, and opens AlbumActivity
 * from the menu. The tests check newest-first listing and viewing, the empty-gallery toast, and
 * deleting one picture followed by the album's restart. They also check deleting all, where
 * Android 11 and up go through a system request and older versions delete the files themselves.
 */
package com.obdalio.compassingujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdalio.compassingujarati.ReadWriteStorage.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import albumn.AlbumActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    File folder = new File(Environment.getExternalStorageDirectory() + Const.Save_Folder_path);
    /**
     * The file names play no part in the order; only the last-modified values set in openGallery
     * decide it.
     */
    File older = new File(folder, "100.jpg");
    File newer = new File(folder, "200.jpg");

    @Before
    public void photosAllowed() {
        // Granted before each launch; READ_MEDIA_IMAGES is the photos permission on Android 13 and
        // up.
        App.grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
    }

    private AlbumActivity openGallery(boolean withPictures) throws Exception {
        MenuPage menu = App.launch().get();
        shadowOf(menu).clearNextStartedActivities();
        if (withPictures) {
            // Files.copy needs the folder to exist first.
            folder.mkdirs();
            Files.copy(new File("src/main/res/mipmap/ic_launcher.png").toPath(), older.toPath());
            Files.copy(older.toPath(), newer.toPath());
            // 100 000 ms against 200 000 ms: MapComparator with "dsc" turns Long.compare's −1 for
            // (older, newer) into 1, so newer sorts first.
            older.setLastModified(100_000);
            newer.setLastModified(200_000);
        }
        menu.findViewById(R.id.gallery).performClick();
        // Opening the gallery creates the folder even when there are no pictures.
        assertTrue(folder.isDirectory());
        AlbumActivity album = App.next(menu, AlbumActivity.class);
        // Runs the work the album posted to the main thread before the checks read the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    @Test
    public void galleryListsNewestFirstAndShowsAPicture() throws Exception {
        AlbumActivity album = openGallery(true);
        GridView grid = album.findViewById(R.id.galleryGridView);
        assertEquals(2, grid.getAdapter().getCount());
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.name);
        assertEquals("200.jpg", first.getText().toString());
        // Position 1 is the older picture; its absolute path travels as the "URI" extra.
        grid.performItemClick(null, 1, 1);
        Intent show = shadowOf(album).getNextStartedActivity();
        assertEquals(older.getAbsolutePath(), show.getStringExtra("URI"));
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, show).setup().get();
        ImageView picture = viewer.findViewById(R.id.full_image);
        // Glide decodes off the main thread, so the test waits for the drawable.
        App.await(() -> picture.getDrawable() != null);
    }

    @Test
    public void emptyGalleryClosesWithItsToast() throws Exception {
        AlbumActivity album = openGallery(false);
        // With no pictures the album closes itself right after opening.
        assertTrue(album.isFinishing());
        assertEquals("ઈમેજ નથી, ગેલેરી ખાલી છે.!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteOneRemovesThePictureFromTheAlbum() throws Exception {
        AlbumActivity album = openGallery(true);
        ((GridView) album.findViewById(R.id.galleryGridView)).performItemClick(null, 0, 0);
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.actiondelete);
        assertFalse(newer.exists());
        assertTrue(viewer.isFinishing());
        assertTrue(AlbumActivity.isRestart_Want);
        // A fresh album that sees the flag starts another AlbumActivity, which lists one picture
        // and clears the flag.
        album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        AlbumActivity restarted = App.next(album, AlbumActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = restarted.findViewById(R.id.galleryGridView);
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(AlbumActivity.isRestart_Want);
    }

    @Test
    public void deleteAllAsksTheSystemOnlyOnYes() throws Exception {
        AlbumActivity album = openGallery(true);
        shadowOf(album).clickMenuItem(R.id.actiondelete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Declining makes no system request.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(album).getLastIntentSenderRequest());
        shadowOf(album).clickMenuItem(R.id.actiondelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes sends a system request with code 12 whose ClipData holds one distinct media content
        // URI per picture.
        assertEquals(12, shadowOf(album).getLastIntentSenderRequest().requestCode);
        // Sending it starts the system screen, whose intent carries the files' URIs.
        shadowOf(album).getLastIntentSenderRequest().send();
        ClipData files = shadowOf(App.app()).getNextStartedActivity().getClipData();
        assertNotNull(files);
        assertEquals(2, files.getItemCount());
        assertTrue(files.getItemAt(0).getUri().toString().startsWith("content://media/external/images/media/"));
        assertFalse(files.getItemAt(0).getUri().equals(files.getItemAt(1).getUri()));
        // With the folder gone, another yes must not throw; the test has no other check.
        for (File file : folder.listFiles()) file.delete();
        folder.delete();
        shadowOf(album).clickMenuItem(R.id.actiondelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAllBelowAndroid11RemovesTheFilesItself() throws Exception {
        AlbumActivity album = openGallery(true);
        // SDK 29 takes the branch for versions below Android 11; finally restores the value even
        // if a click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            shadowOf(album).clickMenuItem(R.id.actiondelete);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // Both files are deleted directly and the album then closes.
        assertFalse(older.exists() || newer.exists());
        App.await(() -> album.isFinishing());
    }
}
