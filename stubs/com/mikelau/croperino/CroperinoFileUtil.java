package com.mikelau.croperino;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Stand-in for Croperino's file helper: the photo's file, which the camera and crop screens write. */
public class CroperinoFileUtil {
    static File mFileTemp;

    public static File getmFileTemp() {
        return mFileTemp;
    }

    // The path of a file Uri
    public static String getPath(Context context, Uri uri) {
        return uri.getPath();
    }
}
