// Small replacement for Matisse's Filter (not served): rejects picked items of its mime types, giving a cause.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    public static final int K = 1024;

    /** The mime types this filter looks at; other items pass untouched. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null when the item may be taken, else why not. */
    public abstract IncapableCause filter(Context context, Item item);

    /** Null when the item is not of this filter's types or is accepted, else why not. */
    public IncapableCause check(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.toString().equals(item.mimeType)) {
                return filter(context, item);
            }
        }
        return null;
    }
}
