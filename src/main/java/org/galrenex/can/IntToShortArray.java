/*
 * Splits an int into two shorts, high half first: 0x12345678 gives {0x1234, 0x5678}; halves above
 * 0x7FFF come out negative.
 */
package org.galrenex.can;

public class IntToShortArray {
    public static short[] intToShortArrayBigEndian(int value) {
        short[] result = new short[2];
        // 大端字节序：高位在前
        result[0] = (short) (value >> 16);     // 高16位
        result[1] = (short) (value & 0xFFFF);  // 低16位
        return result;
    }

}
