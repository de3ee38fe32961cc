package com.android.lib.utils;

import android.text.TextUtils;

public class TelNumMatch {
    /**
     * A mainland mobile number: 11 digits starting with 1 and then 3 to 9.
     */
    public static boolean isValidPhoneNumber(String number) {
        return !TextUtils.isEmpty(number) && number.matches("1[3-9]\\d{9}");
    }
}
