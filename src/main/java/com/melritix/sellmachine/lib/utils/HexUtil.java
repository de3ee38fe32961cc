package com.melritix.sellmachine.lib.utils;

public class HexUtil {

    /**
     * Bytes to lower-case hex, two characters a byte.
     */
    public static String encodeHexStr(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) builder.append(String.format("%02x", b & 0xff));
        return builder.toString();
    }

    /**
     * Hex text to bytes; null for text of odd length or with a non-hex character.
     */
    public static byte[] hexStr2Bytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16), low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) return null;
            bytes[i] = (byte) (high * 16 + low);
        }
        return bytes;
    }

    /**
     * Bytes to their bits, eight '0'/'1' characters a byte, highest bit first.
     */
    public static String conver2HexStr(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) builder.append(String.format("%8s", Integer.toBinaryString(b & 0xff)).replace(' ', '0'));
        return builder.toString();
    }
}
