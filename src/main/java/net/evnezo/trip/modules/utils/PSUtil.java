package net.evnezo.trip.modules.utils;

/**
 * Password rule: at least 8 characters with an upper case letter, a lower case letter and a
 * special character.
 */
public class PSUtil {

    public static boolean isPasswordValid(String password) {
        return password.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*[^a-zA-Z0-9\\s]).{8,}$");
    }
}
