/*
 * Maps a Uri to a file-system path, reading the MediaStore DATA column for anything that is not a
 * file Uri.
 */
package com.draralor.brasphone.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转文件路径
 */
public class UriUtils {

    /**
     * A file Uri gives its path; a content Uri gives the file path the provider stores for it, or
     * null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Every non-file scheme reaches this query, not only content Uris; a provider without a
        // DATA column makes getColumnIndexOrThrow throw IllegalArgumentException.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Only the first row is read.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
