package cn.quavero.gtx.listener;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙搜索监听：type 2 发现一台设备（带 RSSI），3 搜索结束（device 为 null）；负数为错误码
 */
public interface OnBluetoothFindListener {
	void returnResult(int type, BluetoothDevice device, short rssi);
}
