package cn.quavero.gtx.listener;

/**
 * 蓝牙链路事件：3 已连接，4 连接失败，5 断开，7 收到一整帧，8 已写出
 */
public interface OnBluetoothListener {
	void returnResult(int index, byte[] data);
}
