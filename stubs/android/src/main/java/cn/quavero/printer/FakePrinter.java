package cn.quavero.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth sticker printer (the fake printer): a device that runs only under Robolectric, on its
 * Bluetooth shadows (ShadowBluetoothAdapter, ShadowBluetoothDevice, ShadowBluetoothSocket, reached by reflection
 * because Robolectric is not on the app's class path).
 * <ul>
 * <li>Discovery: while the adapter is discovering it answers with ACTION_FOUND (its device, named e.g. "QUAVERO GT1",
 * RSSI as a short), then ends the discovery with ACTION_DISCOVERY_FINISHED.</li>
 * <li>Link: it takes the RFCOMM socket the app connects (Robolectric hands every device the same socket), reads what
 * the app writes, skips bytes before 0xAA, and reads frames
 * {@code AA | L (2 bytes LE, data after the command byte) | cmd | data | checksum (all bytes sum to 0)}.</li>
 * <li>Print frames (cmd 04) carry 0B total packets, 0C packet number (from 1) and 08 raster bytes. It checks each
 * checksum and that packets come numbered 1, 2, 3...; on the last packet it answers the ack
 * {@code AA 0E 00 04 | 0B 02 00 total | 0C 02 00 number | 0E 01 00 status | checksum} with status 1; a bad
 * frame, a wrong number or no paper gets that ack at once with status 0.</li>
 * </ul>
 */
public class FakePrinter {

    private static final String TAG = "FakePrinter";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private final InputStream fromApp;
    private final OutputStream toApp;
    private final List<Thread> threads = new ArrayList<>();
    private final List<byte[]> frames = new ArrayList<>();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private volatile boolean on = true;
    private volatile boolean paperOut;
    private int lastPacket;

    /**
     * Switches a printer on: it answers discoveries and the link from now on.
     */
    public static FakePrinter switchOn(Context context, String name, String address) {
        return new FakePrinter(context, name, address);
    }

    private FakePrinter(Context context, String name, String address) {
        this.context = context.getApplicationContext();
        this.device = adapter.getRemoteDevice(address);
        try {
            call(shadowOf(device), "setName", name);
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            Object shadowSocket = shadowOf(socket);
            fromApp = (InputStream) call(shadowSocket, "getOutputStreamSink");
            toApp = (OutputStream) call(shadowSocket, "getInputStreamFeeder");
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("the fake printer needs Robolectric's Bluetooth shadows", e);
        }
        start("radio", this::answerDiscovery);
        start("link", this::serveLink);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * With no paper every print job is refused (status 0).
     */
    public void setPaperOut(boolean paperOut) {
        this.paperOut = paperOut;
    }

    /**
     * Every frame received so far, whole.
     */
    public synchronized List<byte[]> getFrames() {
        return new ArrayList<>(frames);
    }

    /**
     * The raster bytes (tag 08) of the packets printed so far, in order.
     */
    public synchronized byte[] getPrinted() {
        return printed.toByteArray();
    }

    /**
     * Switches the printer off: the link drops (the app reads the end of the stream) and it no longer answers.
     */
    public void switchOff() {
        on = false;
        try {
            toApp.close();
        } catch (IOException e) {
            Log.w(TAG, "close: " + e);
        }
        for (Thread t : threads) {
            t.interrupt();
        }
    }

    private void start(String name, Runnable body) {
        Thread t = new Thread(body, TAG + "-" + name);
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    private void answerDiscovery() {
        try {
            while (on) {
                Thread.sleep(50);
                if (!adapter.isDiscovering()) {
                    continue;
                }
                Thread.sleep(200);
                Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                found.putExtra(BluetoothDevice.EXTRA_NAME, device.getName());
                found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -52);
                context.sendBroadcast(found);
                adapter.cancelDiscovery();
                context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
        } catch (InterruptedException e) {
            Log.i(TAG, "radio off");
        }
    }

    private void serveLink() {
        while (on) {
            try {
                int head = fromApp.read();
                if (head < 0) {
                    return;
                }
                if (head != 0xAA) {
                    continue;
                }
                int lo = fromApp.read();
                int hi = fromApp.read();
                int length = lo | hi << 8;
                byte[] frame = new byte[length + 5];
                frame[0] = (byte) 0xAA;
                frame[1] = (byte) lo;
                frame[2] = (byte) hi;
                for (int i = 3; i < frame.length; i++) {
                    frame[i] = (byte) fromApp.read();
                }
                answer(frame);
            } catch (InterruptedIOException e) {
                return;
            } catch (IOException e) {
                // the app's writing thread ended: wait for the next write
                Log.i(TAG, "link: " + e);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    private synchronized void answer(byte[] frame) throws IOException {
        frames.add(frame);
        int sum = 0;
        for (byte b : frame) {
            sum += b;
        }
        if (frame[3] != 0x04) {
            Log.i(TAG, "command " + frame[3] + " not answered");
            return;
        }
        int total = 0;
        int packet = 0;
        byte[] raster = new byte[0];
        for (int i = 4; i + 3 <= frame.length - 1; ) {
            int length = (frame[i + 1] & 0xff) | (frame[i + 2] & 0xff) << 8;
            int end = Math.min(i + 3 + length, frame.length - 1);
            int value = end - i >= 5 ? (frame[i + 3] & 0xff) | (frame[i + 4] & 0xff) << 8 : 0;
            if (frame[i] == 0x0B) {
                total = value;
            } else if (frame[i] == 0x0C) {
                packet = value;
            } else if (frame[i] == 0x08) {
                raster = Arrays.copyOfRange(frame, i + 3, end);
            }
            i = end;
        }
        boolean good = (sum & 0xff) == 0 && packet == lastPacket + 1 && !paperOut;
        if (!good) {
            Log.w(TAG, "refused packet " + packet + " of " + total);
            lastPacket = 0;
            ack(total, packet, 0);
            return;
        }
        printed.write(raster);
        lastPacket = packet == total ? 0 : packet;
        if (packet == total) {
            ack(total, packet, 1);
        }
    }

    private void ack(int total, int packet, int status) throws IOException {
        byte[] ack = {(byte) 0xAA, 0x0E, 0x00, 0x04,
                0x0B, 0x02, 0x00, (byte) total, (byte) (total >> 8),
                0x0C, 0x02, 0x00, (byte) packet, (byte) (packet >> 8),
                0x0E, 0x01, 0x00, (byte) status, 0};
        int sum = 0;
        for (byte b : ack) {
            sum += b;
        }
        ack[ack.length - 1] = (byte) -sum;
        toApp.write(ack);
        toApp.flush();
    }

    private static Object shadowOf(Object instance) throws ReflectiveOperationException {
        Class<?> shadow = Class.forName("org.robolectric.shadow.api.Shadow", true, FakePrinter.class.getClassLoader());
        return shadow.getMethod("extract", Object.class).invoke(null, instance);
    }

    private static Object call(Object target, String name, Object... args) throws ReflectiveOperationException {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
