/*
 * Exercises the Bluetooth link library against Robolectric's Bluetooth shadows, turning every
 * listener callback into a string in a shared list that the tests compare or poll. Each test
 * grants the connect and scan permissions and initialises the library with that listener, and
 * tearDown disconnects. After connect, the test holds the socket the library uses, so sent reads
 * the bytes the library wrote and robotSends feeds bytes for it to read. The frame tests trace the
 * header, length, command, parameter, checksum and end bytes of each frame, with LENGTH as
 * parameter length plus 5 and CHECKSUM as the low byte of LENGTH plus command plus parameter.
 */
package com.alderen.ubtechedu.logic.unity.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** BluetoothLib against Robolectric's Bluetooth shadows: the shadow socket's streams are the robot. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLibTest {
    static final String ROBOT = "00:11:22:33:44:55";
    /**
     * The list is synchronized because the test thread polls it while callbacks may add to it from
     * other threads.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Obtained through getInstance; init in setUp and disConect in tearDown bracket every test.
     */
    final BluetoothLib lib = BluetoothLib.getInstance();
    BluetoothSocket socket;

    final BluetoothLib.DeviceListener listener = new BluetoothLib.DeviceListener() {
        public void onReceiveData(String mac, byte cmd, byte[] data, int len) {
            // Only the first len bytes of data are recorded, printed as signed bytes.
            events.add("data " + cmd + " " + Arrays.toString(Arrays.copyOf(data, len)));
        }
        public void onDisConnected(String mac) { events.add("disconnected " + mac); }
        public void onConnectState(boolean ok, String mac) { events.add("connect " + ok + " " + mac); }
        public void onA2dpDeviceConnected(String address, BluetoothSocket s) { }
        public void onA2dpConnectFailed() { }
        public String notifyCallBack(String device) { events.add("found " + device); return null; }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // init must report success with both permissions granted, or every test stops here.
        assertTrue(lib.init(app, listener));
    }

    @After
    public void tearDown() {
        lib.disConect();
    }

    private void connect() throws Exception {
        lib.onConnect(ROBOT);
        // Waits for the listener's success report before taking the socket, so the library is
        // connected by then.
        await("connect true " + ROBOT);
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ROBOT)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());// the shadow hands out one socket
    }

    private void await(String event) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about three seconds; the failure message lists the events
        // seen.
        for (int i = 0; i < 300 && !events.contains(event); i++) Thread.sleep(10);
        assertTrue(event + " in " + events, events.contains(event));
    }

    private byte[] sent(int n) throws Exception {
        // Reads exactly n bytes of what the library wrote, one read per byte.
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) sink.read();
        return b;
    }

    private void robotSends(int... bytes) throws Exception {
        // Each int goes out as its low byte, and the feeder is then flushed so the library's
        // reader can see the bytes.
        for (int b : bytes) shadowOf(socket).getInputStreamFeeder().write(b);
        shadowOf(socket).getInputStreamFeeder().flush();
    }

    private static byte[] bytes(int... v) {
        // Lets frames be written in unsigned hex, so 0xFB becomes the byte -5.
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    public void scanReportsEachFoundDevice() {
        BluetoothDevice a = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothDevice b = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(a).setName("Jimu_A");
        shadowOf(b).setName("Jimu_B");
        lib.startScan();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        for (BluetoothDevice d : new BluetoothDevice[]{a, b}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, d).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -40));
        }
        ShadowLooper.idleMainLooper();
        // Each found device is reported as name, address and RSSI on three lines, in the order the
        // broadcasts were sent.
        assertEquals(Arrays.asList("found Jimu_A\n00:11:22:33:44:55\n-40", "found Jimu_B\n66:77:88:99:AA:BB\n-40"), events);
        lib.stopScan();
        assertTrue(!BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void frameHasHeaderLengthChecksumAndEnd() throws Exception {
        connect();
        lib.sendData(ROBOT, (byte) 0x08, bytes(1, 2, 3), 3);
        // LENGTH = 3 + 5; CHECKSUM = 0x08 + 0x08 + 1 + 2 + 3
        assertArrayEquals(bytes(0xFB, 0xBF, 0x08, 0x08, 1, 2, 3, 0x16, 0xED), sent(9));
        // Here LENGTH is 1 + 5 = 6, and CHECKSUM is 0x06 + 0x05 + 0xF0 = 0xFB.
        lib.sendData(ROBOT, (byte) 0x05, bytes(0xF0, 9, 9), 1);// only len bytes of the parameter go out
        assertArrayEquals(bytes(0xFB, 0xBF, 0x06, 0x05, 0xF0, 0xFB, 0xED), sent(7));// checksum keeps the low byte
        lib.sendData("66:77:88:99:AA:BB", (byte) 0x05, bytes(1), 1);// not the connected robot: nothing sent
        // The short sleep gives the library time to write before the sink is checked, and the sink
        // must be empty.
        Thread.sleep(50);
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
    }

    @Test
    public void robotFramesAreParsedAndBrokenOnesDropped() throws Exception {
        connect();
        // The low byte of that sum, 0x74, is the checksum sent, so the frame is accepted; its two
        // parameter bytes come back as -86 and -69.
        robotSends(0xFB, 0xBF, 0x07, 0x08, 0xAA, 0xBB, 0x74, 0xED);// 7 + 8 + 0xAA + 0xBB = 0x174
        // 0x06 + 0x09 + 0x01 = 0x10, so 0x11 fails the check.
        robotSends(0xFB, 0xBF, 0x06, 0x09, 0x01, 0x11, 0xED);// wrong checksum
        robotSends(0xFB, 0xBF, 0x03, 0x09, 0x0C, 0xED);// length below 5
        robotSends(0xFB, 0xBF, 0x06, 0x09, 0x01, 0x10, 0xEE);// no END
        robotSends(0x00, 0xFB, 0x00);// noise
        // 0x05 + 0x0A = 0x0F, a valid frame with no parameter. Waiting for it means every earlier
        // input has been handled.
        robotSends(0xFB, 0xBF, 0x05, 0x0A, 0x0F, 0xED);// no parameter
        await("data 10 []");
        // Only the two valid frames reach the listener, in order; the broken frames and the noise
        // leave no event.
        assertEquals(Arrays.asList("connect true " + ROBOT, "data 8 [-86, -69]", "data 10 []"), events);
    }

    @Test
    public void unansweredFrameIsResentThenDropped() throws Exception {
        connect();
        // 0x06 + 0x08 + 0x01 = 0x0F is the checksum of this one-byte frame.
        byte[] frame = bytes(0xFB, 0xBF, 0x06, 0x08, 0x01, 0x0F, 0xED);
        lib.sendData(ROBOT, (byte) 0x08, bytes(1), 1);
        long t = System.currentTimeMillis();
        assertArrayEquals(frame, sent(7));
        for (int i = 1; i <= BluetoothLib.MAX_RESEND; i++) {
            // Each tick at a further RESEND_INTERVAL past the send resends the same frame, up to
            // MAX_RESEND times.
            lib.onTick(t + i * BluetoothLib.RESEND_INTERVAL);
            assertArrayEquals(frame, sent(7));
        }
        lib.onTick(t + 10 * BluetoothLib.RESEND_INTERVAL);// given up
        // Once the resends are used up the frame is dropped, and a later tick writes nothing.
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());

        lib.sendData(ROBOT, (byte) 0x08, bytes(1), 1);
        sent(7);
        // 0x06 + 0x08 + 0x00 = 0x0E.
        robotSends(0xFB, 0xBF, 0x06, 0x08, 0x00, 0x0E, 0xED);// the answer takes it off the queue
        await("data 8 [0]");
        // A tick one interval later now sends nothing.
        lib.onTick(System.currentTimeMillis() + BluetoothLib.RESEND_INTERVAL);
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
    }

    @Test
    public void heartbeatWhileSwitchedOn() throws Exception {
        connect();
        lib.SetSendXTState(ROBOT, true);
        // Switching the heartbeat on writes command 0x03 with parameter 0x00, and 0x06 + 0x03 +
        // 0x00 = 0x09. It is switched off again before tearDown.
        assertArrayEquals(bytes(0xFB, 0xBF, 0x06, 0x03, 0x00, 0x09, 0xED), sent(7));
        lib.SetSendXTState(ROBOT, false);
    }

    @Test
    public void earlierAttemptFailingLeavesTheNewLink() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ROBOT)
                .createRfcommSocketToServiceRecord(UUID.randomUUID())).blockConnect();// the first attempt hangs
        lib.onConnect(ROBOT);
        ShadowBluetoothDevice.reset();// the next attempt gets its own socket
        connect();// connecting again closes the first socket: its attempt fails
        Thread.sleep(100);
        // Only the second attempt's success is reported; the hung first attempt raises no connect
        // false.
        assertEquals(Arrays.asList("connect true " + ROBOT), events);
        lib.sendData(ROBOT, (byte) 0x08, bytes(1), 1);
        // The frame goes out on the socket of the second attempt.
        assertArrayEquals(bytes(0xFB, 0xBF, 0x06, 0x08, 0x01, 0x0F, 0xED), sent(7));
    }

    @Test
    public void robotHangingUpIsReported() throws Exception {
        connect();
        // Closing the feeder ends the library's input stream, and the library reports that as the
        // robot disconnecting.
        shadowOf(socket).getInputStreamFeeder().close();
        await("disconnected " + ROBOT);
    }
}
