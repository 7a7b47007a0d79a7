/*
 * Starts a Bluetooth connection through the BluetoothUtil singleton and relays its result code to
 * the caller's listener. TaskControl's CONNECT slot is cleared to -1 whenever a result arrives or
 * the task is stopped.
 */
package cn.quavero.gtx.task;

import android.bluetooth.BluetoothDevice;
import android.os.Message;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.LogUtil2;

/**
 * 连接打印机任务
 */
public class ConnectDeviceTask {

	public static ConnectDeviceTask getConnectDeviceTask() {
		if (connectDeviceTask == null) {
			connectDeviceTask = new ConnectDeviceTask();
		}

		return connectDeviceTask;
	}

	static ConnectDeviceTask connectDeviceTask;

	OnCodeListener listenerInMain;

	public void connectDevice(BluetoothDevice bluetoothDevice, OnCodeListener listener, OnBluetoothListener listener2) {
		this.listenerInMain = listener;
		// Any existing connection in state 3 is dropped first, and listener2 is installed before
		// connect is called.
		if (BluetoothUtil.getInstance().getState() == 3) {
			LogUtil2.logInfo("连接任务：当前有设备连接先断开");
			BluetoothUtil.getInstance().disconnect();
		}
		BluetoothUtil.getInstance().setBluetoothListener(listener2);
		BluetoothUtil.getInstance().connect(bluetoothDevice);
	}

	/**
	 * 停止连接
	 */
	public void stopConnect() {
		LogUtil2.logInfo("连接任务：任务关闭");
		listenerInMain = null;
		TaskControl.getTaskControl().taskQueue[TaskControl.CONNECT] = -1;
	}

	/**
	 * 把消息分发主线程
	 */
	public void sendToMain(Message msg) {
		// The slot is cleared even after stopConnect has removed the listener, so a late result
		// still frees it while delivering nothing.
		TaskControl.getTaskControl().taskQueue[TaskControl.CONNECT] = -1;
		if (listenerInMain != null) {
			listenerInMain.returnResult(msg.arg1);
		}
	}
}
