/*
 * Converts picked Uris to local paths in input order: file Uris yield their path directly, and any
 * other scheme is streamed into a new cache file. A failed copy is logged and skipped, so the
 * returned list can be shorter than the input and its indexes need not match it.
 */
package net.evnezo.trip.modules.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns picked image Uris into file paths: a file Uri gives its path, a content Uri is copied into
 * the cache dir.
 */
public class PhotoFromPhotoAlbum {

    public static List<String> getRealFilePaths(Context context, List<Uri> uris) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            String name = uri.getLastPathSegment();
            // Millis plus the current result count keeps names apart within one millisecond; a
            // last segment "IMG_1.png" gives "pick_<millis>_0.png", a segment without a dot gets
            // ".jpg".
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + paths.size()
                    + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg"));
            try {
                // A false result from writeFileFromIS leaves the path out with nothing logged.
                if (FileIOUtils.writeFileFromIS(file, context.getContentResolver().openInputStream(uri))) {
                    paths.add(file.getAbsolutePath());
                }
            } catch (FileNotFoundException e) {
                Log.e("PhotoFromPhotoAlbum", "copy failed: " + uri, e);
            }
        }
        return paths;
    }
}
