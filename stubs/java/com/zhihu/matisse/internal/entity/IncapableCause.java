// Small replacement for Matisse's IncapableCause (not served): why a filter rejected an item, and how to tell the user.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {

    public static final int TOAST = 0;
    public static final int DIALOG = 1;
    public static final int NONE = 2;

    /** TOAST and DIALOG are both shown as a toast; NONE is silent. */
    public final int form;
    public final String message;

    public IncapableCause(String message) {
        this(TOAST, message);
    }

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
