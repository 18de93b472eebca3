/*
 * Creates the save folder below external storage, along with any missing parent folders, when it
 * does not exist yet.
 */
package com.obdalio.compassingujarati.ReadWriteStorage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileOperations {
    /** Creates the save folder when it is missing. */
    public static void makefolder(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory() + Const.Save_Folder_path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
