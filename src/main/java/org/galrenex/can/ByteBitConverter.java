/*
 * Reverses the bit order inside each byte and back again: bytesToBits writes input bit 7 to output
 * bit 0, and so on, into an array the same length as the input. bitsToBytes undoes that mapping
 * for the first originalLength bytes. CanPDU uses bytesToBits to pack coil values into a
 * write-multiple-coils PDU.
 */
package org.galrenex.can;

/**
 * ByteBitConverter
 *
 * @Description: 将字节数组转换为位数组，并根据需要将其压缩为字节数组。
 */

public class ByteBitConverter {
    public static byte[] bytesToBits(byte[] bytes) {
        // 计算需要的字节数来存储位
        int bitCount = bytes.length * 8;
        // bitCount is always a multiple of 8, so this equals bytes.length, and an empty input
        // gives an empty result.
        int compressedLength = (bitCount + 7) / 8; // 向上取整到完整字节
        byte[] compressedBytes = new byte[compressedLength];
        int bitIndex = 0;

        for (byte b : bytes) {
            // Each source bit lands at the mirrored position, e.g. 0x01 becomes 0x80 and 0x03
            // becomes 0xC0.
            for (int i = 7; i >= 0; i--) { // 按 MSB 到 LSB 顺序处理
                int byteIndex = bitIndex / 8;
                int innerBitIndex = bitIndex % 8;
                if ((b & (1 << i)) != 0) { // 检查当前位是否为 1
                    compressedBytes[byteIndex] |= (1 << innerBitIndex); // 将位设置到压缩字节中
                }
                bitIndex++;
            }
        }
        return compressedBytes;
    }

    /**
     * compressedBytes must hold at least originalLength bytes or the indexing throws; 0x80 maps
     * back to 0x01.
     */
    public static byte[] bitsToBytes(byte[] compressedBytes, int originalLength) {
        byte[] originalBytes = new byte[originalLength];
        int bitIndex = 0;

        for (int i = 0; i < originalLength; i++) {
            byte currentByte = 0;
            for (int j = 7; j >= 0; j--) {
                int byteIndex = bitIndex / 8;
                int innerBitIndex = bitIndex % 8;
                if ((compressedBytes[byteIndex] & (1 << innerBitIndex)) != 0) {
                    currentByte |= (1 << j); // 将位设置到原字节中
                }
                bitIndex++;
            }
            originalBytes[i] = currentByte;
        }
        return originalBytes;
    }

    // 将字节数组转换为十六进制字符串，每个字节以空格分隔
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Gives e.g. "01 FF " for {0x01, -1}, with a space after every byte; an empty array
            // gives an empty string.
            sb.append(String.format("%02X ", b));
        }
        return sb.toString();
    }
}
