/*
 * Holds the head, sequence, port, type, optional body and tail bytes of one frame, set only by the
 * constructors. getData8Check serializes them into one byte array with a big-endian length field,
 * followed by a CRC8 check byte from Crc8Check placed just before the two tail bytes.
 */
package com.syvivan.police.parsinglibrary.base.frame;

import com.syvivan.police.Crc8Check;

public class BaseFrame {
    private byte HEAD_1;
    private byte HEAD_2;
    private byte SEQ_1;
    private byte SEQ_2;
    private byte PORT;
    private byte COMMUNICATIONTYPE;
    private byte TAIL_1;
    private byte TAIL_2;
    private byte[] BODY;

    public BaseFrame(byte HEAD_1, byte HEAD_2, byte SEQ_1, byte SEQ_2, byte PORT, byte COMMUNICATIONTYPE, byte TAIL_1, byte TAIL_2) {
        this.HEAD_1 = HEAD_1;
        this.HEAD_2 = HEAD_2;
        this.SEQ_1 = SEQ_1;
        this.SEQ_2 = SEQ_2;
        this.PORT = PORT;
        this.COMMUNICATIONTYPE = COMMUNICATIONTYPE;
        this.TAIL_1 = TAIL_1;
        this.TAIL_2 = TAIL_2;
    }

    /**
     * The body array is stored by reference, not copied, so later changes to it change what
     * getData8Check emits. A null body is allowed and gives an empty body section.
     */
    public BaseFrame(byte HEAD_1, byte HEAD_2, byte SEQ_1, byte SEQ_2, byte PORT, byte COMMUNICATIONTYPE, byte[] BODY, byte TAIL_1, byte TAIL_2) {
        this(HEAD_1, HEAD_2, SEQ_1, SEQ_2, PORT, COMMUNICATIONTYPE, TAIL_1, TAIL_2);
        this.BODY = BODY;
    }

    public byte getHEAD_1() {
        return HEAD_1;
    }

    public byte getHEAD_2() {
        return HEAD_2;
    }

    public byte getSEQ_1() {
        return SEQ_1;
    }

    public byte getSEQ_2() {
        return SEQ_2;
    }

    public byte getPORT() {
        return PORT;
    }

    public byte getCOMMUNICATIONTYPE() {
        return COMMUNICATIONTYPE;
    }

    public byte[] getBODY() {
        return BODY;
    }

    public byte getTAIL_1() {
        return TAIL_1;
    }

    public byte getTAIL_2() {
        return TAIL_2;
    }

    public byte[] getData8Check() {
        int bodyLength;
        if (getBODY() == null) {
            bodyLength = 0;
        } else {
            bodyLength = getBODY().length;
        }

        // The layout is 2 head, 2 length, 2 seq, port, type, body, check, 2 tail, so a 3-byte body
        // gives a 14-byte frame and a null body gives 11.
        byte[] b = new byte[bodyLength + 11];

        // The length counts the bytes after the length field (seq 2 + port + type + body + check +
        // tail 2 = body + 7), high byte first. For example, a 3-byte body gives 10, written as
        // 0x00 0x0A. Only the low 16 bits are kept.
        byte[] frameLength = {(byte) ((bodyLength + 7 & 0xff00) >> 8), (byte) ((bodyLength + 7) & 0xff)};

        b[0] = getHEAD_1();
        b[1] = getHEAD_2();
        b[2] = frameLength[0];
        b[3] = frameLength[1];

        b[4] = getSEQ_1();
        b[5] = getSEQ_2();
        b[6] = getPORT();
        b[7] = getCOMMUNICATIONTYPE();

        for (int i = 0; i < bodyLength; i++) {
            b[i + 8] = getBODY()[i];
        }

        // CRC8 covers everything before the check byte
        byte[] crc8data = new byte[bodyLength + 8];
        System.arraycopy(b, 0, crc8data, 0, bodyLength + 8);

        byte check = Crc8Check.calcCrc8(crc8data);

        b[b.length - 3] = check;
        b[b.length - 2] = getTAIL_1();
        b[b.length - 1] = getTAIL_2();

        return b;

    }


}
