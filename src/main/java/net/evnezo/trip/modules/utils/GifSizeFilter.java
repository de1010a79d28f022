/*
 * A Matisse picker filter that applies to GIF items only: it reads just the image bounds through
 * the content resolver, then refuses the item when it is narrower or shorter than the minimums or
 * its byte size exceeds the limit. A returned IncapableCause blocks the pick, shown as a dialog
 * for size failures, and null accepts it.
 */
package net.evnezo.trip.modules.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * Refuses GIFs smaller than the given width and height or larger than the given byte size.
 */
public class GifSizeFilter extends Filter {

    private int mMinWidth;
    private int mMinHeight;
    private int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels;
        // decodeStream then returns null, so its result is ignored.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return new IncapableCause("无法读取该图片");
        }
        // Example: with minimums 320x320, a 400x300 GIF fails on height. If the stream could not
        // be decoded, outWidth stays -1 and is below any non-negative minimum.
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || item.size > mMaxSize) {
            return new IncapableCause(IncapableCause.DIALOG, "GIF图片需不小于" + mMinWidth + "x" + mMinHeight
                    + "像素，且不大于" + mMaxSize / K / K + "M");
        }
        return null;
    }
}
