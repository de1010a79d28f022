// Small replacement for Matisse (not served): picks images through the system picker and hands back their Uris.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The system picker draws its own gallery, so countable, capture, captureStrategy, restrictOrientation,
 * thumbnailScale and imageEngine are accepted but have nothing to drive. The filters and maxSelectable of the
 * last forResult are applied by obtainResult.
 */
public class Matisse {

    private static Context sContext;
    private static List<Filter> sFilters = new ArrayList<>();
    private static int sMaxSelectable = 1;

    private final Activity mActivity;
    private Set<MimeType> mMimeTypes;
    private final List<Filter> mFilters = new ArrayList<>();
    private int mMaxSelectable = 1;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public Matisse choose(Set<MimeType> mimeTypes) {
        mMimeTypes = mimeTypes;
        return this;
    }

    public Matisse countable(boolean countable) {
        return this;
    }

    public Matisse capture(boolean enable) {
        return this;
    }

    public Matisse captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public Matisse maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    public Matisse addFilter(Filter filter) {
        mFilters.add(filter);
        return this;
    }

    public Matisse restrictOrientation(int orientation) {
        return this;
    }

    public Matisse thumbnailScale(float scale) {
        return this;
    }

    public Matisse imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        sContext = mActivity.getApplicationContext();
        sFilters = mFilters;
        sMaxSelectable = mMaxSelectable;
        String[] types = new String[mMimeTypes.size()];
        int i = 0;
        for (MimeType mimeType : mMimeTypes) {
            types[i++] = mimeType.toString();
        }
        // Unlike Matisse, which opens its own gallery activity and returns the selection in an
        // extra, this launches the system document picker, and obtainResult reads its Uris back.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /** The picked Uris (getClipData, else getData) that pass the filters, at most maxSelectable of them. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        List<Uri> result = new ArrayList<>();
        for (Uri uri : picked) {
            // Matisse enforces filters and maxSelectable while the user picks, so a rejected or
            // surplus item can never be selected; here they run only after the picker returns, so
            // the first maxSelectable accepted Uris are kept in pick order and the rest are
            // dropped.
            if (result.size() < sMaxSelectable && accepted(uri)) {
                result.add(uri);
            }
        }
        return result;
    }

    private static boolean accepted(Uri uri) {
        if (sFilters.isEmpty()) {
            return true;
        }
        ContentResolver resolver = sContext.getContentResolver();
        String mimeType = resolver.getType(uri);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        }
        long size = 0;
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                size = cursor.getLong(0);
            }
            cursor.close();
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            size = new java.io.File(uri.getPath()).length();
        }
        Item item = new Item(mimeType, uri, size);
        for (Filter filter : sFilters) {
            IncapableCause cause = filter.check(sContext, item);
            if (cause != null) {
                if (cause.form != IncapableCause.NONE) {
                    Toast.makeText(sContext, cause.message, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }
        return true;
    }
}
