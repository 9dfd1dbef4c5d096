/*
 * Keeps one classic-Bluetooth serial link to a robot board, framing outgoing commands and decoding
 * incoming frames. Callers take the shared instance and call init, which registers for discovery
 * results and starts a 100 ms timer. They then call onConnect with a MAC; a Link thread connects
 * and reads, and reports back through the BlueToothInteracter methods, which pass events on to the
 * DeviceListener. sendData keeps each frame in mSendList until a reply with the same command byte
 * arrives, and onTick resends unanswered frames and sends heartbeats. mLink and mSendList are
 * shared by caller threads, the timer thread and the link thread.
 */
package com.alderen.ubtechedu.logic.unity.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alderen.ubtechedu.base.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 与Jimu机器人主板的蓝牙通讯（经典蓝牙串口）
 * 帧格式: HEADER1(0xFB) HEADER2(0xBF) LENGTH CMD PARAM CHECKSUM END(0xED)
 * LENGTH = 参数长度 + 5，CHECKSUM = LENGTH 到 PARAM 末尾各字节之和
 */
public class BluetoothLib implements PublicInterface.BlueToothInteracter {
    private static final String TAG = "BluetoothLib";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    static final byte HEADER1 = (byte) 0xFB;
    static final byte HEADER2 = (byte) 0xBF;
    static final byte END = (byte) 0xED;
    static final byte CMD_XT = 0x03;// 心跳
    static final long RESEND_INTERVAL = 1000;// 未收到应答时重发间隔
    /**
     * With RESEND_INTERVAL, a frame first sent at 0 ms is rewritten near 1000, 2000 and 3000 ms
     * and dropped near 4000 ms.
     */
    static final int MAX_RESEND = 3;
    static final long XT_INTERVAL = 3000;// 心跳间隔
    /**
     * Timer period for onTick, so resend and heartbeat times are only accurate to about 100 ms.
     */
    private static final long TICK = 100;

    /**
     * Data and disconnect reports arrive on the Link thread; a failed connect is reported either
     * there or on the thread that called onConnect.
     */
    public interface DeviceListener {
        void onReceiveData(String macAddress, byte cmd, byte[] data, int len);

        void onDisConnected(String macAddress);

        void onConnectState(boolean connected, String macAddress);

        void onA2dpDeviceConnected(String address, BluetoothSocket socket);

        void onA2dpConnectFailed();

        // 搜索到设备: "名称\nMAC\nRSSI"
        String notifyCallBack(String device);
    }

    private static BluetoothLib instance;
    // 适配器一开始就取：定位权限被拒时 init 不会被调用，开关、搜索、连接仍要可用
    private BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private DeviceListener mListener;
    private Context mContext;
    private Link mLink;
    /**
     * Frames sent but not yet answered, in send order; guarded by its own monitor because
     * sendData, onTick and onReceiveData use it from different threads.
     */
    private final List<BUFFER_DATA> mSendList = new ArrayList<BUFFER_DATA>();
    /**
     * Heartbeat switch, set by SetSendXTState and cleared by every disconnect, so a new link
     * starts without heartbeats.
     */
    private boolean mSendXT;
    /**
     * Time of the last heartbeat; starting at 0 lets the first heartbeat go out on the first tick
     * after mSendXT turns on.
     */
    private long mLastXT;
    /**
     * Created once by init and not cancelled in this class; it is a daemon thread, so it does not
     * keep the process alive.
     */
    private Timer mTimer;

    /**
     * Synchronized so concurrent first calls still share one instance.
     */
    public static synchronized BluetoothLib getInstance() {
        if (instance == null) {
            instance = new BluetoothLib();
        }
        return instance;
    }

    /**
     * Turns each discovery broadcast into one text line for the listener. The RSSI falls back to
     * Short.MIN_VALUE when the broadcast lacks it, and a device with no name gives the text null.
     */
    private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
            if (device != null && mListener != null) {
                mListener.notifyCallBack(device.getName() + "\n" + device.getAddress() + "\n" + rssi);
            }
        }
    };

    /**
     * Returns false when the device has no Bluetooth adapter, and then sets up neither receiver
     * nor timer.
     */
    public boolean init(Context context, DeviceListener listener) {
        mListener = listener;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            return false;
        }
        // A second init moves the receiver to the new context; the catch covers a receiver that is
        // no longer registered.
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(mFoundReceiver);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "receiver not registered");
            }
        }
        // The application context is kept so the registration does not depend on the caller's
        // activity.
        mContext = context.getApplicationContext();
        mContext.registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        // Only the first successful init starts the timer; later calls reuse it.
        if (mTimer == null) {
            mTimer = new Timer(TAG, true);
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTick(System.currentTimeMillis());
                }
            }, TICK, TICK);
        }
        return true;
    }

    public void open() {
        mAdapter.enable();
    }

    public void close() {
        // Stops discovery and drops the link before the adapter is switched off.
        stopScan();
        disConect();
        mAdapter.disable();
    }

    public boolean isOpen() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public void startScan() {
        mAdapter.startDiscovery();
    }

    public void stopScan() {
        mAdapter.cancelDiscovery();
    }

    /**
     * Only one link exists at a time: discovery and the current link end first. The socket is only
     * created here, while the blocking connect runs on the Link thread, which reports the outcome
     * through onConnectState.
     */
    public void onConnect(String mac) {
        stopScan();
        disConect();
        try {
            BluetoothSocket socket = mAdapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
            mLink = new Link(mac, socket, this);
            mLink.start();
        } catch (IOException e) {
            Log.e(TAG, "connect " + mac + ": " + e.getMessage());
            onConnectState(false, mac);
        }
    }

    public void disConect() {
        // Clearing mLink first stops onTick and sendData from picking up the closing link. Pending
        // frames and the heartbeat switch are reset so nothing carries over to the next
        // connection.
        Link link = mLink;
        mLink = null;
        mSendXT = false;
        synchronized (mSendList) {
            mSendList.clear();
        }
        if (link != null) {
            link.close();
        }
    }

    public void sendData(String mac, byte cmd, byte[] param, int len) {
        // Frames for a MAC other than the current link's are ignored without notice. The frame is
        // queued before it is written, so a fast reply still finds its entry. If the socket is not
        // connected yet, the write is skipped and onTick sends the frame after RESEND_INTERVAL.
        Link link = mLink;
        if (link == null || !link.mac.equals(mac)) {
            return;
        }
        BUFFER_DATA buffer = new BUFFER_DATA();
        buffer.datas = frame(cmd, param, len);
        buffer.nLen = buffer.datas.length;
        buffer.resenTime = 0;
        buffer.lastSendTime = System.currentTimeMillis();
        synchronized (mSendList) {
            mSendList.add(buffer);
        }
        link.write(buffer.datas, buffer.nLen);
    }

    public void SetSendXTState(String mac, boolean state) {
        // Only the current link's MAC changes the switch; an absent link or another MAC leaves it
        // as it is.
        Link link = mLink;
        if (link != null && link.mac.equals(mac)) {
            mSendXT = state;
        }
    }

    // 音箱(A2DP)从不连接(见MainActivity.connectSpeaker)，无需断开
    public void disConnectSpeaker() {
    }

    /**
     * Builds the wire frame from the first len bytes of param; param may be null when len is 0.
     * Example: cmd 0x03, param {0} and len 1 give 7 bytes, with LENGTH 6 and checksum 6 + 3 + 0 =
     * 9.
     */
    static byte[] frame(byte cmd, byte[] param, int len) {
        byte[] data = new byte[len + 6];
        data[0] = HEADER1;
        data[1] = HEADER2;
        data[2] = (byte) (len + 5);
        data[3] = cmd;
        if (len > 0) {
            System.arraycopy(param, 0, data, 4, len);
        }
        // Bytes are added as unsigned values and only the low 8 bits of the total are stored, so a
        // total of 0x1F0 becomes 0xF0.
        int sum = 0;
        for (int i = 2; i < len + 4; i++) {
            sum += data[i] & 0xFF;
        }
        data[len + 4] = (byte) sum;
        data[len + 5] = END;
        return data;
    }

    // 重发未应答的帧，发送心跳
    void onTick(long now) {
        // Runs on the timer thread every TICK ms and does nothing without a link.
        Link link = mLink;
        if (link == null) {
            return;
        }
        // Frames to rewrite are collected under the lock and written after it is released, so a
        // slow socket write does not hold mSendList.
        List<BUFFER_DATA> resend = new ArrayList<BUFFER_DATA>();
        synchronized (mSendList) {
            Iterator<BUFFER_DATA> it = mSendList.iterator();
            while (it.hasNext()) {
                BUFFER_DATA buffer = it.next();
                if (now - buffer.lastSendTime >= RESEND_INTERVAL) {
                    // An entry already resent MAX_RESEND times is dropped at its next expiry
                    // instead of being written again.
                    if (buffer.resenTime >= MAX_RESEND) {
                        Log.i(TAG, "no answer, drop cmd " + buffer.datas[3]);
                        it.remove();
                    } else {
                        buffer.resenTime++;
                        buffer.lastSendTime = now;
                        resend.add(buffer);
                    }
                }
            }
        }
        for (BUFFER_DATA buffer : resend) {
            link.write(buffer.datas, buffer.nLen);
        }
        // The heartbeat is a CMD_XT frame with a single zero parameter. It is not added to
        // mSendList, so it is never resent.
        if (mSendXT && now - mLastXT >= XT_INTERVAL) {
            mLastXT = now;
            byte[] xt = frame(CMD_XT, new byte[]{0}, 1);
            link.write(xt, xt.length);
        }
    }

    /**
     * Called by the Link thread for each complete frame. The oldest pending entry with the same
     * command byte counts as answered, and one reply removes one entry. Breaking right after the
     * remove keeps the for-each iterator off the changed list.
     */
    @Override
    public void onReceiveData(String macAddress, byte ucCmd, byte[] pData, int nLen) {
        synchronized (mSendList) {
            for (BUFFER_DATA buffer : mSendList) {
                if (buffer.datas[3] == ucCmd) {
                    mSendList.remove(buffer);
                    break;
                }
            }
        }
        if (mListener != null) {
            mListener.onReceiveData(macAddress, ucCmd, pData, nLen);
        }
    }

    /**
     * Logs each write; index 3 of a frame is its command byte.
     */
    @Override
    public void onSendData(String macAddress, byte[] pData, int nLen) {
        Log.i(TAG, "send " + macAddress + " cmd " + pData[3] + " len " + nLen);
    }

    /**
     * A failed connect clears mLink so sendData and onTick ignore it; on success mLink stays as
     * onConnect set it.
     */
    @Override
    public void onConnectState(boolean success, String macAddress) {
        if (!success) {
            mLink = null;
        }
        if (mListener != null) {
            mListener.onConnectState(success, macAddress);
        }
    }

    /**
     * The link ended without being asked to; disConect clears all state before the listener hears
     * of it.
     */
    @Override
    public void onDeviceDisConnected(String address) {
        disConect();
        if (mListener != null) {
            mListener.onDisConnected(address);
        }
    }

    @Override
    public void onA2dpConnectFailed() {
        if (mListener != null) {
            mListener.onA2dpConnectFailed();
        }
    }

    @Override
    public void onA2dpDeviceConnected(String address, BluetoothSocket socket) {
        if (mListener != null) {
            mListener.onA2dpDeviceConnected(address, socket);
        }
    }

    /**
     * 链路层：连接socket，写帧，按PROTOCOL_STATE逐字节解析收到的帧
     */
    private static class Link extends Thread {
        final String mac;
        private final BluetoothSocket socket;
        private final PublicInterface.BlueToothInteracter callback;
        private OutputStream out;
        /**
         * Set by close from any thread; volatile so the reader loop and write see the change.
         */
        private volatile boolean closed;
        /**
         * Parser position; this field and the ones below hold the frame being assembled and are
         * used only by parse on this thread.
         */
        private PROTOCOL_STATE state = PROTOCOL_STATE.HEADER1;
        private byte cmd;
        private byte[] param;
        private int nParam;
        /**
         * Running unsigned total of LENGTH, CMD and PARAM, compared with the checksum byte.
         */
        private int sum;

        Link(String mac, BluetoothSocket socket, PublicInterface.BlueToothInteracter callback) {
            // A daemon thread named after the MAC, so it never holds up process exit.
            super("BluetoothLink-" + mac);
            setDaemon(true);
            this.mac = mac;
            this.socket = socket;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Connects, reports success, then feeds each received byte to parse until the link is
            // closed, the stream ends or a read fails. An end not caused by close is reported as a
            // disconnect.
            InputStream in;
            try {
                socket.connect();
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "connect " + mac + ": " + e.getMessage());
                if (!closed) {// 已被断开（如重新连接）的链路不再报告，以免清掉新链路
                    close();
                    callback.onConnectState(false, mac);
                }
                return;
            }
            // Success is reported only after both streams are obtained.
            callback.onConnectState(true, mac);
            try {
                int b;
                // closed is checked between bytes; a read blocked when close shuts the socket ends
                // with an IOException.
                while (!closed && (b = in.read()) != -1) {
                    parse((byte) b);
                }
            } catch (IOException e) {
                Log.e(TAG, "read " + mac + ": " + e.getMessage());
            }
            // A link closed through disConect stays silent; otherwise it closes itself and reports
            // the disconnect.
            if (!closed) {
                close();
                callback.onDeviceDisConnected(mac);
            }
        }

        /**
         * Byte-by-byte state machine; a mismatch goes back to HEADER1 and the search restarts with
         * the next byte. Example: FB BF 06 03 00 09 ED passes LENGTH 6, a one-byte parameter,
         * checksum 9 and END, and delivers cmd 0x03 with param {0}.
         */
        private void parse(byte b) {
            switch (state) {
                case HEADER1:
                    if (b == HEADER1) {
                        state = PROTOCOL_STATE.HEADER2;
                    }
                    break;
                case HEADER2:
                    state = b == HEADER2 ? PROTOCOL_STATE.LENGHT : PROTOCOL_STATE.HEADER1;
                    break;
                case LENGHT:
                    int length = b & 0xFF;
                    if (length < 5) {// 长度不合法，丢弃
                        state = PROTOCOL_STATE.HEADER1;
                        break;
                    }
                    // param gets length − 5 bytes, matching LENGTH = len + 5 in frame(); a length
                    // of exactly 5 means no parameter, and CMD then goes straight to CHECKSUM.
                    param = new byte[length - 5];
                    nParam = 0;
                    sum = length;
                    state = PROTOCOL_STATE.CMD;
                    break;
                case CMD:
                    cmd = b;
                    sum += b & 0xFF;
                    state = param.length > 0 ? PROTOCOL_STATE.PARAM : PROTOCOL_STATE.CHECKSUM;
                    break;
                case PARAM:
                    param[nParam++] = b;
                    sum += b & 0xFF;
                    if (nParam == param.length) {
                        state = PROTOCOL_STATE.CHECKSUM;
                    }
                    break;
                case CHECKSUM:// 校验错误，丢弃
                    // Only the low byte of sum is compared.
                    state = (byte) sum == b ? PROTOCOL_STATE.END : PROTOCOL_STATE.HEADER1;
                    break;
                case END:
                    // The state is reset before END is checked, so a frame is delivered only when
                    // END follows a good checksum, and a wrong END starts a new search.
                    state = PROTOCOL_STATE.HEADER1;
                    if (b == END) {
                        callback.onReceiveData(mac, cmd, param, param.length);
                    }
                    break;
            }
        }

        /**
         * Synchronized so frames from the timer thread and caller threads are written whole, not
         * interleaved. Writes before the connection is up or after close are dropped without
         * error.
         */
        synchronized void write(byte[] data, int len) {
            if (closed || out == null) {
                return;
            }
            try {
                out.write(data, 0, len);
                out.flush();
                callback.onSendData(mac, data, len);
            } catch (IOException e) {
                Log.e(TAG, "write " + mac + ": " + e.getMessage());
            }
        }

        void close() {
            // The link is marked closed before the socket closes, so the reader thread treats the
            // resulting IOException as a requested close and stays silent.
            closed = true;
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close " + mac + ": " + e.getMessage());
            }
        }
    }
}
