/*
 * Singleton that owns at most one RFCOMM socket to the printer and cuts its byte stream into whole
 * frames for a single listener. connect opens the socket on a new thread, and that thread then
 * becomes the reader. write sends on the caller's thread. Every end of a link, whether a read
 * error, a write error or disconnect, goes through lost, which compares sockets so that teardown
 * and event 5 happen once per link. Link fields change together inside synchronized blocks, while
 * state and listener are volatile for the unlocked reads in write and raise.
 */
package cn.quavero.gtx.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import cn.quavero.gtx.listener.OnBluetoothListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 与打印机的经典蓝牙（RFCOMM，串口服务）链路。状态：0 未连接，2 连接中，3 已连接。
 * 事件交给监听：3 已连接，4 连接失败，5 断开，7 收到一整帧，8 已写出。
 * 收到的字节按帧切分后再交出（AA 帧共 长度+5 字节，Cubinote 的 12 50 帧共 长度+4 字节），半帧留到下次。
 */
public class BluetoothUtil {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static BluetoothUtil instance;

	private volatile int state = 0;
	private volatile OnBluetoothListener listener;
	private BluetoothDevice device;
	private BluetoothSocket socket;
	private OutputStream out;
	private Thread reader;

	/**
	 * Bytes after the last complete frame; only the reader thread uses it, and it is reset for
	 * each new link.
	 */
	private byte[] pending = new byte[0];

	public static synchronized BluetoothUtil getInstance() {
		if (instance == null) {
			instance = new BluetoothUtil();
		}
		return instance;
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	public int getState() {
		return state;
	}

	/**
	 * 已连接时的设备，否则 null
	 */
	public synchronized BluetoothDevice getConnectDevice() {
		return state == 3 ? device : null;
	}

	public void setBluetoothListener(OnBluetoothListener listener) {
		this.listener = listener;
	}

	/**
	 * 在新线程里连接，结果以事件 3 / 4 报告
	 */
	public synchronized void connect(final BluetoothDevice target) {
		// Set before the thread starts, so getState reports 2 at once; a failure sets it back to
		// 0.
		state = 2;
		new Thread("GTX-connect") {
			@Override
			public void run() {
				BluetoothSocket s = null;
				InputStream in;
				try {
					// Discovery is cancelled first because an active discovery slows an RFCOMM
					// connect.
					getBluetoothAdapter().cancelDiscovery();
					s = target.createRfcommSocketToServiceRecord(SPP_UUID);
					// Blocks this thread until the link is up or fails; on failure s may already
					// be non-null, and the catch closes it.
					s.connect();
					in = s.getInputStream();
					// Socket, stream, device and reader are published together under the lock, so
					// write and lost never see a socket without its stream.
					synchronized (BluetoothUtil.this) {
						socket = s;
						device = target;
						out = s.getOutputStream();
						pending = new byte[0];
						reader = Thread.currentThread();
						state = 3;
					}
				} catch (IOException | SecurityException e) {
					LogUtil2.logError("蓝牙连接失败：" + e);
					closeQuietly(s);
					state = 0;
					raise(4, null);
					return;
				}
				// Event 3 is raised outside the lock; this same thread then stays in read until
				// the link ends.
				raise(3, null);
				read(s, in);
			}
		}.start();
	}

	private void read(BluetoothSocket s, InputStream in) {
		byte[] buffer = new byte[1024];
		try {
			int n;
			while ((n = in.read(buffer)) >= 0) {
				// read returns -1 at end of stream, which ends the loop; only the n bytes read are
				// copied, because buffer is reused.
				deliverFrames(Arrays.copyOf(buffer, n));
			}
		} catch (IOException e) {
			LogUtil2.logInfo("蓝牙读取结束：" + e);
		}
		// Reached on end of stream and on read errors; if disconnect already ran, s no longer
		// matches socket and lost does nothing.
		lost(s);
	}

	private void deliverFrames(byte[] bytes) {
		byte[] data = ByteUtil.concat(pending, bytes);
		int start = 0;
		while (start < data.length) {
			boolean frameHead = data[start] == (byte) 0xAA || data[start] == 0x12;
			// Bytes that cannot start a frame are skipped one at a time.
			if (!frameHead) {
				start++;
				continue;
			}
			// Fewer than 4 bytes cannot hold a header, so the tail waits in pending.
			if (data.length - start < 4) {
				break;
			}
			// For AA frames the length is bytes 1-2, low byte first, plus 5, so a frame starting
			// AA 03 00 is 8 bytes long.
			int len = (data[start + 1] & 0xff) | (data[start + 2] & 0xff) << 8;
			int size = len + 5;
			if (data[start] == 0x12) {
				// A 0x12 byte not followed by 0x50 is skipped; otherwise the length is read from
				// bytes 2-3, so 12 50 0A 00 gives a 14-byte frame.
				if (data[start + 1] != 0x50) {
					start++;
					continue;
				}
				size = ((data[start + 2] & 0xff) | (data[start + 3] & 0xff) << 8) + 4;
			}
			// An incomplete frame stops the scan, and it stays in pending together with everything
			// after it.
			if (data.length - start < size) {
				break;
			}
			raise(7, Arrays.copyOfRange(data, start, start + size));
			start += size;
		}
		// Skipped bytes before start are dropped; only the unparsed tail is kept.
		pending = Arrays.copyOfRange(data, start, data.length);
	}

	/**
	 * 写出任意长度的数据，成功后报告事件 8
	 */
	public void write(byte[] bytes) {
		OutputStream o;
		BluetoothSocket s;
		// Stream and socket are read under the lock, but the write happens outside it, so a slow
		// write does not block getConnectDevice or lost.
		synchronized (this) {
			o = out;
			s = socket;
		}
		// A write while not connected is dropped, and no event is raised.
		if (state != 3 || o == null) {
			return;
		}
		try {
			// Locking on the stream keeps writes from different threads from interleaving inside
			// one frame.
			synchronized (o) {
				o.write(bytes);
				o.flush();
			}
			raise(8, bytes);
		} catch (IOException e) {
			LogUtil2.logError("蓝牙写入失败：" + e);
			// A failed write ends the link the same way a read failure does, so the listener sees
			// event 5.
			lost(s);
		}
	}

	/**
	 * 主动断开，已连接时报告事件 5
	 */
	public void disconnect() {
		BluetoothSocket s;
		synchronized (this) {
			s = socket;
		}
		lost(s);
	}

	/**
	 * 链路 s 结束：只处理当前链路一次
	 */
	private void lost(BluetoothSocket s) {
		Thread r;
		synchronized (this) {
			// The identity check turns a second call for the same link, or a call for an older
			// link, into a no-op.
			if (s == null || s != socket) {
				return;
			}
			socket = null;
			out = null;
			device = null;
			r = reader;
			reader = null;
			state = 0;
		}
		closeQuietly(s);
		// The reader is interrupted unless lost is running on it; closing the socket is what ends
		// its blocking read.
		if (r != null && r != Thread.currentThread()) {
			r.interrupt();
		}
		// Raised after the lock is released, so the listener can call back into this class.
		raise(5, null);
	}

	private static void closeQuietly(BluetoothSocket s) {
		if (s == null) {
			return;
		}
		try {
			s.close();
		} catch (IOException e) {
			LogUtil2.logError("关闭蓝牙连接失败：" + e);
		}
	}

	private void raise(int index, byte[] data) {
		// The listener is read into a local once, so a concurrent setBluetoothListener cannot
		// change it between the check and the call.
		OnBluetoothListener l = listener;
		if (l != null) {
			l.returnResult(index, data);
		}
	}
}
