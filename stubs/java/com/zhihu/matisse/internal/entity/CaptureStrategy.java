// Small replacement for Matisse's CaptureStrategy (not served): where a captured photo would be stored; the system picker takes no photos, so it is dropped.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
