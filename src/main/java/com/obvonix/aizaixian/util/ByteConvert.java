/*
 * Static converters between numbers and big-endian byte arrays, plus packing of coordinates, dates
 * and times into bytes. It also decodes strings in a given charset. Paired methods such as
 * getBytesByLB and getLBByBytes use the same layout, so changing one side means changing the
 * other.
 */
package com.obvonix.aizaixian.util;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * @ClassName: ByteConvert
 * @Description: 数据类型转换工具类
 */

public class ByteConvert {

    private static final String TAG = "com.obvonix.aizaixian.util.ByteConvert";

    private ByteConvert() {

    }

    /**
     * @param n
     *            无符号short最大可显示 65535
     * @return byte[]
     */
    public static byte[] ushortToBytes(int n) {

        // High byte comes first, and bits above 16 are dropped. 0x1234 becomes {0x12, 0x34}, and
        // 70000 (0x11170) becomes {0x11, 0x70}.
        byte[] b = new byte[2];
        b[1] = (byte) (n & 0xff);
        b[0] = (byte) (n >> 8 & 0xff);

        return b;
    }

    /**
     * 将经纬度转换成字节
     *
     * @param lb
     *            经度或纬度
     * @return
     */
    public static byte[] getBytesByLB(double lb) {
        // 取六位小数,不足补零
        DecimalFormat df = new DecimalFormat("000.000000");
        // The pattern fixes three integer digits and six decimals. For example, 116.397128 formats
        // to "116.397128", stored as 116, 39, 71, 28.
        String tmp = df.format(lb);

        // 构建结果列表
        byte[] ret = new byte[4];
        short d = Short.parseShort(tmp.substring(0, 3));
        byte[] d_bytes = shortToBytes(d);
        // Only the low byte of the degrees is kept. getLBByBytes reads it unsigned, so values up
        // to 255 round-trip.
        ret[0] = d_bytes[1];
        ret[1] = Byte.parseByte(tmp.substring(4, 6));
        ret[2] = Byte.parseByte(tmp.substring(6, 8));
        ret[3] = Byte.parseByte(tmp.substring(8, 10));
        return ret;
    }

    /**
     * @param n
     *            short最大为 32767(0111 1111 1111 1111)
     * @return byte[]
     */
    public static byte[] shortToBytes(short n) {

        byte[] b = new byte[2];
        b[1] = (byte) (n & 0xff);
        b[0] = (byte) (n >> 8 & 0xff);

        return b;
    }

    /**
     * @param n
     *            无符号byte最大可显示 255
     * @param array
     * @param offset
     *            array坐标偏移量
     * @return none
     */
    public static void ubyteToBytes(int n, byte[] array, int offset) {

        // Keeps only the low 8 bits, so 300 is stored as 44.
        array[offset] = (byte) (n & 0xff);
    }

    /**
     * @param array
     * @param offset
     *            array坐标偏移量
     * @return int
     */
    public static int bytesToUbyte(byte[] array, int offset) {

        // Masking turns the signed byte into 0..255, so (byte) 0xF0 reads as 240.
        return array[offset] & 0xff;
    }

    /**
     * 把两个字节按高位在前转换成无符号 int，例如 byte[] = {0x00,0xff} 得到 255
     *
     * @param b
     *            byte[] 数据
     * @param offset
     *            array坐标偏移量
     * @return int
     */
    public static int bytesToUshort(byte[] b, int offset) {

        return (b[offset] & 0xff) << 8 | b[offset + 1] & 0xff;
    }

    /**
     * @param array
     * @return int
     */
    public static int bytesToUbyte(byte[] array) {

        return array[0] & 0xff;
    }

    /**
     * @param data
     * @return String
     */
    public static String getDateByBytes(byte[] data) {
        String returnValue = "";
        // Bytes are added as signed values. A year byte of 5 becomes 2005, and day and month are
        // zero-padded to two digits.
        returnValue += (data[0] + 2000) + "-";
        returnValue += padLeft(data[1], 2, '0') + "-";
        returnValue += padLeft(data[2], 2, '0');
        return returnValue;
    }

    /**
     * @param data
     * @return String
     */
    public static String getTimeByBytes(byte[] data) {
        String returnValue = "";
        returnValue += padLeft(data[0], 2, '0') + ":";
        returnValue += padLeft(data[1], 2, '0') + ":";
        returnValue += padLeft(data[2], 2, '0');
        return returnValue;
    }

    /**
     * 获取经纬度
     *
     * @param data
     * @return
     */
    public static double getLBByBytes(byte[] data) {
        byte[] bs = new byte[2];
        bs[1] = data[0];
        short d = bytesToShort(bs);
        // Rebuilds the value from the four bytes of getBytesByLB: 116 + 39/100 + 71/10000 +
        // 28/1000000 = 116.397128.
        return d + (data[1] / 100.0) + (data[2] / 10000.0) + (data[3] / 1000000.0);
    }

    /**
     * @param b
     * @return short
     */
    public static short bytesToShort(byte[] b) {

        // Big-endian and signed: {0xFF, 0xFE} gives -2.
        return (short) (b[1] & 0xff | (b[0] & 0xff) << 8);
    }

    /**
     * @param b
     * @param offset
     *            array坐标偏移量
     * @return short
     */
    public static short bytesToShort(byte[] b, int offset) {

        return (short) (b[offset + 1] & 0xff | (b[offset] & 0xff) << 8);
    }

    /**
     * @param array
     * @return String
     */
    public static String bytesToGB2312String(byte[] array) {

        return bytesToString(array, "GB2312");
    }

    /**
     * @param array
     * @param offset
     *            array坐标偏移量
     * @param byteCount
     *            字符串字节长度
     * @return String
     */
    public static String bytesToGB2312String(byte[] array, int offset, int byteCount) {

        return bytesToString(array, offset, byteCount, "GB2312");
    }

    /**
     * @param array
     * @param charsetName
     * @return String
     */
    public static String bytesToString(byte[] array, String charsetName) {

        String result = "";
        try {
            // An unsupported charset is logged and an empty string is returned, never null.
            result = new String(array, charsetName);
        } catch (UnsupportedEncodingException e) {

            CommonUtils.printLogInfo(TAG, "bytesToString", e.getMessage());
        }

        return result;
    }

    /**
     * @param array
     * @param offset
     *            array坐标偏移量
     * @param byteCount
     *            字符串字节长度
     * @param charsetName
     * @return String
     */
    public static String bytesToString(byte[] array, int offset, int byteCount, String charsetName) {

        String result = "";
        try {
            result = new String(array, offset, byteCount, charsetName);
        } catch (UnsupportedEncodingException e) {

            CommonUtils.printLogInfo(TAG, "bytesToString", e.getMessage());
        }

        return result;
    }

    /**
     * Prepends paddingChar until the text reaches totalWidth; longer text is returned unchanged. 7
     * becomes "07", while -5 stays "-5" because it is already two characters.
     */
    private static String padLeft(Object source, int totalWidth, char paddingChar) {
        String returnValue = String.valueOf(source);
        int padLen = totalWidth - returnValue.length();
        if (padLen > 0) {
            for (int i = 0; i < padLen; i++) {
                returnValue = paddingChar + returnValue;
            }
        }
        return returnValue;
    }
}
