package com.melritix.sellmachine.lib.ble;

/**
 * MAC text helpers.
 */
public class StringAndByteUtils {
    /**
     * A MAC of 12 hex digits to the colon form BluetoothDevice.getAddress() gives
     * ("a1b2c3d4e5f6" to "A1:B2:C3:D4:E5:F6").
     */
    public static String toString(String mac) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mac.length(); i += 2) {
            if (i > 0) builder.append(':');
            builder.append(mac.substring(i, Math.min(i + 2, mac.length())).toUpperCase());
        }
        return builder.toString();
    }
}
