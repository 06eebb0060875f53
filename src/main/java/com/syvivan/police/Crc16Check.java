package com.syvivan.police;

/**
 * CRC16 (polynomial 0x8005 reflected, initial value 0xFFFF) over firmware data.
 */
public class Crc16Check {

    /**
     * The two CRC bytes, high byte first.
     */
    public byte[] crc16Bytes(byte[] data) {
        // 0xA001 is 0x8005 reflected: bits are shifted out least significant first. Empty data
        // leaves the initial value, FF FF.
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}
