/*
 * Little-endian conversions and byte-array helpers used to build and parse the printer's frames.
 */
package cn.quavero.gtx.util;

public class ByteUtil {

    /**
     * Converts bytes to a lowercase hex string, or null for null or empty input.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(bytes[i] & 0xff);
                if (hex.length() < 2) {
                    result.append(0);
                }
                result.append(hex);
            }
        } else {
            return null;
        }
        return result.toString();
    }

    /**
     * int to two little-endian bytes
     *
     * @param integer int
     */
    public static byte[] intToTwoBytes(int integer) {
        // Keeps only the low 16 bits, low byte first. Example: 300 (0x012C) gives {0x2C, 0x01},
        // and 70000 gives {0x70, 0x11}.
        byte[] byteNum = new byte[2];
        for (int ix = 0; ix < byteNum.length; ++ix) {
            int offset = 8 * ix;
            int value = 0xFF & (integer >> offset);
            byteNum[ix] = new Integer(value).byteValue();
        }
        return byteNum;
    }


    public static byte[] concat(final byte[]... arrays) {
        // Null arrays are skipped, so callers can pass optional sub-fields that are null.
        int count = 0;
        for (byte[] bytes : arrays) {
            if (bytes != null) {
                count += bytes.length;
            }
        }
        byte[] mergedArray = new byte[count];
        int start = 0;
        for (byte[] bytes : arrays) {
            if (bytes != null) {
                System.arraycopy(bytes, 0, mergedArray, start, bytes.length);
                start += bytes.length;
            }
        }
        return mergedArray;
    }

    public static short bytesToShort(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        // Reads bytes[0] as the low byte and bytes[1] as the high byte. Example: {0x05, 0x01}
        // gives 261. Any value with the high bit set, such as {0x00, 0x80}, comes out negative,
        // which the parsers treat as invalid. A null array gives 0.
        return (short) ((short) (bytes[0] & 0xff) | (short) ((short) (bytes[1] & 0xff) << 8));
    }

    public static long bytesToLong(byte[] bytes) {
        // Needs at least 8 bytes; bytes[0] is the least significant byte.
        return ((long) (bytes[0] & 0xff)
                | ((long) (bytes[1] & 0xff) << 8)
                | ((long) (bytes[2] & 0xff) << 16)
                | ((long) (bytes[3] & 0xff) << 24)
                | ((long) (bytes[4] & 0xff) << 32)
                | ((long) (bytes[5] & 0xff) << 40)
                | ((long) (bytes[6] & 0xff) << 48)
                | ((long) (bytes[7] & 0xff) << 56));

    }

    public static String bcdToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Stops at the first zero byte. Each byte has '0' (48) subtracted and is written
                // in hex, so ASCII digits map to themselves: {'2','4',0} gives "24". Null or empty
                // input returns null.
                int hex = bytes[i] & 0xff;
                if (hex == 0) {
                    break;
                }
                hex -= '0';//48
                result.append(Integer.toHexString(hex));
            }
        } else {
            return null;
        }
        return result.toString();
    }
}
