/*
 * Checks how stream bytes become frames. Frames from AR660Frame are escaped by Utils.writeComplete
 * and piped into a ReadingThread whose ReadingParser is replaced by one that queues each frame it
 * gets; the tests then assert which frames arrive. The cases are noise, a frame split over two
 * reads, a corrupted CRC, a wrong length field and the end of the stream. RegisterLibrary is also
 * checked to report the port of a register frame and of no other frame. The static
 * Constant.isConnected flag is raised before a reader thread starts and lowered after each test.
 */
package com.syvivan.police;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syvivan.police.parsinglibrary.ar660.frame.AR660Frame;
import com.syvivan.police.parsinglibrary.base.action.ReadingParser;
import com.syvivan.police.parsinglibrary.base.action.ReadingThread;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {
    /**
     * Frames the parser received, trimmed to their size; tests poll with a timeout because parsing
     * runs on the reader thread.
     */
    private final BlockingQueue<byte[]> parsed = new LinkedBlockingQueue<>();
    /**
     * Throwables that escape the reader thread; the end-of-stream test expects this list to stay
     * empty.
     */
    private final List<Throwable> failures = new ArrayList<>();
    private ReadingThread reading;

    @After
    public void stopReading() {
        Constant.isConnected = false;
    }

    private static byte[] written(byte[] frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Gives the bytes as they go on the wire, escaping included, so tests can feed them to a
        // reader or compare lengths.
        Utils.writeComplete(frame, out);
        return out.toByteArray();
    }

    /** Feeds the bytes to a ReadingThread and answers the frames its parser got within the wait. */
    private PipedOutputStream startReading() throws Exception {
        PipedOutputStream feeder = new PipedOutputStream();
        // The pipe holds 4096 bytes; each test here writes far less, so the writes do not wait on
        // the reader.
        PipedInputStream in = new PipedInputStream(feeder, 4096);
        Constant.isConnected = true;
        // Parser is overridden to copy only the first size bytes, since the buffer passed in may
        // be longer than the frame.
        reading = new ReadingThread(in, new ReadingParser(null, null, null, null, null) {
            @Override
            public void Parser(byte[] buffer, int size) {
                parsed.add(Arrays.copyOf(buffer, size));
            }
        });
        reading.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
        reading.start();
        return feeder;
    }

    @Test
    public void escapedFrameIsReadBackWhole() throws Exception {
        // 5A then 66 checks that one escape pair is not read as two
        byte[] body = {0x5A, 0x66, 0x6A, (byte) 0x99, 0x01};
        byte[] frame = new AR660Frame(Utils.getSeq(0x015A), (byte) 0x09, body).getData8Check();
        byte[] wire = written(frame);
        // Escaping this content adds exactly four bytes to the frame; the assertion pins that
        // count.
        assertEquals(frame.length + 4, wire.length);

        PipedOutputStream feeder = startReading();
        // split across two reads, with noise in front
        feeder.write(new byte[]{0x11, 0x22});
        feeder.write(wire, 0, 7);
        feeder.flush();
        // The pause makes the second half arrive in a later read, so the frame has to be joined
        // across reads.
        Thread.sleep(1200);
        feeder.write(wire, 7, wire.length - 7);
        feeder.flush();

        assertArrayEquals(frame, parsed.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void wrongCrcOrLengthIsDropped() throws Exception {
        byte[] good = new AR660Frame(Utils.getDefaultSeq(), (byte) 0x03, new byte[]{0x40}).getData8Check();
        byte[] badCrc = good.clone();
        // The byte at length - 3 is the CRC, as the recomputation below shows; flipping its low
        // bit changes nothing else.
        badCrc[badCrc.length - 3] ^= 0x01;
        byte[] badLength = good.clone();
        badLength[3] += 1;
        // Byte 3 is changed and the CRC is recomputed over the bytes before it, so only the length
        // field disagrees with the frame.
        badLength[badLength.length - 3] = Crc8Check.calcCrc8(badLength, 0, badLength.length - 3);

        PipedOutputStream feeder = startReading();
        // the end of a frame whose head was missed
        feeder.write(new byte[]{0x6A, 0x69});
        feeder.write(written(badCrc));
        feeder.write(written(badLength));
        feeder.write(written(good));
        feeder.flush();

        assertArrayEquals(good, parsed.poll(5, TimeUnit.SECONDS));
        // A second frame within 300 ms would mean one of the bad frames was passed on.
        assertEquals(null, parsed.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void theEndOfTheStreamEndsReadingWithoutAnError() throws Exception {
        byte[] good = new AR660Frame(Utils.getDefaultSeq(), (byte) 0x03, new byte[]{0x40}).getData8Check();
        PipedOutputStream feeder = startReading();
        feeder.write(written(good));
        // Closing the writer ends the pipe; the thread must then finish within the join and raise
        // no uncaught error.
        feeder.close();
        assertArrayEquals(good, parsed.poll(5, TimeUnit.SECONDS));
        reading.join(3000);
        assertFalse(reading.isAlive());
        assertEquals(List.of(), failures);
    }

    @Test
    public void registerLibraryPicksThePortOfARegisterFrame() {
        final List<Byte> port = new ArrayList<>();
        RegisterLibrary registerLibrary = new RegisterLibrary();
        registerLibrary.setRegisterPrepareListener(port::add);
        byte[] other = new AR660Frame(Utils.getDefaultSeq(), (byte) 0x03).getData8Check();
        // Byte 6 is where the port of a register frame sits. Here a 0x03 frame gets 0x0F there and
        // a fresh CRC, and no port must be reported.
        other[6] = 0x0F;
        other[other.length - 3] = Crc8Check.calcCrc8(other, 0, other.length - 3);
        registerLibrary.onDataReceived(other, other.length);
        assertEquals(List.of(), port);

        byte[] register = new AR660Frame(Utils.getDefaultSeq(), (byte) 0x01, new byte[86]).getData8Check();
        register[6] = RegisterLibrary.PORT_AR2407;
        register[register.length - 3] = Crc8Check.calcCrc8(register, 0, register.length - 3);
        // The register frame is given as escaped wire bytes, with 86 zero body bytes; the listener
        // must fire once, with PORT_AR2407.
        byte[] wire = written(register);
        registerLibrary.onDataReceived(wire, wire.length);
        assertEquals("heard once", List.of(RegisterLibrary.PORT_AR2407), port);
    }
}
