/*
 * Reads the Bluetooth input stream in a loop and cuts the byte stream into frames bounded by the
 * Constant head and tail pairs. Bytes left after the last complete frame are carried into the next
 * read, so a frame split across reads is rebuilt. Each frame is checked for its bounds, with
 * Utils.containCheck, CRC8 and a length field, before it is passed to the ReadingParser.
 */
package com.syvivan.police.parsinglibrary.base.action;

import android.util.Log;

import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.IOException;
import java.io.InputStream;

public class ReadingThread extends Thread{
    private InputStream mInStream;
    private ReadingParser parser;

    public ReadingThread(InputStream inputStream,ReadingParser parser) {
        this.mInStream = inputStream;
        this.parser = parser;
    }

    private void onDataReceived(byte buffer[], int size) {
        // Frames cut by sendByte always start with the head pair and end with the tail pair, so
        // this guard only rejects frames from other callers.
        if ((buffer[0] != Constant.HEAD_1) || (buffer[1] != Constant.HEAD_2) || (buffer[size - 2] != Constant.TAIL_1) || (buffer[size - 1] != Constant.TAIL_2)) {
            return;
        }

        // A negative index drops the frame. A positive one replaces it with the translated buffer
        // and shortens the effective length by that index. For example, size 20 with index 2
        // checks the CRC over 18 bytes and accepts the frame only if 18 - headAtailNumber equals
        // Utils.getSize(tbuffer).
        int containIndex = Utils.containCheck(buffer, size);
        if (containIndex >= 0) {
            byte tbuffer[] = new byte[size - containIndex];
            if (containIndex > 0) {
                tbuffer = Utils.translationForUnlock(buffer, size, containIndex);
            } else {
                tbuffer = buffer;
            }

            if (Utils.crc8Check(tbuffer, size - containIndex)) {
                if ((size - Constant.headAtailNumber - containIndex) == Utils.getSize(tbuffer)) {

                    parser.Parser(tbuffer, size - containIndex);
                }
            }

        }
    }

    public byte[] sendByte(byte[] tempBytes) {
        int nHead_1 = -1;
        int nHead_2 = -1;
        int nTail_1 = -1;
        int nTail_2 = -1;
        byte[] tempCompleteBytes;//完整包
        byte[] subTempBytes;
        if (tempBytes == null || tempBytes.length == 0) {
            return null;
        }

        // The scan stops at the first tail after a head, and the last head seen before it marks
        // the frame start. Bytes before that head, a tail with no head among them, are discarded.
        for (int i = 0; i < tempBytes.length - 1; i++) {
            if ((tempBytes[i] == Constant.HEAD_1) && (tempBytes[i + 1] == Constant.HEAD_2)) {
                nHead_1 = i;
                nHead_2 = i + 1;
            }
            if ((nHead_1 != -1) && (tempBytes[i] == Constant.TAIL_1) && (tempBytes[i + 1] == Constant.TAIL_2)) {
                nTail_1 = i;
                nTail_2 = i + 1;
                break;
            }
        }
        // Worked case: H1 H2 x T1 T2 y yields frame H1 H2 x T1 T2. The remaining y is then scanned
        // recursively; it has no head, so it is returned as leftover. Any input without a complete
        // frame is returned whole, and null means nothing is left over.
        if ((nHead_1 != -1) && (nHead_2 != -1) && (nTail_1 != -1) && (nTail_2 != -1)) {
            tempCompleteBytes = new byte[nTail_2 - nHead_1 + 1];
            System.arraycopy(tempBytes, nHead_1, tempCompleteBytes, 0, nTail_2 - nHead_1 + 1);
            onDataReceived(tempCompleteBytes, nTail_2 - nHead_1 + 1);
            if (tempBytes.length > nTail_2 + 1) {
                subTempBytes = new byte[tempBytes.length - nTail_2 - 1];
                System.arraycopy(tempBytes, nTail_2 + 1, subTempBytes, 0, subTempBytes.length);
                return sendByte(subTempBytes);
            } else {
                return null;
            }
        } else {
            Utils.printData("moot  发送完后剩余的数据", tempBytes);
            return tempBytes;
        }
    }

    @Override
    public void run() {

        try {
            // A one-second delay before the first read; an interrupt here is only logged, and
            // reading still starts.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        byte[] bufferRead = new byte[1024];
        int size;

        byte[] tempBuffer = null;
        // cancel clears Constant.isConnected and closes the socket, so the loop stops either at
        // this test or through the read's IOException.
        while (Constant.isConnected) {
            try {
                if (mInStream == null) {
                    Log.i("boot", "mInsteam 为空");
                    continue;
                }
                size = mInStream.read(bufferRead);
                if (size < 0) {
                    // 流已结束
                    break;
                }

                byte[] tempBytes = new byte[size];
                System.arraycopy(bufferRead, 0, tempBytes, 0, tempBytes.length);
                if (tempBuffer != null && tempBuffer.length != 0) {
                    // Leftover bytes go in front of the new data, so a frame that straddles two
                    // reads is scanned as one.
                    tempBytes = Utils.bytesMerger(tempBuffer, tempBytes);//合并上一次剩余的数据
                }

                tempBuffer = sendByte(tempBytes);

            } catch (IOException e) {
                // The socket is closed or lost: every further read would fail the same way.
                e.printStackTrace();
                break;
            }
        }
    }

}
