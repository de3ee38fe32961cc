/*
 * Builds door-opening commands for a vending machine as bit masks over numbered lanes, where lane
 * n sets one bit and lanes 1 to 8 share the lowest-order byte. Each builder fills the mask one
 * byte at a time: it writes the byte as eight 0/1 characters, highest lane first, and parses that
 * string in base 2. There are three families of builder, differing in size: a 10-byte command with
 * a 3-byte mask for lanes 1 to 24, a 20-byte command with a 16-byte mask for lanes 1 to 128, and a
 * 14-byte mask for lanes 1 to 112 that is returned as a hex string through HexUtil. Within each
 * family, the single-lane, lane-list and all-lanes builders share one layout and differ only in
 * which bits they set.
 */
package com.melritix.sellmachine.lib.utils;

import com.melritix.sellmachine.lib.okhttp.bean.NotStockBean;

import java.util.List;
import java.util.Random;

/**
 * Description: 关于售卖机的开仓工具类
 */
public class SellMachineUtils {
    /**
     * 根据货道开一个
     */
    public static byte[] getOpen3Bytes(int pox) {
        // one1 holds lanes 1 to 8, one2 lanes 9 to 16 and one3 lanes 17 to 24, so any pox outside
        // 1 to 24 leaves all three zero.
        byte one3 = 0x00;
        byte one2 = 0x00;
        byte one1 = 0x00;
        StringBuilder stringBuilder = new StringBuilder();
        for (int j = 1; j < 4; j++) {
            // The inner loop walks the lanes of byte j from highest to lowest, so the first
            // character appended becomes the most significant bit. For pox 10 and j 2 it visits
            // lanes 16 down to 9 and yields "00000010", which is 2.
            for (int i = j * 8; i > (j - 1) * 8; i--) {
                if (i == pox) {
                    stringBuilder.append("1");
                } else {
                    stringBuilder.append("0");
                }
            }
            if (j == 1) {
                // Parsing eight characters in base 2 gives 0 to 255, and the byte cast turns 255
                // into -1, which is still the bit pattern 0xff.
                one1 = (byte) Integer.parseInt(stringBuilder.toString(), 2);
                stringBuilder = new StringBuilder();
            } else if (j == 2) {
                one2 = (byte) Integer.parseInt(stringBuilder.toString(), 2);
                stringBuilder = new StringBuilder();
            } else {
                one3 = (byte) Integer.parseInt(stringBuilder.toString(), 2);
                stringBuilder = new StringBuilder();
            }
        }
        Random random = new Random();
        // random.nextInt(11) puts a value from 0 to 10 in the fourth byte. The mask is written
        // highest lanes first, so pox 10 gives cb ed 26 r 02 00 02 00 00 00, where r is the random
        // byte.
        return new byte[]{(byte) 0xcb, (byte) 0xed, 0x26, (byte) random.nextInt(11), (byte) 0x02, one3, one2, one1, 0x00, 0x00};
    }

    /**
     * 根据货道列表一次开多个
     */
    public static byte[] getOpen3Bytes2(List<NotStockBean.StockBean> res) {
        byte one3 = 0x00;
        byte one2 = 0x00;
        byte one1 = 0x00;
        StringBuilder stringBuilder = new StringBuilder();
        for (int j = 1; j < 4; j++) {
            for (int i = j * 8; i > (j - 1) * 8; i--) {
                boolean isFind = false;
                // Each lane is looked up in res by a linear scan that stops at the first match.
                // Duplicate positions therefore set the bit once, positions outside 1 to 24 are
                // ignored, an empty list yields an all-zero mask, and res must not be null.
                for (NotStockBean.StockBean stockBean : res) {
                    if (i == stockBean.getPosition()) {
                        isFind = true;
                        stringBuilder.append("1");
                        break;
                    }
                }
                if (!isFind) {
                    stringBuilder.append("0");
                }
            }
            if (j == 1) {
                one1 = (byte) Integer.parseInt(stringBuilder.toString(), 2);
                stringBuilder = new StringBuilder();
            } else if (j == 2) {
                one2 = (byte) Integer.parseInt(stringBuilder.toString(), 2);
                stringBuilder = new StringBuilder();
            } else {
                one3 = (byte) Integer.parseInt(stringBuilder.toString(), 2);
                stringBuilder = new StringBuilder();
            }
        }
        Random random = new Random();
        return new byte[]{(byte) 0xcb, (byte) 0xed, 0x26, (byte) random.nextInt(11), (byte) 0x02, one3, one2, one1, 0x00, 0x00};
    }

    /**
     * 获取一个命令，一次将所有的货道开位
     */
    public static byte[] getOpenAllBytes() {
        byte one3 = 0x00;
        byte one2 = 0x00;
        byte one1 = 0x00;
        StringBuilder stringBuilder = new StringBuilder();
        for (int j = 1; j < 4; j++) {
            for (int i = j * 8; i > (j - 1) * 8; i--) {
                // Every lane bit is set, so each of the three mask bytes parses from "11111111" to
                // 0xff.
                stringBuilder.append("1");
            }
            if (j == 1) {
                one1 = (byte) Integer.parseInt(stringBuilder.toString(), 2);
                stringBuilder = new StringBuilder();
            } else if (j == 2) {
                one2 = (byte) Integer.parseInt(stringBuilder.toString(), 2);
                stringBuilder = new StringBuilder();
            } else {
                one3 = (byte) Integer.parseInt(stringBuilder.toString(), 2);
                stringBuilder = new StringBuilder();
            }
        }
        Random random = new Random();
        return new byte[]{(byte) 0xcb, (byte) 0xed, 0x26, (byte) random.nextInt(11), (byte) 0x02, one3, one2, one1, 0x00, 0x00};
    }

    /**
     * 获取一个byte,单个开
     * 指令为4个字节的头部（cb 26 随机数 01）加16个字节的货道位，最后一个字节对应1到8号货道。
     */
    public static byte[] getOpenMoreBytes(int pox) {
        StringBuilder stringBuilder = new StringBuilder();
        // tmpBype[0] holds lanes 1 to 8 and tmpBype[15] holds lanes 121 to 128, so a pox outside 1
        // to 128 sets no bit.
        byte[] tmpBype = new byte[16];
        for (int j = 1; j < 17; j++) {
            for (int i = j * 8; i > (j - 1) * 8; i--) {
                if (i == pox) {
                    stringBuilder.append("1");
                } else {
                    stringBuilder.append("0");
                }
            }
            tmpBype[j - 1] = (byte) Integer.parseInt(stringBuilder.toString(), 2);
            stringBuilder = new StringBuilder();
        }
        Random random = new Random();
        byte[] newBytes = new byte[20];
        newBytes[0] = (byte) 0xcb;
        newBytes[1] = (byte) 0x26;
        newBytes[2] = (byte) random.nextInt(11);
        newBytes[3] = (byte) 0x01;
        // The copy reverses the byte order into the last 16 slots: i 16 writes tmpBype[15] to
        // newBytes[4], and i 1 writes tmpBype[0] to newBytes[19]. For pox 9, tmpBype[1] is 0x01
        // and lands in newBytes[18].
        for (int i = tmpBype.length; i > 0; i--) {
            newBytes[newBytes.length - i] = tmpBype[i - 1];
        }
        return newBytes;
    }

    /**
     * 获取一个byte,一次将所有的货道开位
     */
    public static byte[] getOpenMoreAllBytes() {
        StringBuilder stringBuilder = new StringBuilder();
        byte[] tmpBype = new byte[16];
        for (int j = 1; j < 17; j++) {
            for (int i = j * 8; i > (j - 1) * 8; i--) {
                stringBuilder.append("1");
            }
            tmpBype[j - 1] = (byte) Integer.parseInt(stringBuilder.toString(), 2);
            stringBuilder = new StringBuilder();
        }
        Random random = new Random();

        byte[] newBytes = new byte[20];
        newBytes[0] = (byte) 0xcb;
        newBytes[1] = (byte) 0x26;
        newBytes[2] = (byte) random.nextInt(11);
        // The all-lanes command uses the same trailing 0x01 header byte as the single-lane one,
        // while the list form below uses 0x02.
        newBytes[3] = (byte) 0x01;

        for (int i = tmpBype.length; i > 0; i--) {
            newBytes[newBytes.length - i] = tmpBype[i - 1];
        }
        return newBytes;
    }

    /**
     * 获取一个byte,根据货道列表一次开多个
     * 指令为4个字节的头部（cb 26 随机数 02）加16个字节的货道位。
     */
    public static byte[] getOpenMoreBytes2(List<NotStockBean.StockBean> res) {
        StringBuilder stringBuilder = new StringBuilder();
        byte[] tmpBype = new byte[16];
        for (int j = 1; j < 17; j++) {
            for (int i = j * 8; i > (j - 1) * 8; i--) {
                boolean isFind = false;
                // This is the same lookup as in the 3-byte list form, now over lanes 1 to 128: a
                // matching position in res sets its bit and every other lane stays 0.
                for (NotStockBean.StockBean stockBean : res) {
                    if (i == stockBean.getPosition()) {
                        isFind = true;
                        stringBuilder.append("1");
                        break;
                    }
                }
                if (!isFind) {
                    stringBuilder.append("0");
                }
            }
            tmpBype[j - 1] = (byte) Integer.parseInt(stringBuilder.toString(), 2);
            stringBuilder = new StringBuilder();
        }
        Random random = new Random();
        byte[] newBytes = new byte[20];
        newBytes[0] = (byte) 0xcb;
        newBytes[1] = (byte) 0x26;
        newBytes[2] = (byte) random.nextInt(11);
        newBytes[3] = (byte) 0x02;
        for (int i = tmpBype.length; i > 0; i--) {
            newBytes[newBytes.length - i] = tmpBype[i - 1];
        }
        return newBytes;
    }

    /**
     * 根据position生成14个字节的货道位，返回十六进制字符串
     */
    public static String getGprsBytes2(int pox) {
        StringBuilder stringBuilder = new StringBuilder();
        // Lanes 1 to 112 map to 14 bytes with no header, and tmpBype[0] holds lanes 1 to 8.
        byte[] tmpBype = new byte[14];
        for (int j = 1; j < 15; j++) {
            for (int i = j * 8; i > (j - 1) * 8; i--) {
                if (i == pox) {
                    stringBuilder.append("1");
                } else {
                    stringBuilder.append("0");
                }
            }
            tmpBype[j - 1] = (byte) Integer.parseInt(stringBuilder.toString(), 2);
            stringBuilder = new StringBuilder();
        }
        byte[] newBytes = new byte[14];
        // After the reversal the last byte holds lanes 1 to 8, so pox 1 gives thirteen zero bytes
        // followed by 0x01 before hex encoding.
        for (int i = tmpBype.length; i > 0; i--) {
            newBytes[newBytes.length - i] = tmpBype[i - 1];
        }
        return HexUtil.encodeHexStr(newBytes);
    }

    /**
     * 根据货道列表生成14个字节的货道位，返回十六进制字符串
     */
    public static String getGprsBytesAll2(List<NotStockBean.StockBean> res) {
        StringBuilder stringBuilder = new StringBuilder();
        byte[] tmpBype = new byte[14];
        for (int j = 1; j < 15; j++) {
            for (int i = j * 8; i > (j - 1) * 8; i--) {
                boolean isFind = false;
                // As in the other list forms, positions in res outside 1 to 112 set nothing and an
                // empty res gives an all-zero mask.
                for (NotStockBean.StockBean stockBean : res) {
                    if (i == stockBean.getPosition()) {
                        isFind = true;
                        stringBuilder.append("1");
                        break;
                    }
                }
                if (!isFind) {
                    stringBuilder.append("0");
                }
            }
            tmpBype[j - 1] = (byte) Integer.parseInt(stringBuilder.toString(), 2);
            stringBuilder = new StringBuilder();
        }
        byte[] newBytes = new byte[14];
        for (int i = tmpBype.length; i > 0; i--) {
            newBytes[newBytes.length - i] = tmpBype[i - 1];
        }
        return HexUtil.encodeHexStr(newBytes);
    }

    /**
     * 一次全开
     */
    public static String getGprsBytesAll2() {
        StringBuilder stringBuilder = new StringBuilder();
        byte[] tmpBype = new byte[14];
        for (int j = 1; j < 15; j++) {
            for (int i = j * 8; i > (j - 1) * 8; i--) {
                // With every bit set, all 14 bytes are 0xff.
                stringBuilder.append("1");
            }
            tmpBype[j - 1] = (byte) Integer.parseInt(stringBuilder.toString(), 2);
            stringBuilder = new StringBuilder();
        }

        byte[] newBytes = new byte[14];
        for (int i = tmpBype.length; i > 0; i--) {
            newBytes[newBytes.length - i] = tmpBype[i - 1];
        }

        return HexUtil.encodeHexStr(newBytes);
    }
}
