package net.evnezo.trip.modules.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + paths.size()
                    + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg"));
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                paths.add(file.getAbsolutePath());
            } catch (IOException e) {
                Log.e("PhotoFromPhotoAlbum", "copy failed: " + uri, e);
            }
        }
        return paths;
    }
}
