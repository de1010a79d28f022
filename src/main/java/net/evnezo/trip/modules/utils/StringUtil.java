package net.evnezo.trip.modules.utils;

import android.text.TextUtils;

/**
 * Masks personal data before it is shown.
 */
public class StringUtil {

    /**
     * 138****5678 for an 11-digit number; anything else is returned as it is.
     */
    public static String formatPhoneNum(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Keeps the first character and masks the rest: 张三 -> 张*.
     */
    public static String formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            builder.append("*");
        }
        return builder.toString();
    }
}
