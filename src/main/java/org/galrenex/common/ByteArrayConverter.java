/*
 * Decodes big-endian bytes into ints and shorts, and splits eight-byte or four-byte arrays into
 * two values. Each method rejects a wrong array length with IllegalArgumentException.
 */
package org.galrenex.common;

public class ByteArrayConverter {
    public static int byteArrayToInt(byte[] bytes) {
        if (bytes.length != 4) {
            throw new IllegalArgumentException("输入的 byte 数组长度必须为 4");
        }

        // Masking each byte with 0xFF stops sign extension, so {0x00,0x00,0x01,0xFF} gives 511. A
        // leading byte of 0x80 or more still yields a negative int.
        return ((bytes[0] & 0xFF) << 24) |
                ((bytes[1] & 0xFF) << 16) |
                ((bytes[2] & 0xFF) << 8) |
                (bytes[3] & 0xFF);
    }

    public static int[] byteArray8ToInts(byte[] bytes) {
        if (bytes.length != 8) {
            throw new IllegalArgumentException("输入的 byte 数组长度必须为 8");
        }

        // Each half is copied out on its own so it can pass the four-byte length check in
        // byteArrayToInt.
        byte[] firstFourBytes = new byte[4];
        byte[] secondFourBytes = new byte[4];
        System.arraycopy(bytes, 0, firstFourBytes, 0, 4);
        System.arraycopy(bytes, 4, secondFourBytes, 0, 4);

        int firstInt = byteArrayToInt(firstFourBytes);
        int secondInt = byteArrayToInt(secondFourBytes);

        return new int[]{firstInt, secondInt};
    }

    public static short byteArrayToShort(byte[] bytes) {
        if (bytes.length != 2) {
            throw new IllegalArgumentException("输入的 byte 数组长度必须为 2");
        }

        // The cast keeps the top bit as the sign, so {0xFF,0xFE} gives -2.
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    public static short[] byteArray4ToShorts(byte[] bytes) {
        if (bytes.length != 4) {
            throw new IllegalArgumentException("输入的 byte 数组长度必须为 4");
        }

        byte[] firstTwoBytes = new byte[2];
        byte[] secondTwoBytes = new byte[2];
        System.arraycopy(bytes, 0, firstTwoBytes, 0, 2);
        System.arraycopy(bytes, 2, secondTwoBytes, 0, 2);

        short firstShort = byteArrayToShort(firstTwoBytes);
        short secondShort = byteArrayToShort(secondTwoBytes);

        return new short[]{firstShort, secondShort};
    }
}
