/*
 * Reads a byte stream from a Bluetooth socket on a background thread and splits it into frames
 * that start with HEAD_1 HEAD_2 and end with TAIL_1 TAIL_2. It checks each frame and passes the
 * byte at index 6 of command frames to a RegisterPrepareListener. setBluetoothSocket opens the
 * streams and starts ReadingThread, which joins data across reads and hands each candidate frame
 * to onDataReceived. That method checks head and tail, removes escapes, checks CRC8 and length,
 * then calls Parser to dispatch on the byte at index 7. The volatile isConnected flag is shared by
 * the caller and the thread, and cancel clears it to end the read loop.
 */
package com.syvivan.police;

import android.bluetooth.BluetoothSocket;

import com.syvivan.police.callback.RegisterPrepareListener;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RegisterLibrary {
    private BluetoothSocket bluetoothSocket;
    /**
     * Volatile because the reading thread polls it while other threads set it through
     * setBluetoothSocket and cancel.
     */
    private volatile boolean isConnected=false;
    private boolean isRigistered =false;
    private InputStream mInStream;
    private OutputStream mOutStream;
    private RegisterPrepareListener registerPrepareListener;
    //读线程
    private ReadingThread readingThread;
    //头尾个数
    private static final int headAtailNumber=4;
    //头
    private static final byte HEAD_1  = (byte) 0x5A;
    private static final byte HEAD_2  = (byte) 0x55;
    //尾
    private static final byte TAIL_1   = (byte) 0x6A;
    private static final byte TAIL_2   = (byte) 0x69;

    //通信类型
    private static final  byte COMMUNICATIONTYPE_01  = (byte) 0x01;
    private static final  byte COMMUNICATIONTYPE_F1  = (byte) 0xF1;

    ///////////////////////////////////////////////////
    //手持类型
    public static final byte PORT_AR2407 = 0x0F;
    public static final byte PORT_AR660 =  0x0D;

    /**
     * A non-null socket opens both streams and starts a new reading thread on every call. A null
     * socket only clears the flags. If getInputStream throws, mInStream stays null and no thread
     * starts.
     */
    public void setBluetoothSocket(BluetoothSocket bluetoothSocket,boolean isConnected){
        if (bluetoothSocket!=null) {
            this.bluetoothSocket = bluetoothSocket;
            this.isConnected=isConnected;

            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = bluetoothSocket.getInputStream();
                tmpOut = bluetoothSocket.getOutputStream();
            } catch (IOException e) {
                tmpIn = null;
            }

            mInStream = tmpIn;
            mOutStream = tmpOut;
            //开启线程
            if (mInStream != null) {
                readingThread = new ReadingThread();
                readingThread.start();
            }
        }else {
            this.isConnected=false;
            isRigistered = false;
        }
    }
    public void cancel() {
        // Only ends the ReadingThread loop once its current blocking read returns; the socket and
        // streams are not touched here.
        isConnected = false;
    }


    public void setRegisterPrepareListener(RegisterPrepareListener registerPrepareListener) {
        this.registerPrepareListener = registerPrepareListener;
    }

    private byte[] bytesMerger(byte[] byte_1,byte[] byte_2) {
        return Utils.bytesMerger(byte_1, byte_2);
    }
    /**
     * Takes one candidate frame of count bytes starting at index 0, and drops a frame that fails
     * any check with no callback. After unescaping, every later check uses the length count minus
     * escapeCount.
     */
    public void onDataReceived(final byte[] buffer1, int count) {
        // 一帧完整数据及其长度（count）
        if (buffer1 == null || count < headAtailNumber || count > buffer1.length) {
            return;
        }

        //先判断头尾，判断标志位，根据标志位走算法
        if(buffer1[0] == HEAD_1 && buffer1[1]==HEAD_2
                && buffer1[count-2] ==TAIL_1 && buffer1[count-1] == TAIL_2){
            //第二步，查找转义字符以及转义字符对应位
            int escapeCount = containCheck(buffer1,count);

            // A negative escapeCount rejects the frame. Zero means the received bytes are used as
            // they are, with no copy.
            if(escapeCount>=0){

                byte[] tbuffer = buffer1;
                //第三步，反转义
                if(escapeCount>0){

                    tbuffer = translationForUnlock(buffer1,count,escapeCount);
                }
                //第四步 crc8校验
                if(crc8Check(tbuffer,count-escapeCount)){
                    //第五步，数据长度校验
                    if(count-headAtailNumber-escapeCount==getSize(tbuffer)){
                        Parser(tbuffer,count-escapeCount);
                    }
                }
            }
        }
    }
    /**
     * 从第2、3字节读出数据长度
     */
    private int getSize(byte[] buffer){
        return Utils.getSize(buffer);
    }
    /**
     * The command byte is at index 7.
     */
    private void Parser(byte[] buffer, int count) {
        // Guards the read of buffer[7]. Frames with any other command value fall through the
        // switch and are ignored.
        if (count < 8 || buffer.length < 8) {
            return;
        }
        switch (buffer[7]){
            case COMMUNICATIONTYPE_01:
                //注册
                Register_REQ(buffer,count);
                break;
            case COMMUNICATIONTYPE_F1:
                //启动注册
                BootRegister_REQ(buffer, count);
                break;
        }
    }

    private int containCheck(byte[] buffer, int count) {
        return Utils.containCheck(buffer, count);
    }

    private boolean crc8Check(byte[] buffer, int count) {
        return Utils.crc8Check(buffer, count);
    }

    private byte[] translationForUnlock(byte[] buffer, int count, int escapeCount) {
        return Utils.translationForUnlock(buffer, count, escapeCount);
    }

    /**
     * registerPrepareListener is called without a null check, so setRegisterPrepareListener must
     * run before the first command frame arrives.
     */
    private void Register_REQ(byte[] buffer, int count) {
        registerPrepareListener.registerPrepare(buffer[6]);
        switch (buffer[6]){
            case PORT_AR660:
                break;
            case PORT_AR2407:
                break;
        }

    }
    //启动注册
    private void BootRegister_REQ(byte[] buffer, int count) {
        registerPrepareListener.registerPrepare(buffer[6]);
    }

    /**
     * Waits one second, then reads up to 1024 bytes at a time until isConnected is false, the
     * stream ends or read throws. bufferTemp carries an unfinished frame from one read to the
     * next, so a frame split across reads is joined before scanning.
     */
    private class ReadingThread extends Thread {

        @Override
        public void run() {
            //等注册信息
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //缓冲器
            byte[] buffer = new byte[1024];
            byte[] bufferTemp = null;

            // Keep listening to the InputStream while connected
            while (isConnected) {
                try {
                    // Read from the InputStream
                    int bytes = mInStream.read(buffer);            // Get number of bytes and message in "buffer"
                    if (bytes < 0) {
                        // 流已结束
                        break;
                    }

                    //找帧头
                    byte[] bufferReadTemp = null;
                    byte[]  bufferRead;
                    // Leftover bytes go in front of the new bytes, and bytes is raised to the
                    // merged length so the scan covers both. For example, a 3-byte leftover and a
                    // 5-byte read give an 8-byte bufferRead.
                    if(bufferTemp != null){
                        //拼接上次剩余的数据
                        bufferReadTemp = new byte[bytes];
                        System.arraycopy(buffer,0,bufferReadTemp,0,bytes);

                        bufferRead = bytesMerger(bufferTemp,bufferReadTemp);
                        bytes += bufferTemp.length;
                    }else
                    {
                        bufferRead = new byte[bytes];
                        System.arraycopy(buffer,0,bufferRead,0,bytes);
                    }

                    // Scans for HEAD_1 followed by HEAD_2; the check i != bytes-1 keeps the
                    // lookahead at i+1 inside the array.
                    for (int i = 0; i < bytes; i++) {
                        if (bufferRead[i] == HEAD_1 && i!=bytes-1) {
                            if (bufferRead[i+1] == HEAD_2){
                                // Sized so that index frameLength, written after the copy loop,
                                // fits even when the frame runs to the end of bufferRead.
                                byte[] bufferTemp2 = new byte[Math.max(1024, bytes - i + 1)];
                                int frameLength = 0;
                                int j;
                                // Copies bytes from the head until it copies a TAIL_1, or stops
                                // before the next HEAD_1. After a TAIL_1 it also places the
                                // following byte at index frameLength without counting it. For a
                                // 10-byte frame at i = 0 with TAIL_1 at index 8, frameLength
                                // becomes 9 and index 9 holds the last byte.
                                for (j = i; j < bytes-1; j++) {
                                    bufferTemp2 [frameLength] = bufferRead[j];
                                    frameLength++;
                                    //判断结束,不考虑判断协议位置
                                    if(bufferRead[j] == TAIL_1)
                                    {
                                        bufferTemp2 [frameLength] = bufferRead[j+1];
                                        break;
                                    }else if(bufferRead[j+1] == HEAD_1)
                                    {
                                        break;
                                    }
                                }
                                int lastIndex = frameLength;
                                //跳出循环说明已经找到后面的帧头或已到最后一字节
                                if(bufferTemp2[lastIndex] != TAIL_2){
                                    bufferTemp2 [lastIndex] = bufferRead[bytes-1];
                                    bufferTemp =new byte[frameLength+1];
                                    for(int n = 0;n<frameLength+1;n++){
                                        bufferTemp[n] = bufferTemp2[n];
                                    }
                                }else
                                {
                                    onDataReceived(bufferTemp2, frameLength+1);
                                    bufferTemp=null;
                                }
                                // Resumes the outer scan where copying stopped; the loop increment
                                // then moves one past it.
                                i = j;
                            }
                        }else if(bufferRead[i] == HEAD_1
                                && i==bytes-1){
                            bufferTemp = new byte[1];
                            bufferTemp[0] = bufferRead[i];
                        }
                    }
                } catch (IOException e) {
                    break;
                }
            }
        }
    }

}
