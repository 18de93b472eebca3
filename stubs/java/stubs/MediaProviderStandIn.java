package stubs;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the system's media provider (authority "media"), which Robolectric lacks; the start
 * and the tests register it. A file that exists gets an id when asked by its path ("_data=?"), a
 * delete request is answered with a PendingIntent whose intent names the files to delete, and a
 * delete by id removes that file, as the provider does below API 30.
 */
public class MediaProviderStandIn extends ContentProvider {
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        if (new File(selectionArgs[0]).exists()) {
            cursor.addRow(new Object[]{ids.computeIfAbsent(selectionArgs[0], path -> ids.size() + 1L)});
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Intent request = new Intent(method);
        request.setClipData(extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, request, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        for (Map.Entry<String, Long> file : ids.entrySet()) {
            if (file.getValue() == ContentUris.parseId(uri) && new File(file.getKey()).delete()) {
                ids.remove(file.getKey());
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
