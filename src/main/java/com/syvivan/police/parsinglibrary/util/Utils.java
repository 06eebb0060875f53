package com.syvivan.police.parsinglibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.syvivan.police.Crc8Check;
import com.syvivan.police.R;
import com.syvivan.police.SdcardOpera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * The frame rules shared by the reading threads and the request builders, and the helpers that
 * set the shared state in Constant.
 */
public class Utils {

    /**
     * Counts escape markers between the head and the tail. Returns -1 if any marker is followed by
     * a byte that is not a valid escape partner.
     */
    public static int containCheck(byte[] buffer, int count) {
        int num = 0;
        // Skips the two head bytes and the two tail bytes. A marker just before the tail is
        // checked against the first tail byte. Example: body 01 99 A5 02 gives 1, and 01 99 99
        // gives -1.
        for (int i = 2; i < count - 2; i++) {
            if (buffer[i] == Constant.SPECIAL_99) {
                num += 1;
                //下一位是否合法
                if (buffer[i + 1] != Constant.SPECIAL_A5 && buffer[i + 1] != Constant.SPECIAL_66 && buffer[i + 1] != Constant.SPECIAL_95) {
                    return -1;
                }
            }
        }
        return num;
    }

    /**
     * Collapses each escape pair into one byte: 99 A5 to 5A, 99 66 to 99 and 99 95 to 6A. The
     * output is shorter than the input by escapeCount.
     */
    public static byte[] translationForUnlock(byte[] buffer, int count, int escapeCount) {
        // escapeCount must be the containCheck count for this buffer. Otherwise the reads run past
        // the escaped data or stop short. Example: 9 bytes with 2 pairs give 7.
        byte[] tbuffer = new byte[count - escapeCount];
        int srcIndex = 0;
        for (int i = 0; i < count - escapeCount; i++) {
            tbuffer[i] = buffer[srcIndex];
            if (buffer[srcIndex] == Constant.SPECIAL_99) {
                if (buffer[srcIndex + 1] == Constant.SPECIAL_A5) {
                    tbuffer[i] = Constant.SPECIAL_5A;
                    srcIndex++;
                } else if (buffer[srcIndex + 1] == Constant.SPECIAL_66) {
                    tbuffer[i] = Constant.SPECIAL_99;
                    srcIndex++;
                } else if (buffer[srcIndex + 1] == Constant.SPECIAL_95) {
                    tbuffer[i] = Constant.SPECIAL_6A;
                    srcIndex++;
                }
            }
            srcIndex++;
        }
        return tbuffer;
    }

    /**
     * The CRC sits third from the end, just before the two tail bytes, and covers every byte
     * before it, head included.
     */
    public static boolean crc8Check(byte[] buffer, int count) {
        // Needs count of at least 3. Example: with count 10, the CRC covers bytes 0 to 6 and is
        // compared with byte 7.
        byte[] crc8data = new byte[count - 3];
        System.arraycopy(buffer, 0, crc8data, 0, count - 3);
        return Crc8Check.calcCrc8(crc8data) == buffer[count - 3];
    }

    /**
     * 从第2、3字节读出数据长度
     */
    public static int getSize(byte[] buffer) {
        // Big-endian. The masks stop sign extension: 01 02 gives 258, and FF FF gives 65535, not
        // -1.
        return ((buffer[2] & 0xFF) << 8) | (buffer[3] & 0xFF);
    }

    public static byte[] bytesMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * Escapes a built frame between its head and its tail (5A to 99 A5, 6A to 99 95, 99 to 99 66)
     * and writes it whole.
     */
    public static void writeComplete(byte[] frame, OutputStream out) {
        // Twice the length covers the worst case where every body byte needs escaping. Head and
        // tail go out as they are.
        byte[] escaped = new byte[frame.length * 2];
        int n = 0;
        escaped[n++] = frame[0];
        escaped[n++] = frame[1];
        for (int i = 2; i < frame.length - 2; i++) {
            if (frame[i] == Constant.SPECIAL_5A) {
                escaped[n++] = Constant.SPECIAL_99;
                escaped[n++] = Constant.SPECIAL_A5;
            } else if (frame[i] == Constant.SPECIAL_6A) {
                escaped[n++] = Constant.SPECIAL_99;
                escaped[n++] = Constant.SPECIAL_95;
            } else if (frame[i] == Constant.SPECIAL_99) {
                escaped[n++] = Constant.SPECIAL_99;
                escaped[n++] = Constant.SPECIAL_66;
            } else {
                escaped[n++] = frame[i];
            }
        }
        escaped[n++] = frame[frame.length - 2];
        escaped[n++] = frame[frame.length - 1];
        try {
            // Locking on the stream keeps frames written by different threads from interleaving.
            synchronized (out) {
                out.write(escaped, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // A failed write is only logged; the caller is not told.
            Log.i("boot", "写入失败:" + e);
        }
    }

    public static byte[] getDefaultSeq() {
        return getSeq(0);
    }

    /**
     * The sequence number as two bytes, high byte first.
     */
    public static byte[] getSeq(int seq) {
        // Only the low 16 bits are kept: 258 gives 01 02, and 65536 gives 00 00.
        return new byte[]{(byte) (seq >> 8), (byte) seq};
    }

    public static byte[] hexStr2Bytes(String hex) {
        // An odd-length string loses its last character. A non-hex pair throws
        // NumberFormatException. "0A1B" gives 0A 1B.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The firmware length as four bytes, high byte first.
     */
    public static byte[] getFirmwareLength(int length) {
        // Example: 70000 gives 00 01 11 70.
        return new byte[]{(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length};
    }

    public static byte[] getByte(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public static void printData(String title, byte[] data) {
        StringBuilder hex = new StringBuilder(title);
        for (byte b : data) {
            // Bytes print unpadded, so 0x0A appears as "a".
            hex.append(' ').append(Integer.toHexString(b & 0xFF));
        }
        Log.i("boot", hex.toString());
    }

    /**
     * Splits the codes into two feature libraries: H holds the first half of the list, L the
     * rest. Each is a count byte, then every code as a length byte and its ASCII characters.
     */
    public static HashMap<String, byte[]> getFeature(String[] codes) {
        // H gets the larger half when the count is odd: 5 codes give H 3 and L 2, and 1 code
        // leaves L as just a zero count. {"AB","C"} gives H = 01 02 41 42 and L = 01 01 43.
        int half = (codes.length + 1) / 2;
        HashMap<String, byte[]> feature = new HashMap<>();
        feature.put("H", featureLibrary(codes, 0, half));
        feature.put("L", featureLibrary(codes, half, codes.length));
        return feature;
    }

    private static byte[] featureLibrary(String[] codes, int from, int to) {
        ByteArrayOutputStream library = new ByteArrayOutputStream();
        // write(int) keeps only the low 8 bits, so more than 255 codes in a half, or a code over
        // 255 bytes, wraps around.
        library.write(to - from);
        for (int i = from; i < to; i++) {
            // Characters outside ASCII are encoded as '?'.
            byte[] code = codes[i].getBytes(StandardCharsets.US_ASCII);
            library.write(code.length);
            library.write(code, 0, code.length);
        }
        return library.toByteArray();
    }

    /**
     * Saves a base64 image under the images folder; false when it can't be decoded or written.
     */
    public static boolean GenerateImage(String base64, String fileName) {
        new File(SdcardOpera.AR_IMAGES).mkdirs();
        // An existing file of the same name is overwritten. Invalid base64 makes Base64.decode
        // throw IllegalArgumentException, which gives false.
        try (FileOutputStream out = new FileOutputStream(new File(SdcardOpera.AR_IMAGES, fileName))) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * While no socket is connected, toasts so and answers true: the device command is not sent.
     */
    public static boolean showOperError(final Context context) {
        if (Constant.isConnected) {
            return false;
        }
        // Posted to the main looper because a Toast has to be shown from there, while callers may
        // be on other threads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.bluetooth_is_not_connected, Toast.LENGTH_SHORT).show();
            }
        });
        return true;
    }

    /**
     * Tells a set FirmwareUpdateListener of a failed update, with the text of its error code.
     */
    public static void firmwareUpdateListener(CallBackListener callBackListener, String code) {
        if (callBackListener.getFirmwareUpdateListener() != null) {
            // code must be a decimal number, or Integer.parseInt throws NumberFormatException.
            // Nothing is reported while no FirmwareUpdateListener is set.
            callBackListener.getFirmwareUpdateListener().isUpdateResult(0, 0, false,
                    Constant.errorResp.get(Integer.parseInt(code)));
        }
    }

    public static void resetKeepTime() {
        Constant.keepTime = 0;
    }

    public static void setRegisterFlagStart() {
        Constant.isRigistered = true;
    }

    public static void setRegisterFlagStop() {
        Constant.isRigistered = false;
    }

    public static void setFirmWareUpdatingStart() {
        Constant.isFirmwareUpdateing = true;
    }

    public static void setFirmWareUpdatingEnd() {
        Constant.isFirmwareUpdateing = false;
    }
}
