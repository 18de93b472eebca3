/*
 * Shows the images found under the app's save folder in a grid, sorted by MapComparator, and opens
 * the tapped one in ImageViewActivity. Every onResume clears the list and runs LoadImagesTask,
 * whose onPreExecute does all of the scanning on the main thread, while doInBackground does
 * nothing. The delete menu item maps each file in the folder to its MediaStore id, then asks the
 * system to delete them on API 30 and above, or deletes them directly below that. Other code can
 * set the static isRestart_Want flag to make the activity relaunch itself on its next resume.
 */
package albumn;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.obdalio.compassingujarati.ImageViewActivity;
import com.obdalio.compassingujarati.R;
import com.obdalio.compassingujarati.ReadWriteStorage.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obdalio.extra.PLog;
import obdalio.popup.PDialog;
import obdalio.popup.PToast;

public class AlbumActivity extends AppCompatActivity {
    /**
     * Absolute image paths, shared by the loading task, the adapter and the click handler; the
     * adapter keeps this same list rather than a copy.
     */
    ArrayList<String> imageList = new ArrayList<>();
    SingleAlbumAdapter adapter;
    String album_name = "";
    GridView galleryGridView;

    @Override
    protected void onResume() {
        super.onResume();
        galleryGridView = findViewById(R.id.galleryGridView);

        // Narrow screens get an explicit column width. For example, 480 px at 240 dpi is 480 /
        // (240 / 160) = 320 dp, so (320 - 17) / 2 = 151.5 dp is passed to
        // Function.convertDpToPixel.
        float widthPixels = getResources().getDisplayMetrics().widthPixels;
        float widthDp = widthPixels / (getApplicationContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        if (widthDp < 360) {
            float columnWidth = Function.convertDpToPixel((widthDp - 17) / 2, getApplicationContext());
            galleryGridView.setColumnWidth(Math.round(columnWidth));

        }
        imageList.clear();
        // AsyncTask.execute runs onPreExecute at once on this thread, so imageList is already
        // refilled when the restart check runs.
        new LoadImagesTask().execute();
        if(isRestart_Want){
            // The flag is reset before relaunching, so the new instance does not relaunch again.
            isRestart_Want=false;

            Intent intent = new Intent(this, AlbumActivity.class);
            intent.putExtra("name", Const.SAVE_FOLDERname);
            finish();
            startActivity(intent);

        }
    }

    /**
     * Static, so it is shared by all instances and can be set from outside before this activity
     * resumes.
     */
    public static boolean isRestart_Want=false;
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.actiondelete) {
            PDialog.showSimple(this, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    ArrayList<Uri> arrayList = new ArrayList<Uri>();
                    // Any button other than the positive one does nothing.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Only the folder's direct entries are collected here, while the grid
                        // lists subfolders too through getListFiles.
                        File[] files = (new File(Environment.getExternalStorageDirectory() + Const.Save_Folder_path)).listFiles();
                        // null when the folder is missing or unreadable: there is nothing to delete.
                        if (files == null) return;
                        PLog.print("Files = " + files.length);
                        for (File file : files) {
                            if (file.exists()) {
                                PLog.print("File " + file);
                                // A path with no MediaStore row gives id 0, and that id is
                                // appended as is.
                                long mediaId = getFilePathToMediaID(file.getAbsolutePath(), AlbumActivity.this);
                                Uri uri = MediaStore.Images.Media.getContentUri("external");
                                arrayList.add(ContentUris.withAppendedId(uri, mediaId));
                            }
                        }
                        requestDeletePermission(arrayList);
                    }
                }
            }, getResources().getString(R.string.delete), getResources().getString(R.string.deletemsg), getResources().getString(R.string.yes), getResources().getString(R.string.no));
        }
        // The superclass result is returned for every item, including delete.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * On API 30+ the system shows its own delete confirmation for the listed URIs. Request code 12
     * tags the result, and a send failure is silently dropped. Below API 30 the app deletes the
     * rows, and with them the files, itself and reloads the grid.
     */
    private void requestDeletePermission(List<Uri> uriList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), uriList);
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(), 12,null, 0, 0, 0);
            } catch (IntentSender.SendIntentException sendIntentException) {}
        } else {
            for (Uri uri : uriList) getContentResolver().delete(uri, null, null);
            // Below API 30 the rows are already gone, so the grid is reloaded right away.
            new LoadImagesTask().execute();
        }
    }

    /**
     * Queries MediaStore Files for rows whose _data column equals filePath and returns an id, or 0
     * when nothing matches or the cursor is null.
     */
    public long getFilePathToMediaID(String filePath, Context context) {
        long mediaId = 0L;
        long currentId = 0L;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] selectionArgs = {filePath};
        Cursor cursor = contentResolver.query(uri, new String[]{"_id"}, "_data=?", selectionArgs, null);
        if (cursor != null) {
            // the id of the last matching row wins
            while (true) {
                // Trace with matching rows 5 then 9: mediaId becomes 0 and currentId 5, then
                // mediaId 5 and currentId 9, then mediaId 9 and the cursor is exhausted, so 9 is
                // returned.
                mediaId = currentId;
                if (cursor.moveToNext()) {
                    currentId = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
                    continue;
                }
                break;
            }
            cursor.close();
        }
        return mediaId;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumn);
        // Nothing shown assigns album_name, so the title is its initial value followed by the
        // folder name.
        setTitle(this.album_name + " " + Const.SAVE_FOLDERname);
    }

    /**
     * Walks the folder depth-first and returns only regular files; a missing, unreadable or empty
     * folder gives an empty list.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    inFiles.add(file);
                }
            }
        }

        return inFiles;
    }

    class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        /**
         * The path is fixed when the task is created.
         */
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + Const.Save_Folder_path;

        protected void onPreExecute() {
            super.onPreExecute();
            AlbumActivity.this.imageList.clear();
            PLog.print((new File(this.path)).length() + " Length");
            // File.length() returns 0 for a missing path, which skips the scan; for a directory
            // its value depends on the platform.
            if ((new File(this.path)).length() > 0L) {
                List<File> list = AlbumActivity.this.getListFiles(new File(this.path));
                PLog.print("FIle = " + list.size());
                for (File file : list)
                    AlbumActivity.this.imageList.add(file.getAbsolutePath());
                Collections.sort(AlbumActivity.this.imageList, new MapComparator("timestamp", "dsc"));
            }
        }

        protected Void doInBackground(Void... voids) {
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A new adapter is built on each load, wrapping the same imageList.
            AlbumActivity.this.adapter = new SingleAlbumAdapter(AlbumActivity.this, AlbumActivity.this.imageList);
            AlbumActivity.this.galleryGridView.setAdapter(AlbumActivity.this.adapter);
            AlbumActivity.this.galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(AlbumActivity.this, ImageViewActivity.class);
                    intent.putExtra("URI", AlbumActivity.this.imageList.get(position));
                    AlbumActivity.this.startActivity(intent);
                }
            });
            // An empty gallery closes the activity and shows a Gujarati toast.
            if (AlbumActivity.this.imageList.size() == 0) {
                AlbumActivity.this.finish();
                PToast.showT(AlbumActivity.this, "ઈમેજ નથી, ગેલેરી ખાલી છે.!");
            }
        }
    }
}
