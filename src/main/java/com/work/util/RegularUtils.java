package com.work.util;

import java.util.regex.Pattern;

public class RegularUtils {
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}|0\\d{9}");

    /**
     * A Chinese mobile number (11 digits from 1) or a Thai one (10 digits from 0).
     */
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && MOBILE.matcher(input).matches();
    }
}
